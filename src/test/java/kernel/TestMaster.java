/*
 * Creates TestAgents for the master and attaches a separate OkSent counter to each one, so the
 * master can read how many "ok" messages every agent sent. The only message type listed is "ok".
 */
package kernel;

import java.util.Arrays;
import java.util.Collection;

import kernel.com.Message;

import simulation.metric.MetricListener;
import simulation.parser.PVariable;

/**
 * The master of TestAgent; each agent measures OkSent.
 */
public class TestMaster extends AbstractMaster {

	public Collection<String> getTypesOfMessages() {
		return Arrays.asList("ok");
	}

	/**
	 * The id gives both the identifier and the name; prio and type are not used.
	 */
	public AbstractAgent makeAgent(int id, String prio, String type) {
		return makeAgent(new PVariable(new VarIdentifier(id), "x" + id, new Integer[] {0, 1, 2}));
	}

	public AbstractAgent makeAgent(PVariable variable) {
		AbstractAgent agent = new TestAgent(variable);
		agent.addObserver(new OkSent());
		return agent;
	}

	/**
	 * Counts the "ok" messages an agent sends.
	 */
	public static class OkSent extends MetricListener {
		private int count = 0;

		public OkSent() {
			super("okSent");
		}

		/**
		 * Messages of any other type are seen but not counted.
		 */
		public void handleSendMessage(Message msg) {
			if (msg.getType().equals("ok"))
				count++;
		}

		public double getValue() {
			return count;
		}
	}
}
