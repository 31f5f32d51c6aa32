package util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.Vector;

import util.tree.AbstractTree;

/**
 * Directed graph which contains set of vertexes and directed edges which have a
 * direction
 * 
 * @param <T>
 *            data-type of each vertex
 */

public class DirectedGraph<T extends Comparable<? super T>> extends
		AbstractGraph<T> {

	/**
	 * Copy constructor
	 * 
	 * @param directedGraph
	 *            graph to copy
	 */
	public DirectedGraph(final DirectedGraph<T> directedGraph) {
		super(directedGraph);
	}

	/**
	 * Default constructor
	 */
	public DirectedGraph() {
		super();
	}

	/**
	 * Adds an edge to the current graph
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 */
	@Override
	public Edge<T> addEdge(final Vertex<T> source, final Vertex<T> target) {
		return addEdge(source, target, 0.0);
	}

	/**
	 * Adds an edge to the current graph
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 */
	@Override
	public Edge<T> addEdge(Vertex<T> source, Vertex<T> target, final String edgeLabel) {
		source = addVertex(source);
		target = addVertex(target);
		final Edge<T> edge = new Edge<T>(source, target, edgeLabel, true);
		source.addOutgoingEdge(edge);
		target.addIncomingEdge(edge);
		return edge;
	}

	/**
	 * Adds an edge to the current graph
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 */
	@Override
	public Edge<T> addEdge(Vertex<T> source, Vertex<T> target, double weight) {
		source = addVertex(source);
		target = addVertex(target);
		final Edge<T> edge = new Edge<T>(source, target, weight, true);
		source.addOutgoingEdge(edge);
		target.addIncomingEdge(edge);
		return edge;
	}

	/**
	 * Adds an edge to the current graph
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 */
	@Override
	public Edge<T> addEdge(Vertex<T> source, Vertex<T> target, String edgeLabel,
			double weight) {
		source = addVertex(source);
		target = addVertex(target);
		final Edge<T> edge = new Edge<T>(source, target, weight, true, edgeLabel);
		source.addOutgoingEdge(edge);
		target.addIncomingEdge(edge);
		return edge;
	}

	@Override
	public void addEdge(final Edge<T> edge) {
		if (isVertexInGraph(edge.getSource())
				&& isVertexInGraph(edge.getTarget())) {
			if (areConnected(edge.getSource(), edge.getTarget())) {
				throw new IllegalArgumentException("Edge already in old.");
			}
		} else {
			throw new IllegalArgumentException("Edge end is not in old.");
		}
		final Vertex<T> source = getVertexInGraph(edge.getSource());
		final Vertex<T> target = getVertexInGraph(edge.getTarget());
		edge.setSource(source);
		edge.setTarget(target);
		source.addOutgoingEdge(edge);
		target.addIncomingEdge(edge);
	}

	/**
	 * Disconnect two vertexes by removing the edge connecting them
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @return true if an edge was removed, false otherwise
	 */
	@Override
	public boolean disconnect(final Vertex<T> source, final Vertex<T> target) {
		testVertices(source, target);
		final Edge<T> edge = getConnectingEdge(source, target);
		if (edge == null) {
			return false;
		}
		getVertexInGraph(source).removeOutgoingEdge(edge);
		getVertexInGraph(target).removeIncomingEdge(edge);
		return true;
	}

	/**
	 * Removes specified vertex
	 * 
	 * @param vertex
	 *            vertex to remove
	 */
	@Override
	public boolean removeVertex(Vertex<T> vertex) {
		if (!isVertexInGraph(vertex)) {
			return false;
		}
		vertex = getVertexInGraph(vertex);

		for (final Edge<T> edge : vertex.getOutgoingEdges()) {
			final Vertex<T> opposite = edge.getOppositeVertex(vertex);
			opposite.removeIncomingEdge(edge);
			getVertexInGraph(opposite).removeIncomingEdge(edge);
		}

		for (final Edge<T> edge : vertex.getIncomingEdges()) {
			final Vertex<T> opposite = edge.getOppositeVertex(vertex);
			opposite.removeOutgoingEdge(edge);
			getVertexInGraph(opposite).removeOutgoingEdge(edge);
		}

		removeVertexFromGraph(vertex);
		return true;
	}

	/**
	 * Returns the edge between vertexes if connected, otherwise returns null
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 */
	@Override
	public Edge<T> getConnectingEdge(final Vertex<T> source,
			final Vertex<T> target) {
		testVertices(source, target);
		for (final Edge<T> edge : getVertexInGraph(source).getOutgoingEdges()) {
			if (edge.getTarget().equals(target)) {
				return edge;
			}
		}
		return null;
	}

	/**
	 * Returns whether edges have direction
	 */
	@Override
	public boolean isDirected() {
		return true;
	}

	/**
	 * Returns unconnected graphs after removing a vertex from a copy of the
	 * current graph.
	 * 
	 * @param vertex
	 *            vertex to remove
	 */
	@Override
	public Collection<AbstractGraph<T>> removeFromGraph(final Vertex<T> vertex) {
		final DirectedGraph<T> graph = new DirectedGraph<T>(this);
		graph.removeVertex(vertex);
		return DFS(graph);
	}

	public static <T extends Comparable<? super T>> Collection<AbstractGraph<T>> DFS(
			DirectedGraph<T> graph) {
		Collection<AbstractGraph<T>> subGraphs = new Vector<AbstractGraph<T>>();
		List<Vertex<T>> unvisitedVertex = graph.getVertexes();
		while (!unvisitedVertex.isEmpty()) {
			final Vertex<T> v = unvisitedVertex.get(0);
			DirectedGraph<T> subGraph = dfsFromVertex(graph, v);
			subGraphs.add(subGraph);
			unvisitedVertex.removeAll(subGraph.getVertexes());
		}

		return subGraphs;
	}

	public static <T extends Comparable<? super T>> DirectedGraph<T> dfsFromVertex(
			DirectedGraph<T> graph, Vertex<T> v) {
		// construct stack of vertexes
		Stack<Vertex<T>> stack = new Stack<Vertex<T>>();
		stack.push(v);
		List<Vertex<T>> visitedVertex = new ArrayList<Vertex<T>>();
		while (!stack.isEmpty()) {
			Vertex<T> w = stack.pop();
			if (!visitedVertex.contains(w)) {
				visitedVertex.add(w);
				for (Edge<T> edge : w.getOutgoingEdges()) {
					stack.push(edge.getTarget());
				}
				for (Edge<T> edge : w.getIncomingEdges()) {
					stack.push(edge.getSource());
				}
			}
		}

		// construct sub-graph
		DirectedGraph<T> dfs = new DirectedGraph<T>();
		for (Vertex<T> w : visitedVertex) {
			dfs.addVertex(new Vertex<T>(w.getData()));
			for (Vertex<T> u : visitedVertex) {
				Edge<T> edge = graph.getConnectingEdge(w, u);
				if (edge != null) {
					dfs.addEdge(new Vertex<T>(w.getData()), new Vertex<T>(u.getData()),
							edge.getLabel(), edge.getWeight());
				}
			}
		}
		return dfs;
	}

	@Override
	public AbstractTree<T> MLSPTree() {
		return null;
	}

	public static <T extends Comparable<? super T>> boolean hasCycle(
			DirectedGraph<T> graph) {
		if (graph == null || graph.getNbVertexes() == 0)
			return false;
		Collection<Vertex<T>> vertexCollect = graph.getVertexes();
		Map<Vertex<T>, Integer> inDegree = new HashMap<Vertex<T>, Integer>();

		long counter = 0;

		// count the in degree of every vertex
		for (Vertex<T> v : vertexCollect) {
			inDegree.put(v, 0);
		}
		for (Vertex<T> v : vertexCollect) {
			for (Edge<T> edge : v.getOutgoingEdges()) {
				Vertex<T> target = edge.getTarget();
				int in = inDegree.get(target);
				inDegree.put(target, in + 1);
			}
		}

		// all elements with in degree 0
		Queue<Vertex<T>> q = new LinkedList<Vertex<T>>();
		for (Vertex<T> v : vertexCollect) {
			if (inDegree.get(v) == 0) {
				q.offer(v);
			}
		}

		if (q.size() == 0) {
			return true;
		}

		counter = 0;
		while (!q.isEmpty()) {
			Vertex<T> v = q.poll();
			for (Edge<T> e : v.getOutgoingEdges()) {
				Vertex<T> w = e.getTarget();
				int in = inDegree.get(w) - 1;
				inDegree.put(w, in);
				if (in == 0) {
					q.offer(w);
				}
			}
			counter++;
		}

		if (counter != vertexCollect.size()) {
			return true;
		}
		return false;
	}

	@Override
	public Collection<AbstractGraph<T>> getUnconnectedSubGraphs() {
		final DirectedGraph<T> graph = new DirectedGraph<T>(this);
		return DFS(graph);
	}
}
