/*
 * Orders agents by identifier alone: every vertex of the agents graph goes into the order, which
 * is then sorted ascending, so the graph's edges play no part.
 */
package kernel.order;

import java.util.Collections;

import kernel.VarIdentifier;

import util.HashList;
import util.graph.UndirectedGraph;
import util.graph.Vertex;

/**
 * Orders the agents by identifier.
 */
public class ChainOrder extends CentralizedAO {

	protected HashList<VarIdentifier> computeOrder(UndirectedGraph<VarIdentifier> graph) {
		HashList<VarIdentifier> order = new HashList<VarIdentifier>();
		for (Vertex<VarIdentifier> v : graph.getVertexes())
			order.add(v.getData());
		Collections.sort(order);
		return order;
	}
}
