package kernel.events;

import kernel.AbstractVar;

/**
 * An event of a variable; the constants are the event types constraints listen to.
 */
public class VariableEvent {

	/**
	 * The value of the variable changed (instantiated, changed or desinstantiated).
	 */
	public static final int VALUE = 0;

	private AbstractVar var;

	public VariableEvent(AbstractVar var) {
		this.var = var;
	}
}
