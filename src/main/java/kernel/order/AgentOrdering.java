/*
 * An agent's side of the agents ordering. startDisAO reports the agent's neighbours to the
 * master and waits for the answer, which brings the order (highest priority first) and the
 * agents graph. As a comparator it sorts variables by their position in that order, highest
 * priority first; variables out of the order (all of them before it is known) come first, by
 * identifier, as HashList.compare does.
 */
package kernel.order;

import java.util.Collections;
import java.util.Comparator;

import kernel.AbstractAgent;
import kernel.AbstractMaster;
import kernel.StopException;
import kernel.VarIdentifier;
import kernel.com.Message;
import kernel.com.MessageHandler;

import util.HashList;
import util.IVarIdentifier;
import util.graph.UndirectedGraph;
import util.graph.Vertex;

public class AgentOrdering extends MessageHandler implements Comparator<IVarIdentifier> {

	private HashList<VarIdentifier> order = new HashList<VarIdentifier>();

	private UndirectedGraph<VarIdentifier> agentsGraph = new UndirectedGraph<VarIdentifier>();

	public AgentOrdering(AbstractAgent agent) {
		super(agent, "AgentOrdering");
	}

	/**
	 * Reports the agent's neighbours to the master and waits for the order.
	 */
	public void startDisAO() throws StopException {
		Message msg = createMessage(getHandlerType());
		msg.addContents("NEIGHBORS", new HashList<VarIdentifier>(myAgent.communicator.getNeighbors()));
		msg.setReceiverId(AbstractMaster.MasterVarId);
		myAgent.sendMessage(msg);
		try {
			while (!myAgent.blockingReceiveMessage(getHandlerType(), 0)) {
				if (myAgent.isInterrupted())
					throw new StopException("ERROR Interrupted");
			}
		} catch (InterruptedException e) {
			throw new StopException("ERROR " + e.getMessage());
		}
	}

	/**
	 * Takes the master's answer: the order and the agents graph.
	 */
	@SuppressWarnings("unchecked")
	public void processMessage(Message msg) {
		order = new HashList<VarIdentifier>((HashList<VarIdentifier>) msg.get("ORDER"));
		agentsGraph = new UndirectedGraph<VarIdentifier>((UndirectedGraph<VarIdentifier>) msg.get("GRAPH"));
	}

	/**
	 * Called once the order is known; the static orders need nothing more.
	 */
	public void initialize() {
	}

	/**
	 * @return the agents, highest priority first
	 */
	public HashList<VarIdentifier> getOrder() {
		return order;
	}

	public UndirectedGraph<VarIdentifier> getAgentsGraph() {
		return agentsGraph;
	}

	/**
	 * @return the neighbours of the agent in the agents graph, highest priority first
	 */
	public HashList<VarIdentifier> getNeighborsOf(VarIdentifier varId) {
		HashList<VarIdentifier> neighbors = agentsGraph.getVertexInGraph(new Vertex<VarIdentifier>(varId)).getNeighborsData();
		Collections.sort(neighbors, this);
		return neighbors;
	}

	/**
	 * @return positive when a comes before b in the order, as HashList.compare
	 */
	public int compareOrder(VarIdentifier a, VarIdentifier b) {
		return order.compare(a, b);
	}

	public boolean isHigher(VarIdentifier varId) {
		return compareOrder(varId, myAgent.getVarIdentifier()) > 0;
	}

	public boolean isLower(VarIdentifier varId) {
		return compareOrder(varId, myAgent.getVarIdentifier()) < 0;
	}

	public HashList<VarIdentifier> getAgentsHigherThan(VarIdentifier varId) {
		return order.getElementsBefor(varId);
	}

	public HashList<VarIdentifier> getAgentsLowerThan(VarIdentifier varId) {
		return order.getElementsAfter(varId);
	}

	public HashList<VarIdentifier> getHigherAgents() {
		return getAgentsHigherThan(myAgent.getVarIdentifier());
	}

	/**
	 * Negative when v1 comes before v2 in the order.
	 */
	public int compare(IVarIdentifier v1, IVarIdentifier v2) {
		return order.compare(toVarId(v2), toVarId(v1));
	}

	private static VarIdentifier toVarId(IVarIdentifier v) {
		if (v instanceof VarIdentifier)
			return (VarIdentifier) v;
		return new VarIdentifier(v.getAgentId(), v.getVarIndex());
	}
}
