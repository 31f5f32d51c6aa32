package kernel.order;

import kernel.VarIdentifier;

import util.HashList;
import util.graph.AbstractGraph;
import util.graph.UndirectedGraph;
import util.tree.AbstractTreeNode;

/**
 * Orders the agents by the preorder of the DFS pseudo-tree of each connected part of the agents
 * graph, part after part.
 */
public class TreeOrder extends CentralizedAO {

	protected HashList<VarIdentifier> computeOrder(UndirectedGraph<VarIdentifier> graph) {
		HashList<VarIdentifier> order = new HashList<VarIdentifier>();
		for (AbstractGraph<VarIdentifier> part : graph.getUnconnectedSubGraphs())
			addPreorder(part.MLSPTree().getRoot(), order);
		return order;
	}

	private void addPreorder(AbstractTreeNode<VarIdentifier> node, HashList<VarIdentifier> order) {
		order.add(node.getNodeData());
		for (AbstractTreeNode<VarIdentifier> child : node.getChildren())
			addPreorder(child, order);
	}
}
