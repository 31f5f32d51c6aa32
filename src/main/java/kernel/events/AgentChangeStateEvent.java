package kernel.events;

import kernel.AbstractAgent;

/**
 * Fired when an agent changes state, e.g. state 1 when it starts the distributed search.
 */
public class AgentChangeStateEvent extends AgentEvent {

	private byte state;

	public AgentChangeStateEvent(AbstractAgent agent, byte state) {
		super(agent);
		this.state = state;
	}

	public byte getState() {
		return state;
	}
}
