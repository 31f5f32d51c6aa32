/*
 * Tests the graph layouts on small graphs of 400×300 pixels: the circle layout puts vertices
 * evenly on one circle, KK spreads a path by its length, FR separates unconnected triangles, and
 * every graph and tree layout places nothing for an empty presentation.
 */
package gui.graph.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.graph.presentation.GraphPresentation;
import gui.graph.presentation.VertexPresentation;
import gui.tree.layout.RadialTreeLayout;
import gui.tree.layout.TreeLayout;
import gui.tree.layout.TreeLayoutTwo;
import gui.tree.presentation.TreePresentation;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.List;

import org.junit.Test;

import util.graph.UndirectedGraph;
import util.graph.Vertex;
import util.tree.AbstractTree;

public class GraphLayoutsTest {

	/**
	 * Builds a presentation from pairs of vertex data; the vertices come from the pairs, in the
	 * order they first appear.
	 */
	private static GraphPresentation<Integer> graph(int[][] edges) {
		UndirectedGraph<Integer> graph = new UndirectedGraph<Integer>();
		for (int[] edge : edges)
			graph.addEdge(new Vertex<Integer>(edge[0]), new Vertex<Integer>(edge[1]));
		return new GraphPresentation<Integer>(graph, false, false);
	}

	/**
	 * Sets the size before initialize so that the layout places vertices within 400×300, whose
	 * centre is the (200, 150) used below.
	 */
	private static <L extends Layout<Integer>> L layOut(L layout) {
		layout.setSize(new Dimension(400, 300));
		layout.initialize();
		return layout;
	}

	@Test
	public void circleLayoutPlacesTheVertexesEvenlyOnOneCircle() {
		// The four edges touch seven different vertices, 1 to 7, so the loop below covers all
		// seven.
		CircleLayout<Integer> layout = layOut(new CircleLayout<Integer>(graph(new int[][] { { 1, 2 }, { 3, 4 }, { 5, 6 }, { 7, 1 } })));
		List<VertexPresentation<Integer>> vertexes = layout.getVertexPresentations();
		Point2D centre = new Point2D.Double(200, 150);
		Point2D first = vertexes.get(0).getCenter(), second = vertexes.get(1).getCenter();
		// Equal distances to the centre put every vertex on one circle, and equal gaps between
		// neighbours in the list (7 wraps back to 1) spread them evenly.
		for (int i = 0; i < 7; i++) {
			Point2D place = vertexes.get(i).getCenter(), next = vertexes.get((i + 1) % 7).getCenter();
			assertEquals(first.distance(centre), place.distance(centre), 1e-9);
			assertEquals(first.distance(second), place.distance(next), 1e-9);
		}
	}

	@Test
	public void kkLayoutSpacesAPathByItsLengths() {
		// On the path 1–2–3–4–5, the distance from vertex 1 must grow strictly at each step along
		// the path.
		KKLayout<Integer> layout = layOut(new KKLayout<Integer>(graph(new int[][] { { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 5 } })));
		double last = 0;
		for (int i = 2; i <= 5; i++) {
			double distance = layout.transform(1).distance(layout.transform(i));
			assertTrue(i + " at " + distance + " after " + last, distance > last);
			last = distance;
		}
	}

	@Test
	public void frLayoutDrawsNeighboursTogetherAndOthersApart() {
		GraphPresentation<Integer> triangles = graph(new int[][] { { 1, 2 }, { 2, 3 }, { 3, 1 }, { 4, 5 }, { 5, 6 }, { 6, 4 } });
		// Interleaves the two triangles at the starting places, so their start does not already
		// separate them.
		int[] mixed = { 1, 4, 2, 5, 3, 6 };
		for (int k = 0; k < 6; k++) // FR starts from the current places
			triangles.getPresentationForVertex(new Vertex<Integer>(mixed[k])).setCenter(
					new Point2D.Double(100 + 40 * k, 120 + 60 * (k % 2)));
		FRLayout<Integer> layout = layOut(new FRLayout<Integer>(triangles));
		double within = 0, across = Double.MAX_VALUE;
		for (int i = 1; i <= 6; i++)
			for (int j = 1; j <= 6; j++) {
				double distance = layout.transform(i).distance(layout.transform(j));
				// (i - 1) / 3 puts 1–3 in group 0 and 4–6 in group 1, one group per triangle.
				if ((i - 1) / 3 == (j - 1) / 3)
					within = Math.max(within, distance);
				else
					across = Math.min(across, distance);
			}
		// Even the widest pair inside one triangle must be closer than the nearest pair across the
		// two.
		assertTrue(within + " within a triangle, " + across + " across", within < across);
	}

	@Test
	public void emptyPresentationsLayOutToNothing() {
		GraphPresentation<Integer> graph = graph(new int[0][]);
		TreePresentation<Integer> tree = new TreePresentation<Integer>(new AbstractTree<Integer>(), false, false);
		// Runs the tree layouts on a tree with no root and the graph layouts on an edgeless graph.
		for (Layout<Integer> layout : List.of(new FRLayout<Integer>(graph), new KKLayout<Integer>(graph),
				new CircleLayout<Integer>(graph), new TreeLayout<Integer>(tree), new TreeLayoutTwo<Integer>(tree),
				new RadialTreeLayout<Integer>(tree)))
			assertTrue(layOut(layout).getVertexes().isEmpty());
	}
}
