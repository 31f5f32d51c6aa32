package kernel.events;

import kernel.AbstractAgent;

/**
 * Fired when an agent stops, with its end state.
 */
public class AgentFinishedEvent extends AgentEvent {

	private String endState;

	public AgentFinishedEvent(AbstractAgent agent, String endState) {
		super(agent);
		this.endState = endState;
	}

	public String getEndState() {
		return endState;
	}
}
