package gui.tree.layout;

import gui.graph.layout.Layout;
import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;
import gui.tree.presentation.TreePresentation;

import java.awt.geom.Rectangle2D;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;
import util.tree.AbstractTreeNode;

/**
 * Lays out a tree on circles: the root at the centre, each depth on its own
 * circle, and each subtree given an angle in proportion to its leaves.
 */
public class RadialTreeLayout<T extends Comparable<? super T>> extends Layout<T> {

	private final TreePresentation<T> treePresentation;

	private double radiusStep;

	public RadialTreeLayout(TreePresentation<T> tree) {
		this.treePresentation = tree;
	}

	@Override
	public void initialize() {
		treePresentation.initialize();
		AbstractTreeNode<T> root = treePresentation.getTree().getRoot();
		if (root != null) {
			Rectangle2D bounds = getBounds(size);
			double radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2;
			radiusStep = radius / Math.max(1, root.getDepth() - 1);
			place(root, 0, 0, 2 * Math.PI, bounds);
			updateLocations();
		}
	}

	/**
	 * Places a node on the circle of its depth, in the middle of its angle,
	 * and shares the angle among its children by their leaves
	 */
	private void place(AbstractTreeNode<T> node, int depth, double from, double angle,
			Rectangle2D bounds) {
		double middle = from + angle / 2;
		setLocation(node.getNodeData(), bounds.getCenterX() + depth * radiusStep
				* Math.cos(middle), bounds.getCenterY() + depth * radiusStep
				* Math.sin(middle));
		double leaves = node.getNumberOfLeaves();
		for (AbstractTreeNode<T> child : node.getChildren()) {
			double share = angle * child.getNumberOfLeaves() / leaves;
			place(child, depth + 1, from, share, bounds);
			from += share;
		}
	}

	@Override
	public void reset() {
		initialize();
	}

	@Override
	public Vector<VertexPresentation<T>> getVertexPresentations() {
		return treePresentation.getVertexPresentations();
	}

	@Override
	public Vector<EdgePresentation<T>> getEdgePresentations() {
		return treePresentation.getEdgePresentations();
	}

	@Override
	public Set<Edge<T>> getEdges() {
		return treePresentation.getEdges();
	}
}
