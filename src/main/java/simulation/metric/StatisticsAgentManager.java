package simulation.metric;

import java.util.HashMap;

import kernel.AbstractAgent;
import kernel.AbstractMaster;
import kernel.AgentObserver;
import kernel.com.Message;
import kernel.events.AgentEvent;
import kernel.events.AgentEventListener;
import kernel.events.AgentFinishedEvent;

/**
 * When its agent finishes, sends the master a "statistics" message whose STATISTICS contents
 * hold, by name, the values of the agent's metric listeners and auxiliary statistics, and whose
 * END_STATE is the agent's end state: the master may end on it before the agent's termination
 * message arrives.
 */
public class StatisticsAgentManager implements AgentEventListener {

	private AbstractAgent agent;

	public StatisticsAgentManager(AbstractAgent agent) {
		this.agent = agent;
	}

	public void handleAgentEvent(AgentEvent event) {
		if (!(event instanceof AgentFinishedEvent))
			return;
		HashMap<String, Double> values = new HashMap<String, Double>();
		for (AgentObserver o : agent.getAgentObservers()) {
			if (o instanceof MetricListener)
				values.put(((MetricListener) o).getName(), ((MetricListener) o).getValue());
		}
		for (Metric m : agent.getAuxiliaryStatistics())
			values.put(m.getName(), m.getValue());

		Message msg = new Message("statistics");
		msg.addContents("STATISTICS", values);
		msg.addContents("END_STATE", ((AgentFinishedEvent) event).getEndState());
		msg.setReceiverId(AbstractMaster.MasterVarId);
		agent.sendMessage(msg);
	}
}
