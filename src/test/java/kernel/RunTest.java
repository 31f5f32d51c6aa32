package kernel;

import static org.junit.Assert.assertEquals;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import kernel.com.LocalCommunication;
import kernel.order.CentralizedAO;
import kernel.order.ChainOrder;
import kernel.order.TreeOrder;

import simple.SimpleAgent;

import simulation.parser.PVariable;

public class RunTest {

	/**
	 * Runs n agents linked by the edges' constraints, and checks what every agent and the
	 * master end with.
	 */
	private void run(CentralizedAO ao, int n, int[][] edges, String order, double okSent) throws Exception {
		TestMaster master = new TestMaster();
		master.setCentralizedAO(ao);
		master.addMetric(new TestMaster.OkSent());
		Map<String, PVariable> vars = new LinkedHashMap<String, PVariable>();
		for (int i = 1; i <= n; i++)
			vars.put("x" + i, new PVariable(new VarIdentifier(i), "x" + i, new Integer[] {0, 1, 2}));
		Map<VarIdentifier, AbstractAgent> agents = master.makeAgents(vars);
		for (int[] e : edges) {
			link((SimpleAgent) agents.get(new VarIdentifier(e[0])), e[1]);
			link((SimpleAgent) agents.get(new VarIdentifier(e[1])), e[0]);
		}
		start(master, agents.values());

		for (AbstractAgent a : agents.values()) {
			assertEquals(order, a.getOrder().toString());
			assertEquals(n, a.getAgentsGraph().getNbVertexes());
			assertEquals("SUCCESS", a.endState);
		}
		assertEquals("SUCCESS", master.getEndState());
		HashMap<String, Double> stats = master.getStatistics();
		assertEquals(okSent, stats.get("okSent"), 0);
		assertEquals(n, stats.get("views"), 0);
		assertEquals(n, stats.get("termination"), 0);
		assertEquals(1, stats.get("solvability"), 0);
	}

	/**
	 * Registers the master and the agents, runs them and waits for all of them to end.
	 */
	private static void start(AbstractMaster master, Collection<AbstractAgent> agents) throws InterruptedException {
		LocalCommunication com = new LocalCommunication();
		com.register(master);
		for (AbstractAgent a : agents)
			com.register(a);

		Thread masterThread = new Thread(master);
		masterThread.setDaemon(true);
		masterThread.start();
		for (AbstractAgent a : agents) {
			a.setDaemon(true);
			a.start();
		}
		masterThread.join();
		for (AbstractAgent a : agents)
			a.join();
	}

	private static void link(SimpleAgent a, int other) {
		a.addConstraint(new NeqConstraint(0, a.var, a.makeExternalVar(new VarIdentifier(other)), null));
	}

	@Test(timeout = 20000)
	public void chainOrderRunEndsEveryAgentWithOneState() throws Exception {
		run(new ChainOrder(), 3, new int[][] {{1, 2}, {2, 3}, {1, 3}}, "[1.1, 2.1, 3.1]", 3);
	}

	/**
	 * The order is the DFS preorder 1 3 2 4, then the unconnected agent 5; agents 2 and 4 end it.
	 */
	@Test(timeout = 20000)
	public void treeOrderRunCoversEveryPartOfTheGraph() throws Exception {
		run(new TreeOrder(), 5, new int[][] {{1, 3}, {3, 2}, {1, 4}}, "[1.1, 3.1, 2.1, 4.1, 5.1]", 3);
	}

	/**
	 * The agent's statistics and its end state reach the master in the random order of the
	 * agent's listeners; the master ends with the agent's state either way.
	 */
	@Test(timeout = 20000)
	public void oneAgentRunEndsTheMasterWithTheAgentsState() throws Exception {
		for (int i = 0; i < 40; i++) {
			TestMaster master = new TestMaster();
			master.setCentralizedAO(new ChainOrder());
			master.addMetric(new TestMaster.OkSent());
			AbstractAgent agent = new TestAgent(1) {
				protected void startDistributedSearch() {
					stopRunning("SUCCESS");
				}
			};
			start(master, Collections.singletonList(agent));
			assertEquals("SUCCESS", master.getEndState());
		}
	}
}
