package simulation.metric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kernel.MasterObserver;
import kernel.com.Message;

/**
 * The master's statistics: it takes the agents' "statistics" messages, sums their values by name
 * and counts each agent once (AbstractMaster.incrNumRcvdStatistics).
 */
public class StatisticsMasterObserver extends MasterObserver {

	private ArrayList<MetricListener> metrics = new ArrayList<MetricListener>();

	private HashMap<String, Double> statistics = new HashMap<String, Double>();

	/**
	 * @return false if a metric of the same name is already there
	 */
	public boolean addMetric(MetricListener metric) {
		for (MetricListener m : metrics) {
			if (m.getName().equals(metric.getName()))
				return false;
		}
		return metrics.add(metric);
	}

	@SuppressWarnings("unchecked")
	public boolean handleReceivedMessage(Message msg) {
		if (!msg.getType().equals("statistics"))
			return false;
		for (Map.Entry<String, Double> e : ((Map<String, Double>) msg.get("STATISTICS")).entrySet()) {
			Double sum = statistics.get(e.getKey());
			statistics.put(e.getKey(), sum == null ? e.getValue() : sum + e.getValue());
		}
		master.incrNumRcvdStatistics();
		return true;
	}

	public void handleSendMessage(Message msg) {
	}

	/**
	 * @return a copy of the sums by name
	 */
	public HashMap<String, Double> getStatistics() {
		return new HashMap<String, Double>(statistics);
	}
}
