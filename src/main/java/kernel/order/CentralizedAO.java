/*
 * The master's side of the agents ordering. Each agent reports its neighbours in an
 * "AgentOrdering" message; once every registered agent has reported, the agents graph is built
 * (a vertex for every agent, an edge for every reported neighbour) and the subclass computes the
 * order from it. Every agent then gets the same answer: the order (ORDER) and the graph (GRAPH).
 */
package kernel.order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kernel.AbstractMaster;
import kernel.VarIdentifier;
import kernel.com.Message;

import util.HashList;
import util.graph.UndirectedGraph;
import util.graph.Vertex;

public abstract class CentralizedAO {

	protected AbstractMaster master;

	protected HashMap<VarIdentifier, AgentComplexity> agentsComplexity = new HashMap<VarIdentifier, AgentComplexity>();

	protected HashList<VarIdentifier> order = new HashList<VarIdentifier>();

	public void setMaster(AbstractMaster master) {
		this.master = master;
	}

	public HashMap<VarIdentifier, AgentComplexity> getAgentsComplexity() {
		return agentsComplexity;
	}

	/**
	 * @return the order, highest priority first; empty until every agent has reported
	 */
	public HashList<VarIdentifier> getOrder() {
		return order;
	}

	/**
	 * Takes one agent's report; after the last one, sends every agent the order and the graph.
	 */
	@SuppressWarnings("unchecked")
	public void processMessage(Message msg) {
		agentsComplexity.put(msg.getSenderId(),
				new AgentComplexity((HashList<VarIdentifier>) msg.get("NEIGHBORS")));
		if (agentsComplexity.size() < master.getNumAgents())
			return;

		// vertexes in ascending order, so the graph's parts come by their smallest agent
		List<VarIdentifier> agents = new ArrayList<VarIdentifier>(agentsComplexity.keySet());
		Collections.sort(agents);
		UndirectedGraph<VarIdentifier> graph = new UndirectedGraph<VarIdentifier>();
		for (VarIdentifier agent : agents)
			graph.addVertex(new Vertex<VarIdentifier>(agent));
		for (VarIdentifier agent : agents) {
			Vertex<VarIdentifier> v = graph.getVertexInGraph(new Vertex<VarIdentifier>(agent));
			for (VarIdentifier neighbor : agentsComplexity.get(agent).getNeighbors()) {
				Vertex<VarIdentifier> w = graph.addVertex(new Vertex<VarIdentifier>(neighbor));
				if (!graph.areConnected(v, w))
					graph.addEdge(v, w);
			}
		}
		order = computeOrder(graph);

		Message answer = master.createMessage("AgentOrdering");
		answer.addContents("ORDER", order);
		answer.addContents("GRAPH", graph);
		master.broadcast(answer, AbstractMaster.MasterVarId);
	}

	/**
	 * @return every agent of the graph, highest priority first
	 */
	protected abstract HashList<VarIdentifier> computeOrder(UndirectedGraph<VarIdentifier> graph);
}
