/*
 * Places each tree vertex on screen in two passes over the tree from getTree().getRoot(). position
 * assigns abstract horizontal slots: leaves take consecutive integer slots from left to right,
 * each node records the slot range of its subtree in minX and maxX, and an inner node sits midway
 * between its first and last child. doInit turns the root's slot range and the tree depth into
 * pixel steps and offsets. computeLocation then walks the tree again, turning slot and depth into
 * a point, and updateTreeLocation pushes those points to the vertex presentations.
 */
package gui.tree.layout;

import gui.graph.layout.Layout;
import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;
import gui.tree.presentation.TreePresentation;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;
import util.graph.Vertex;
import util.tree.AbstractTree;
import util.tree.AbstractTreeNode;

public class TreeLayout<T extends Comparable<? super T>> extends Layout<T> {

	/**
	 * Pixel width of one leaf slot, set by doInit from the root's slot range.
	 */
	private double xsteps;

	private double xoffset;

	/**
	 * Pixel height of one tree level, set by doInit from the tree depth.
	 */
	private double ysteps;

	private double yoffset;

	/**
	 * Slot position of each vertex, which may be fractional for an inner node.
	 */
	private Map<T, Double> positions;

	private Map<T, Double> maxX;

	private Map<T, Double> minX;

	private TreePresentation<T> treePresentation;

	public TreeLayout(TreePresentation<T> tree) {
		this.treePresentation = tree;
		positions = new HashMap<T, Double>();
		minX = new HashMap<T, Double>();
		maxX = new HashMap<T, Double>();
		// Each vertex is seeded with zero entries because the getters below unbox the map value,
		// so any vertex they are asked about must already have an entry.
		for (T vertex : tree.getVertexes()) {
			positions.put(vertex, 0.0);
			minX.put(vertex, 0.0);
			maxX.put(vertex, 0.0);
			locations.put(vertex, new Point2D.Double());
		}
	}

	public TreeLayout(TreePresentation<T> tree, Dimension size) {
		this(tree);
		this.size = size;
		initialize();
	}

	@Override
	public void reset() {
		if (getTree().getRoot() == null)
			return;
		// doInit must run before computesLocations, since scaleX and scaleY read the steps and
		// offsets it sets.
		doInit();
		computesLocations();
		updateTreeLocation();
	}

	@Override
	public void initialize() {
		treePresentation.initialize();
		if (getTree().getRoot() == null)
			return;
		doInit();
		computesLocations();
		updateTreeLocation();
	}

	private void doInit() {
		computesPositions();
		T root = getTree().getRootNode().getData();
		// The root's range covers every leaf slot; for example, a width of 600 with slots 0 and 1
		// gives xsteps 300.
		xsteps = this.getWidth()
				/ ((this.getMaxX(root) - this.getMinX(root)) + 1);
		ysteps = this.getHeight() / (getTree().getDepth() + 1);
		// Shifts by half a step so that slot minX lands in the middle of its column: with xsteps
		// 300 and minX 0, slot 0 is drawn at 150 and slot 1 at 450.
		xoffset = xsteps * (0.5 - this.getMinX(root));
		yoffset = ysteps / 2;
	}

	private void computesPositions() {
		position(getTree().getRoot(), 0);
	}

	private void computesLocations() {
		computeLocation(getTree().getRoot(), 0);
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

	protected void updateTreeLocation() {
		for (VertexPresentation<T> vertex : treePresentation
				.getVertexPresentations())
			vertex.setCenter(transform(vertex.getData()));
	}

	protected AbstractTree<T> getTree() {
		return treePresentation.getTree();
	}

	public double getPosition(T vertex) {
		return positions.get(vertex);
	}

	public void setPosition(T vertex, double position) {
		positions.put(vertex, position);
	}

	public double getMinX(T vertex) {
		return minX.get(vertex);
	}

	public void setMinX(T vertex, double minX) {
		this.minX.put(vertex, minX);
	}

	public double getMaxX(T vertex) {
		return maxX.get(vertex);
	}

	public void setMaxX(T vertex, double maxX) {
		this.maxX.put(vertex, maxX);
	}

	private void position(AbstractTreeNode<T> tree, double nextLeafX) {
		T vertex = tree.getNode().getData();
		minX.put(vertex, nextLeafX);
		double firstson = nextLeafX;
		double lastson = nextLeafX;
		if (!tree.isLeaf()) {
			boolean isfirstson = true;
			for (AbstractTreeNode<T> st : tree.getChildren()) {
				T child = st.getNode().getData();
				position(st, nextLeafX);
				// The next sibling starts just after the slots this child used.
				nextLeafX = getMaxX(child) + 1;
				lastson = getPosition(child);
				if (isfirstson) {
					firstson = getPosition(child);
					isfirstson = false;
				}
			}
			// Undoes the last increment so that maxX is the last child's maxX, not one past it.
			nextLeafX--;
		}
		maxX.put(vertex, nextLeafX);
		// Example: a root with two leaf children puts them in slots 0 and 1 and itself at 0.5,
		// which scaleX maps to 300 in the 600-wide case.
		double position = (firstson + lastson) / 2;
		setPosition(vertex, position);
	}

	// Compute location (x,y) of vertex by given node
	public void computeLocation(T vertex, int depth) {
		double x = scaleX(getPosition(vertex));
		double y = scaleY(depth);
		setLocation(vertex, x, y);
	}

	private void computeLocation(AbstractTreeNode<T> tree, int depth) {
		computeLocation(tree.getNode().getData(), depth);
		if (!tree.isLeaf())
			for (AbstractTreeNode<T> st : tree.getChildren())
				computeLocation(st, depth + 1);
	}

	public double scaleX(double position) {
		// The product is truncated to an int before the offset is added.
		return (int) (position * xsteps) + xoffset;
	}

	public double scaleY(int depth) {
		return depth * ysteps + yoffset;
	}

	@Override
	public void setSize(Dimension size) {
		if (size != null && treePresentation != null){
			this.size = size;
			initialize();
		}
		// Runs even when size is null, re-applying the current layout points.
		updateTreeLocation();
	}
	
	protected void adjustLocations(Dimension oldSize, Dimension size) {
		// Moves every vertex by half the change in each dimension, using integer division; growing
		// the width from 600 to 800 shifts each vertex 100 to the right, which keeps the drawing
		// centred.
		int xOffset = (size.width - oldSize.width) / 2;
		int yOffset = (size.height - oldSize.height) / 2;
		for (Vertex<T> vertex : getVertexes())
			offsetVertex(vertex.getData(), xOffset, yOffset);
	}
}
