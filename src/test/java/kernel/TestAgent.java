/*
 * Runs a one-round algorithm on top of SimpleAgent so the kernel's start, ordering, messaging and
 * stop paths can be tested. In a run, startDistributedSearch sets the agent's value and sends it
 * to each lower neighbour. The "ok" handler merges each value received into the view and stops the
 * agent when its view is complete. order lets a test give an agent its order without a master. The
 * view holds only higher neighbours, and the communicator decides which neighbours are higher or
 * lower. Every constraint factory throws, so constraints must be added directly.
 */
package kernel;

import kernel.com.Message;
import kernel.com.MessageHandler;
import kernel.vars.integer.IntExternalVar;

import simple.SimpleAgent;

import simulation.metric.Metric;
import simulation.parser.PVariable;

import util.HashList;
import util.VarAssignment;
import util.graph.UndirectedGraph;

/**
 * A tiny algorithm: each agent sends its value in an "ok" message to its lower neighbours; an
 * agent without lower neighbours stops with SUCCESS once it has the values of all its higher
 * neighbours.
 */
public class TestAgent extends SimpleAgent {

	public TestAgent(PVariable variable) {
		super(variable);
		// One "views" per agent: RunTest expects the master's views statistic to equal the number
		// of agents.
		auxiliaryStatistics.put("views", new Metric("views", 1));
	}

	public TestAgent(int id) {
		// Every test agent has the domain {0, 1, 2} and is named "x" followed by its id.
		this(new PVariable(new VarIdentifier(id), "x" + id, new Integer[] {0, 1, 2}));
	}

	/**
	 * Gives the agent an order as the master's answer does, then readies its communicator and view.
	 */
	public void order(String order) {
		Message msg = new Message("AgentOrdering");
		// ORDER is read from text such as "[1.1, 2.1]", and the graph sent with it is empty.
		msg.addContents("ORDER", HashList.fromString(order, VarIdentifier.class));
		msg.addContents("GRAPH", new UndirectedGraph<VarIdentifier>());
		agentOrder.processMessage(msg);
		// Runs after processMessage has given the agent its order, which is what higher and lower
		// neighbours are measured against.
		communicator.initialize();
		agentView.initialize();
	}

	protected void addMsgHandlers() {
		communicator.addMsgHandler(new MessageHandler(this, "ok") {
			public void processMessage(Message msg) throws StopException {
				agentView.priorityMerge((VarAssignment) msg.get("VALUE"));
				// Only an agent with no lower neighbours can end the run; for the order 1, 2, 3
				// with every pair linked, agent 3 stops once the values of both 1 and 2 have been
				// merged.
				if (communicator.getLowerNeighbors().isEmpty() && agentView.isCompletlyInstantiated())
					throw new StopException("SUCCESS");
			}
		});
	}

	public void initAgentView() {
		// One external variable per higher neighbour, so a completely instantiated view means
		// every higher neighbour's value has arrived.
		for (VarIdentifier id : communicator.getHigherNeighbors())
			agentView.add(makeExternalVar(id));
	}

	public void configurePropagationEngine() {
	}

	protected void startDistributedSearch() {
		// agentId % 3 keeps the value inside {0, 1, 2}; for example agent 4 takes 1, with time
		// counter 1.
		var.instantiate(new VarAssignment(getVarIdentifier(), agentId % 3, 1));
		// One "ok" per lower neighbour: in a chain of three fully linked agents, agent 1 sends two
		// and agent 2 sends one, which gives the 3 okSent that RunTest expects.
		for (VarIdentifier id : communicator.getLowerNeighbors()) {
			Message msg = new Message("ok");
			msg.addContents("VALUE", var.getVarAssignment());
			msg.setReceiverId(id);
			sendMessage(msg);
		}
	}

	/**
	 * Every factory throws, so RunTest adds NeqConstraints through addConstraint.
	 */
	public Constraint eqC(int cste) { throw new UnsupportedOperationException(); }
	public Constraint neqC(int cste) { throw new UnsupportedOperationException(); }
	public Constraint leqC(int cste) { throw new UnsupportedOperationException(); }
	public Constraint geqC(int cste) { throw new UnsupportedOperationException(); }
	public Constraint eqY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint leqY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint geqY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint ltY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint gtY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint eqAbsY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint eqAbsYplusC(IntExternalVar y, int k) { throw new UnsupportedOperationException(); }
	public Constraint neqY(IntExternalVar y) { throw new UnsupportedOperationException(); }
	public Constraint makeSoftRelation(String name, PVariable x, Integer[] tuples, Integer[] costs) { throw new UnsupportedOperationException(); }
	public Constraint makeConstraintTable(String name, boolean conflict, PVariable x, PVariable y, int[][] tuples, boolean empty) { throw new UnsupportedOperationException(); }
	public Constraint makeSoftBinRelation(String name, PVariable x, PVariable y, Integer[] tuples, boolean empty) { throw new UnsupportedOperationException(); }
	public Constraint makeWeightedTuplesRelation(String refFile, PVariable x, PVariable y, int[][] tuples, Integer[] costs, int maxCost, boolean conflict) { throw new UnsupportedOperationException(); }
}
