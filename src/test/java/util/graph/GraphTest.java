/*
 * Tests the undirected and directed graphs, their edges and vertexes, and the tree built by
 * MLSPTree. Vertexes are made fresh through v and match the graph's own vertexes by their data.
 * Components are compared as sorted text through parts, so the order of parts and of vertexes
 * inside them does not matter.
 */
package util.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import kernel.VarIdentifier;
import util.tree.AbstractTree;
import util.tree.AbstractTreeNode;

public class GraphTest {

	private static Vertex<Integer> v(int i) {
		return new Vertex<Integer>(i);
	}

	/**
	 * @return the sorted vertexes of each part
	 */
	private static List<String> parts(Collection<AbstractGraph<Integer>> graphs) {
		List<String> parts = new ArrayList<String>();
		for (AbstractGraph<Integer> g : graphs)
			parts.add(new TreeSet<Vertex<Integer>>(g.getVertexes()).toString());
		return parts;
	}

	@Test
	public void undirectedEdgesJoinBothEnds() {
		UndirectedGraph<Integer> g = new UndirectedGraph<Integer>();
		// The four addEdge forms take a label and a weight, a weight only, a label only, or
		// nothing.
		g.addEdge(v(1), v(2), "a", 2.5);
		g.addEdge(v(2), v(3), 1.0);
		g.addEdge(v(3), v(4), "c");
		g.addEdge(v(5), v(4));
		assertEquals(5, g.getNbVertexes());
		// In an undirected graph the ends can be given in either order; undirected edges print in
		// braces and directed edges in parentheses.
		Edge<Integer> edge = g.getConnectingEdge(v(2), v(1));
		assertEquals("a", edge.getLabel());
		assertEquals(2.5, edge.getWeight(), 0);
		assertEquals("{1,2}", edge.toString());
		assertTrue(g.areConnected(v(4), v(3)));
		// getVertexInGraph returns the graph's own vertex; vertex 2 has degree 2 (edges to 1 and
		// 3).
		assertEquals(2, g.getVertexInGraph(v(2)).getDegree());

		// The first disconnect removes the edge; the second finds nothing, whichever order the
		// ends are given in.
		assertTrue(g.disconnect(v(4), v(3)));
		assertFalse(g.disconnect(v(3), v(4)));
		assertEquals("[[1, 2, 3], [4, 5]]", parts(g.getUnconnectedSubGraphs()).toString());
		// removeFromGraph reports the parts left once 2 is gone, but the graph still holds all 5
		// vertexes.
		assertEquals("[[1], [3], [4, 5]]", parts(g.removeFromGraph(v(2))).toString());
		assertEquals(5, g.getNbVertexes());

		// removeVertex also drops 2's edges, so 1 is left with no neighbours; removing 2 again
		// returns false.
		assertTrue(g.removeVertex(v(2)));
		assertFalse(g.removeVertex(v(2)));
		assertTrue(g.getVertexInGraph(v(1)).getNeighbors().isEmpty());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesVertexesNotInTheGraph() {
		UndirectedGraph<Integer> g = new UndirectedGraph<Integer>();
		g.addEdge(v(1), v(2));
		// Vertex 9 was never added, so the query throws.
		g.areConnected(v(1), v(9));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnEdgeTwice() {
		DirectedGraph<Integer> g = new DirectedGraph<Integer>();
		g.addEdge(v(1), v(2));
		// The edge 1→2 already exists, so adding it again as an Edge object throws.
		g.addEdge(new Edge<Integer>(g.getVertexInGraph(v(1)), g.getVertexInGraph(v(2)), true));
	}

	@Test
	public void directedEdgesGoOneWay() {
		DirectedGraph<Integer> g = new DirectedGraph<Integer>();
		Vertex<Integer> one = v(1), two = v(2), three = v(3);
		g.addEdge(one, two, "x", 3.0);
		g.addEdge(two, three);
		g.addEdge(v(4), v(5), 1.5);
		assertTrue(g.areConnected(one, two));
		// A directed edge connects only from source to target.
		assertFalse(g.areConnected(two, one));
		assertEquals("(1,2)", g.getConnectingEdge(one, two).toString());
		assertFalse(DirectedGraph.hasCycle(g));
		// Components ignore direction: 1→2→3 is a single part.
		assertEquals("[[1, 2, 3], [4, 5]]", parts(g.getUnconnectedSubGraphs()).toString());
		assertEquals("[[1], [3], [4, 5]]", parts(g.removeFromGraph(two)).toString());

		// 3→1 closes the cycle 1→2→3→1.
		g.addEdge(three, one);
		assertTrue(DirectedGraph.hasCycle(g));
		assertTrue(g.disconnect(three, one));
		assertTrue(g.removeVertex(two));
		// The graph kept the vertex objects it was given, so removing 2 and the edge 3→1 also
		// empties these objects' edge lists.
		assertTrue(one.getOutgoingEdges().isEmpty());
		assertTrue(three.getIncomingEdges().isEmpty());
	}

	@Test
	public void directedGraphWorksOnItsOwnVertexes() {
		DirectedGraph<Integer> g = new DirectedGraph<Integer>();
		g.addEdge(v(1), v(2));
		g.addEdge(v(3), v(2));
		g.addVertex(v(4));
		// The edge is built on fresh vertexes, yet the graph links its own vertexes 3 and 4, so
		// all four end up in one part.
		g.addEdge(new Edge<Integer>(v(3), v(4), true));
		assertTrue(g.areConnected(v(3), v(4)));
		assertEquals("[[1, 2, 3, 4]]", parts(g.getUnconnectedSubGraphs()).toString());
		// Cutting 1→2 leaves 1 alone.
		assertTrue(g.disconnect(v(1), v(2)));
		assertEquals("[[1], [2, 3, 4]]", parts(g.getUnconnectedSubGraphs()).toString());
	}

	@Test
	public void vertexSearchesAndHashesByItsData() {
		DirectedGraph<Integer> g = new DirectedGraph<Integer>();
		g.addEdge(v(1), v(2));
		g.addEdge(v(2), v(3));
		g.addEdge(v(3), v(4));
		g.addEdge(v(1), v(5));
		Vertex<Integer> one = g.getVertexInGraph(v(1));
		// 1→2→3→4 is 3 edges long; the branch to 5 is not on this path.
		assertEquals(3, one.getPathDistance(v(4)));
		assertFalse(one.equals("1"));
		// A fresh v(4) is found in a HashSet of the graph's vertexes, so hashing and equality go
		// by data.
		assertTrue(new HashSet<Vertex<Integer>>(g.getVertexes()).contains(v(4)));
	}

	@Test
	public void edgeTextRoundTrip() {
		// Parentheses make a directed edge and braces an undirected one.
		Edge<VarIdentifier> directed = Edge.fromString("(1.1,3.2)", VarIdentifier.class);
		assertTrue(directed.isDirected());
		assertEquals(new VarIdentifier(3, 2), directed.getTarget().getData());
		assertEquals("(1.1,3.2)", directed.toString());
		Edge<VarIdentifier> undirected = Edge.fromString("{2.1,1.1}", VarIdentifier.class);
		// Undirected edges are equal whatever the order of their ends; directed edges with swapped
		// ends are not.
		assertEquals(undirected, Edge.fromString("{1.1,2.1}", VarIdentifier.class));
		assertFalse(directed.equals(Edge.fromString("(3.2,1.1)", VarIdentifier.class)));
	}

	@Test
	public void pseudoTreeHasTheOtherEdgesAsBackEdges() {
		UndirectedGraph<Integer> g = new UndirectedGraph<Integer>();
		g.addEdge(v(3), v(1));
		g.addEdge(v(1), v(2), "w", 4.0);
		g.addEdge(v(2), v(3));
		g.addEdge(v(2), v(4));
		g.addEdge(v(4), v(1));
		g.addEdge(v(5), v(6));
		AbstractTree<Integer> tree = g.MLSPTree();
		AbstractTreeNode<Integer> root = tree.getRoot();
		// The root's text shows only the component of 1; 5 and 6 do not appear in it.
		assertEquals("{1; {2; {3}; {4}}}", root.toString());
		// The edge to the first child keeps the weight 4.0 of the graph edge 1-2.
		assertEquals(4.0, root.getEdgeAt(0).getWeight(), 0);
		List<String> backEdges = new ArrayList<String>();
		for (Vertex<Integer> vertex : tree.getVertexes())
			for (Edge<Integer> e : vertex.getOutgoingEdges())
				if (e.isBackEdge())
					backEdges.add(e.toString());
		// The graph edges 3-1 and 4-1 that are not tree edges are marked as back edges pointing to
		// 1; sorting makes the check independent of vertex order.
		assertEquals("[(3,1), (4,1)]", new TreeSet<String>(backEdges).toString());
		assertTrue(tree.areConnected(v(1), v(4)));
		assertFalse(tree.areConnected(v(3), v(4)));
		// An empty graph gives a tree with no vertexes.
		assertEquals(0, new UndirectedGraph<Integer>().MLSPTree().getVertexes().size());
	}
}
