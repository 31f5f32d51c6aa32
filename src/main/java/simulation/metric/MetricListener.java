package simulation.metric;

import kernel.AgentObserver;
import kernel.com.Message;
import kernel.events.AgentEvent;

/**
 * An observer that measures one metric on its agent. Subclasses count what they measure in the
 * handlers they override and give the value; the master sums the values of its agents by name.
 */
public abstract class MetricListener extends AgentObserver {

	public MetricListener(String name) {
		super(name);
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the value measured on the agent
	 */
	public abstract double getValue();

	/**
	 * Called for the constraint checks of the agent (AbstractAgent.incrementNumConstraintChecks).
	 */
	public void handleIncrementNbConstraintChecks(int n) {
	}

	public boolean handleReceivedMessage(Message msg) {
		return false;
	}

	public void handleSendMessage(Message msg) {
	}

	public void handleAgentEvent(AgentEvent event) {
	}
}
