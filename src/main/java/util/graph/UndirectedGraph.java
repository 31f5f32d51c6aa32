/*
 * Undirected graph in which one Edge object sits in the outgoing-edge lists of both its ends, so
 * neighbour and connecting-edge lookups work from either side. The vertex-pair addEdge variants
 * resolve their ends through addVertex and always attach to the graph's own Vertex instances;
 * addEdge(Edge) instead requires both ends present and not yet connected. getUnconnectedSubGraphs
 * copies each connected part into a new graph with fresh vertexes, and removeFromGraph does the
 * same on a copy with one vertex removed. MLSPTree, which TreeOrder runs on each part, builds the
 * DFS pseudo-tree.
 */
package util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import util.tree.AbstractTree;
import util.tree.AbstractTreeNode;

/**
 * Undirected graph which contains set of vertexes and undirected edges; an
 * edge stands in the outgoing edges of both its ends
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class UndirectedGraph<T extends Comparable<? super T>> extends
		AbstractGraph<T> {

	/**
	 * Copy constructor
	 * 
	 * @param undirectedGraph
	 *            graph to copy
	 */
	public UndirectedGraph(final UndirectedGraph<T> undirectedGraph) {
		super(undirectedGraph);
	}

	/**
	 * Default constructor
	 */
	public UndirectedGraph() {
		super();
	}

	@Override
	public Edge<T> addEdge(final Vertex<T> source, final Vertex<T> target) {
		return addEdge(source, target, 0.0);
	}

	@Override
	public Edge<T> addEdge(final Vertex<T> source, final Vertex<T> target, final String edgeLabel) {
		// addVertex returns the equal vertex already present or adds this one, so missing ends are
		// added; there is no connection check here, and CentralizedAO and getUnconnectedSubGraphs
		// call areConnected first.
		return connect(new Edge<T>(addVertex(source), addVertex(target), edgeLabel, false));
	}

	@Override
	public Edge<T> addEdge(final Vertex<T> source, final Vertex<T> target, final double weight) {
		return connect(new Edge<T>(addVertex(source), addVertex(target), weight, false));
	}

	@Override
	public Edge<T> addEdge(final Vertex<T> source, final Vertex<T> target, final String edgeLabel,
			final double weight) {
		return connect(new Edge<T>(addVertex(source), addVertex(target), weight, false, edgeLabel));
	}

	@Override
	public void addEdge(final Edge<T> edge) {
		if (isVertexInGraph(edge.getSource())
				&& isVertexInGraph(edge.getTarget())) {
			if (areConnected(edge.getSource(), edge.getTarget())) {
				throw new IllegalArgumentException("Edge already in graph.");
			}
		} else {
			throw new IllegalArgumentException("Edge end is not in graph.");
		}
		// Rebinds the ends to the graph's own instances, found by data, so the edge links the
		// vertexes that hold the outgoing lists.
		edge.setSource(getVertexInGraph(edge.getSource()));
		edge.setTarget(getVertexInGraph(edge.getTarget()));
		connect(edge);
	}

	/**
	 * puts the edge in the outgoing edges of both its ends
	 */
	private Edge<T> connect(final Edge<T> edge) {
		edge.getSource().addOutgoingEdge(edge);
		edge.getTarget().addOutgoingEdge(edge);
		return edge;
	}

	@Override
	public boolean disconnect(final Vertex<T> source, final Vertex<T> target) {
		// An end missing from the graph throws IllegalArgumentException rather than returning
		// false.
		testVertices(source, target);
		final Edge<T> edge = getConnectingEdge(source, target);
		if (edge == null) {
			return false;
		}
		getVertexInGraph(source).removeOutgoingEdge(edge);
		getVertexInGraph(target).removeOutgoingEdge(edge);
		return true;
	}

	@Override
	public boolean removeVertex(final Vertex<T> vertex) {
		if (!isVertexInGraph(vertex)) {
			return false;
		}
		final Vertex<T> inGraph = getVertexInGraph(vertex);
		// Only the opposite ends drop the edge; the vertex then leaves the map through
		// removeVertexFromGraph.
		for (final Edge<T> edge : new ArrayList<Edge<T>>(inGraph.getOutgoingEdges())) {
			getVertexInGraph(edge.getOppositeVertex(inGraph)).removeOutgoingEdge(edge);
		}
		removeVertexFromGraph(vertex);
		return true;
	}

	@Override
	public Edge<T> getConnectingEdge(final Vertex<T> source, final Vertex<T> target) {
		testVertices(source, target);
		for (final Edge<T> edge : getVertexInGraph(source).getOutgoingEdges()) {
			// An edge matches when its end opposite source equals target, whichever end it was
			// created from.
			if (target.equals(edge.getOppositeVertex(source))) {
				return edge;
			}
		}
		return null;
	}

	@Override
	public boolean isDirected() {
		return false;
	}

	@Override
	public Collection<AbstractGraph<T>> removeFromGraph(final Vertex<T> vertex) {
		// The copy has its own vertexes and edges, so removing the vertex leaves this graph
		// unchanged.
		final UndirectedGraph<T> graph = new UndirectedGraph<T>(this);
		graph.removeVertex(vertex);
		return graph.getUnconnectedSubGraphs();
	}

	@Override
	public Collection<AbstractGraph<T>> getUnconnectedSubGraphs() {
		final Collection<AbstractGraph<T>> subGraphs = new Vector<AbstractGraph<T>>();
		// Each pass starts at the first unvisited vertex, so parts come in insertion order: with
		// a,b,c,d added and edges a-c, b-d, the parts are {a,c} then {b,d}.
		final List<Vertex<T>> unvisited = getVertexes();
		while (!unvisited.isEmpty()) {
			final UndirectedGraph<T> subGraph = new UndirectedGraph<T>();
			final Stack<Vertex<T>> stack = new Stack<Vertex<T>>();
			stack.push(unvisited.remove(0));
			while (!stack.isEmpty()) {
				final Vertex<T> v = stack.pop();
				subGraph.addVertex(new Vertex<T>(v.getData()));
				for (final Vertex<T> w : v.getNeighbors()) {
					// remove returns true only once per vertex, so it marks w visited as it is
					// pushed and no vertex is pushed twice.
					if (unvisited.remove(w)) {
						stack.push(getVertexInGraph(w));
					}
				}
			}
			// Each edge is met from both ends; the areConnected test copies it only once.
			for (final Vertex<T> v : subGraph.getVertexes()) {
				for (final Edge<T> edge : getVertexInGraph(v).getOutgoingEdges()) {
					final Vertex<T> source = subGraph.getVertexInGraph(edge.getSource());
					final Vertex<T> target = subGraph.getVertexInGraph(edge.getTarget());
					if (!subGraph.areConnected(source, target)) {
						subGraph.addEdge(source, target, edge.getLabel(), edge.getWeight());
					}
				}
			}
			subGraphs.add(subGraph);
		}
		return subGraphs;
	}

	/**
	 * Returns the DFS pseudo-tree of the graph: rooted at the smallest vertex,
	 * children visited in ascending order, and each other edge of the graph a
	 * back edge from the descendant to its ancestor. Vertexes that the root
	 * does not reach are left out.
	 */
	@Override
	public AbstractTree<T> MLSPTree() {
		final List<Vertex<T>> vertexes = getVertexes();
		if (vertexes.isEmpty()) {
			return new AbstractTree<T>();
		}
		final Vertex<T> root = Collections.min(vertexes);
		final AbstractTreeNode<T> rootNode = new AbstractTreeNode<T>(root);
		dfsTree(root, rootNode, new ArrayList<AbstractTreeNode<T>>(), new ArrayList<T>());
		return new AbstractTree<T>(rootNode);
	}

	/**
	 * @param path
	 *            the nodes from the root to the parent of vertex
	 * @param visited
	 *            the data of the vertexes already in the tree
	 */
	private void dfsTree(final Vertex<T> vertex, final AbstractTreeNode<T> node,
			final List<AbstractTreeNode<T>> path, final List<T> visited) {
		visited.add(vertex.getData());
		final List<Vertex<T>> neighbors = vertex.getNeighbors();
		// Sorting the neighbours makes the children come in ascending order.
		Collections.sort(neighbors);
		for (final Vertex<T> w : neighbors) {
			final Edge<T> edge = getConnectingEdge(vertex, w);
			if (!visited.contains(w.getData())) {
				final AbstractTreeNode<T> child = new AbstractTreeNode<T>(w);
				node.addChild(child, new Edge<T>(node.getNode(), child.getNode(),
						edge.getWeight(), true, edge.getLabel()));
				// path ends at node during the recursion, so the child sees its ancestors.
				path.add(node);
				dfsTree(getVertexInGraph(w), child, path, visited);
				path.remove(path.size() - 1);
			} else {
				// The last path entry is the parent, reached by a tree edge, so it is skipped: at
				// b with path [r,a], an edge b-r becomes a back edge and b-a does not.
				for (int i = 0; i < path.size() - 1; i++) {
					final AbstractTreeNode<T> ancestor = path.get(i);
					if (ancestor.getNode().equals(w)) {
						final Edge<T> backEdge = new Edge<T>(node.getNode(), ancestor.getNode(),
								edge.getWeight(), true, edge.getLabel());
						backEdge.setBackEdge(true);
						node.addEdge(backEdge);
					}
				}
			}
		}
	}
}
