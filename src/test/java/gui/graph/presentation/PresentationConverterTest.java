/*
 * Tests PresentationConverter on a directed graph that has edges both ways between 1 and 2.
 * Converting to weighted or to unweighted keeps the edges, labels, weights, order and direction,
 * and converting to weighted also keeps the places. Converting to undirected keeps the places and
 * merges the two ways into one edge.
 */
package gui.graph.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import util.graph.DirectedGraph;
import util.graph.Vertex;

public class PresentationConverterTest {

	private static Vertex<Integer> v(int data) {
		return new Vertex<Integer>(data);
	}

	/** each edge as text with its label and weight, in the presentation's order */
	private static List<String> edges(GraphPresentation<Integer> presentation) {
		List<String> edges = new ArrayList<String>();
		for (EdgePresentation<Integer> ep : presentation.getEdgePresentations())
			edges.add(ep.getEdge() + ep.getLabel() + ep.getWeight());
		return edges;
	}

	@Test
	public void copiesAsWeightedUnweightedAndUndirected() {
		DirectedGraph<Integer> graph = new DirectedGraph<Integer>();
		graph.addEdge(v(1), v(2), "x", 1.0);
		graph.addEdge(v(2), v(1), "y", 2.0);
		graph.addEdge(v(2), v(3), "z", 3.0);
		GraphPresentation<Integer> original = new GraphPresentation<Integer>(graph, true, false);
		List<String> directedEdges = edges(original);

		GraphPresentation<Integer> weighted = PresentationConverter.convertToWeighted(original);
		assertTrue(weighted.isWeighted() && weighted.isDirected());
		assertEquals(directedEdges, edges(weighted));
		assertEquals(original.getLocations(), weighted.getLocations());
		// The edge 2→1 joins the two vertices in that direction.
		assertTrue(weighted.areConnected(weighted.getPresentationForVertex(v(2)),
				weighted.getPresentationForVertex(v(1))));

		GraphPresentation<Integer> unweighted = PresentationConverter.convertToUnweighted(weighted);
		assertFalse(unweighted.isWeighted());
		assertTrue(unweighted.isDirected());
		// The unweighted copy still carries the original weights, as its strings match.
		assertEquals(directedEdges, edges(unweighted));
		// Removing vertex 1 removes both 1→2 and 2→1, leaving only 2→3.
		unweighted.removeVertex(unweighted.getPresentationForVertex(v(1)));
		assertEquals(List.of("(2,3)z3.0"), edges(unweighted));

		GraphPresentation<Integer> undirected = PresentationConverter.convertToUndirected(original);
		assertFalse(undirected.isDirected() || undirected.isWeighted());
		assertEquals(original.getLocations(), undirected.getLocations());
		// the two ways between 1 and 2 make one edge, with the last weight
		assertEquals(List.of("{1,2}x2.0", "{2,3}z3.0"), edges(undirected));
	}
}
