/*
 * Tests the tree layouts on the DFS pseudo-tree of a graph with a cycle 1–2–3–4, a triangle 5–6–7,
 * the bridge 2–5 and the pendant vertex 8. The radial layout must put each depth on a circle of
 * proportional radius. The top-down layouts must put children below their parents. Setting a size
 * must lay the tree out again.
 */
package gui.tree.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.graph.layout.Layout;
import gui.tree.presentation.TreePresentation;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.List;

import org.junit.Test;

import util.graph.UndirectedGraph;
import util.graph.Vertex;
import util.tree.AbstractTree;
import util.tree.AbstractTreeNode;

public class TreeLayoutsTest {

	private final AbstractTree<Integer> tree;

	private final TreePresentation<Integer> presentation;

	public TreeLayoutsTest() {
		UndirectedGraph<Integer> graph = new UndirectedGraph<Integer>();
		int[][] edges = { { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 1 }, { 2, 5 }, { 5, 6 }, { 6, 7 }, { 7, 5 }, { 1, 8 } };
		for (int[] edge : edges)
			graph.addEdge(new Vertex<Integer>(edge[0]), new Vertex<Integer>(edge[1]));
		// The pseudo-tree comes from MLSPTree, and the presentation is built over that same tree.
		tree = graph.MLSPTree();
		presentation = new TreePresentation<Integer>(tree, true, false);
	}

	private Point2D placeOf(AbstractTreeNode<Integer> node) {
		return presentation.getPresentationForVertex(node.getNode()).getCenter();
	}

	/**
	 * Counts the steps up from the node to the root, using the root's getParent and getSubTree to
	 * find each parent's subtree.
	 */
	private static int depth(AbstractTreeNode<Integer> root, AbstractTreeNode<Integer> node) {
		return root == node ? 0 : 1 + depth(root, root.getSubTree(root.getParent(node.getNode())));
	}

	@Test
	public void radialTreeLayoutPutsEachDepthOnAWiderCircle() {
		RadialTreeLayout<Integer> layout = new RadialTreeLayout<Integer>(presentation);
		layout.setSize(new Dimension(500, 400));
		layout.initialize();
		AbstractTreeNode<Integer> root = tree.getRoot();
		Point2D centre = placeOf(root);
		// With size 500×400, the root sits at the centre, (250, 200).
		assertEquals(new Point2D.Double(250, 200), centre);
		// The first child's distance from the centre gives one ring's radius, which must be
		// positive.
		double step = placeOf(root.getChildAt(0)).distance(centre);
		assertTrue(step > 0);
		for (AbstractTreeNode<Integer> node : tree.getSubtrees())
			assertEquals(node.getNodeData() + "", depth(root, node) * step, placeOf(node).distance(centre), 1e-9);
	}

	@Test
	public void treeLayoutsPutChildrenBelowTheirParent() {
		for (Layout<Integer> layout : List.of(new TreeLayout<Integer>(presentation),
				new TreeLayoutTwo<Integer>(presentation))) {
			layout.setSize(new Dimension(500, 400));
			layout.initialize();
			// Every child must have a greater y than its parent, which puts it lower on the
			// screen.
			for (AbstractTreeNode<Integer> node : tree.getSubtrees())
				for (AbstractTreeNode<Integer> child : node.getChildren())
					assertTrue(layout + " " + child.getNodeData(), placeOf(child).getY() > placeOf(node).getY());
		}
	}

	@Test
	public void setSizeLaysTheTreeOutForTheNewSize() {
		AbstractTreeNode<Integer> root = tree.getRoot();
		// A layout built with a size places the root where a later setSize with the same size
		// does.
		new TreeLayout<Integer>(presentation, new Dimension(1000, 400));
		Point2D laidOut = placeOf(root);
		TreeLayout<Integer> layout = new TreeLayout<Integer>(presentation);
		layout.setSize(new Dimension(1000, 400));
		assertEquals(laidOut, placeOf(root));

		TreeLayoutTwo<Integer> two = new TreeLayoutTwo<Integer>(presentation);
		two.setSize(new Dimension(500, 400));
		double narrow = placeOf(root.getChildAt(0)).distance(placeOf(root.getChildAt(1)));
		two.setSize(new Dimension(1000, 400));
		// Doubling the width doubles the gap between the root's first two children, within 2
		// pixels.
		assertEquals(2 * narrow, placeOf(root.getChildAt(0)).distance(placeOf(root.getChildAt(1))), 2);
		// transform gives the same point as the presentation's centre for the root.
		assertEquals(placeOf(root), two.transform(root.getNodeData()));
	}
}
