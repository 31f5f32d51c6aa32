package util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.tree.AbstractTree;

/**
 * Graph which contains a set of vertexes, each holding its edges
 * 
 * @param <T>
 *            data-type of each vertex
 */
public abstract class AbstractGraph<T extends Comparable<? super T>> {

	/**
	 * the vertexes of the graph by their data, in the order they were added
	 */
	private final Map<T, Vertex<T>> vertexes = new LinkedHashMap<T, Vertex<T>>();

	/**
	 * Default constructor
	 */
	public AbstractGraph() {
	}

	/**
	 * Copy constructor: the copy has its own vertexes and edges
	 * 
	 * @param graph
	 *            graph to copy
	 */
	public AbstractGraph(final AbstractGraph<T> graph) {
		for (final Vertex<T> vertex : graph.vertexes.values()) {
			addVertex(new Vertex<T>(vertex.getData()));
		}
		final Set<Edge<T>> copied = new HashSet<Edge<T>>();
		for (final Vertex<T> vertex : graph.vertexes.values()) {
			for (final Edge<T> edge : vertex.getOutgoingEdges()) {
				if (copied.add(edge)) {
					final Edge<T> copy = new Edge<T>(getVertexInGraph(edge.getSource()),
							getVertexInGraph(edge.getTarget()), edge.getWeight(),
							edge.isDirected(), edge.getLabel());
					copy.setBackEdge(edge.isBackEdge());
					addEdge(copy);
				}
			}
		}
	}

	/**
	 * Adds a vertex to the graph
	 * 
	 * @return the vertex of the graph: an equal one already there, or the
	 *         given one
	 */
	public Vertex<T> addVertex(final Vertex<T> vertex) {
		final Vertex<T> inGraph = getVertexInGraph(vertex);
		if (inGraph != null) {
			return inGraph;
		}
		vertexes.put(vertex.getData(), vertex);
		return vertex;
	}

	public boolean isVertexInGraph(final Vertex<T> vertex) {
		return vertexes.containsKey(vertex.getData());
	}

	/**
	 * Returns the vertex of the graph equal to the given one, or null
	 */
	public Vertex<T> getVertexInGraph(final Vertex<T> vertex) {
		return vertexes.get(vertex.getData());
	}

	/**
	 * Returns whether an edge connects source to target
	 */
	public boolean areConnected(final Vertex<T> source, final Vertex<T> target) {
		return getConnectingEdge(source, target) != null;
	}

	/**
	 * Throws an IllegalArgumentException if a vertex is not in the graph
	 */
	protected void testVertices(final Vertex<T> source, final Vertex<T> target) {
		if (!isVertexInGraph(source) || !isVertexInGraph(target)) {
			throw new IllegalArgumentException("Vertex is not in graph.");
		}
	}

	/**
	 * Removes the vertex from the set of vertexes, leaving the edges
	 */
	protected void removeVertexFromGraph(final Vertex<T> vertex) {
		vertexes.remove(vertex.getData());
	}

	/**
	 * Returns a new list of the vertexes
	 */
	public List<Vertex<T>> getVertexes() {
		return new ArrayList<Vertex<T>>(vertexes.values());
	}

	public int getNbVertexes() {
		return vertexes.size();
	}

	public abstract Edge<T> addEdge(Vertex<T> source, Vertex<T> target);

	public abstract Edge<T> addEdge(Vertex<T> source, Vertex<T> target, String edgeLabel);

	public abstract Edge<T> addEdge(Vertex<T> source, Vertex<T> target, double weight);

	public abstract Edge<T> addEdge(Vertex<T> source, Vertex<T> target, String edgeLabel,
			double weight);

	/**
	 * Adds an edge whose vertexes are in the graph
	 */
	public abstract void addEdge(Edge<T> edge);

	public abstract boolean disconnect(Vertex<T> source, Vertex<T> target);

	public abstract boolean removeVertex(Vertex<T> vertex);

	public abstract Edge<T> getConnectingEdge(Vertex<T> source, Vertex<T> target);

	public abstract boolean isDirected();

	/**
	 * Returns unconnected graphs after removing a vertex from a copy of the
	 * current graph.
	 */
	public abstract Collection<AbstractGraph<T>> removeFromGraph(Vertex<T> vertex);

	/**
	 * Returns the DFS pseudo-tree of the graph
	 */
	public abstract AbstractTree<T> MLSPTree();

	/**
	 * Returns the unconnected parts of the graph
	 */
	public abstract Collection<AbstractGraph<T>> getUnconnectedSubGraphs();
}
