package kernel.vars.integer;

import kernel.AbstractAgent;
import kernel.AbstractVar;
import kernel.VarIdentifier;
import kernel.events.VariableEvent;

import util.IntArray;
import util.VarAssignment;

/**
 * An integer variable: a domain and, when instantiated, a value with its time counter.
 * Each change of the value fires a VariableEvent.VALUE event.
 */
public abstract class IntVar extends AbstractVar {

	private static final long serialVersionUID = 2402416451287318377L;

	protected IntArray domain;

	protected int value = Integer.MIN_VALUE;

	public IntVar(AbstractAgent owner, String name, VarIdentifier varId, IntArray domain) {
		super(owner, name, varId);
		this.domain = domain;
		event = new VariableEvent(this);
	}

	public IntArray getDomain() {
		return domain;
	}

	public int getDomainSize() {
		return domain.size();
	}

	public boolean isInstantiated() {
		return value != Integer.MIN_VALUE;
	}

	/**
	 * @return the value, Integer.MIN_VALUE when not instantiated
	 */
	public int getValue() {
		return value;
	}

	public VarAssignment getVarAssignment() {
		return new VarAssignment(varId, value, timeCounter);
	}

	/**
	 * Takes the value and the time counter (if newer) of the assignment.
	 */
	public void instantiate(VarAssignment assignment) {
		setTimeCounter(assignment.getTimeCounter());
		setValue(assignment.getValue(), -1);
	}

	/**
	 * @param idx the index of the constraint causing it, -1 for none
	 */
	public void desinstanciate(int idx) {
		setValue(Integer.MIN_VALUE, idx);
	}

	private void setValue(int val, int idx) {
		if (value != val) {
			value = val;
			fireChangedValue(VariableEvent.VALUE, idx);
		}
	}

	@Override
	public String toString() {
		return name + getVarAssignment();
	}
}
