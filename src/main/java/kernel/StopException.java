package kernel;

/**
 * Thrown to stop an agent; its message is the agent's end state.
 */
public class StopException extends Exception {

	private static final long serialVersionUID = -3190562845823170131L;

	public StopException(String message) {
		super(message);
	}
}
