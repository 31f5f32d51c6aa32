package kernel.events;

import kernel.AbstractAgent;

/**
 * An event in the life of an agent.
 */
public abstract class AgentEvent {

	protected AbstractAgent agent;

	public AgentEvent(AbstractAgent agent) {
		this.agent = agent;
	}

	public AbstractAgent getAgent() {
		return agent;
	}
}
