package util.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.graph.Edge;
import util.graph.Vertex;

/**
 * A tree over a root AbstractTreeNode; an empty tree has no root.
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class AbstractTree<T extends Comparable<? super T>> {

	private AbstractTreeNode<T> root = null;

	/**
	 * an empty tree
	 */
	public AbstractTree() {
	}

	public AbstractTree(final AbstractTreeNode<T> root) {
		this.root = root;
	}

	public AbstractTreeNode<T> getRoot() {
		return root;
	}

	/**
	 * Returns the vertex of the root
	 */
	public Vertex<T> getRootNode() {
		return root == null ? null : root.getNode();
	}

	public int getDepth() {
		return root == null ? 0 : root.getDepth();
	}

	public int getNumberOfLeaves() {
		return root == null ? 0 : root.getNumberOfLeaves();
	}

	/**
	 * Returns every subtree but the whole tree
	 */
	public Collection<AbstractTreeNode<T>> getSubtrees() {
		return root == null ? new ArrayList<AbstractTreeNode<T>>() : root.getSubtrees();
	}

	/**
	 * Returns the vertexes of the nodes, which hold the tree and back edges
	 */
	public List<Vertex<T>> getVertexes() {
		return root == null ? new ArrayList<Vertex<T>>()
				: new ArrayList<Vertex<T>>(root.getSubtreeVertexes());
	}

	/**
	 * Returns whether a tree or back edge joins the two vertexes
	 */
	public boolean areConnected(final Vertex<T> source, final Vertex<T> target) {
		for (final Vertex<T> vertex : getVertexes()) {
			for (final Edge<T> edge : vertex.getOutgoingEdges()) {
				if (edge.contains(source) && edge.contains(target)) {
					return true;
				}
			}
		}
		return false;
	}
}
