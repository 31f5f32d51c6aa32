package kernel.events;

/**
 * Listens to the events of an agent (AbstractAgent.addAgentEventListener).
 */
public interface AgentEventListener {

	public void handleAgentEvent(AgentEvent event);
}
