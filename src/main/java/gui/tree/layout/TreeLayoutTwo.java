/*
 * Lays out a tree in pixels by giving every node a width equal to its children's widths plus distX
 * between neighbours, then placing the children side by side under their parent. buildTree first
 * fills basePositions through calculateDimensionX. It then walks down from the root with the
 * shared cursor m_currentPoint, whose y moves one distY per level and is restored on the way back
 * up. alreadyDone keeps any vertex from being placed twice within one build. Each placement can
 * enlarge size, and updateTreeLocation finally copies the layout points into the vertex
 * presentations.
 */
package gui.tree.layout;

import gui.graph.layout.Layout;
import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;
import gui.tree.presentation.TreePresentation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;
import util.graph.Vertex;
import util.tree.AbstractTree;
import util.tree.AbstractTreeNode;

/**
 * Lays out a tree top-down: each subtree gets a horizontal extent computed
 * from its children, and children are placed side by side below their parent.
 */
public class TreeLayoutTwo<T extends Comparable<? super T>> extends Layout<T>{
	protected TreePresentation<T>	treePresentation;

	/**
	 * Subtree width in pixels for each vertex, filled by calculateDimensionX and read during
	 * placement.
	 */
	protected Map<T, Integer>	basePositions = new HashMap<T, Integer>();
	protected transient Set<T>	alreadyDone	= new HashSet<T>();

	public static int DEFAULT_DISTX = 50;	// distance between two horizontal nodes
	public static int DEFAULT_DISTY = 50;


	protected int	distX	= DEFAULT_DISTX;
	protected int	distY	= DEFAULT_DISTY;

	/**
	 * Cursor shared by the recursive placement; its x is reset for each node and its y tracks the
	 * current depth.
	 */
	protected transient Point m_currentPoint = new Point();

    /**
     * Creates a new instance for the specified tree with the
     * default X and Y distances.
     */
    public TreeLayoutTwo(final TreePresentation<T> tree) {
    	this(tree, DEFAULT_DISTX, DEFAULT_DISTY);
    }
    /**
     * Creates an instance for the specified tree with the
     * specified X distance and the default Y distance.
     */
    public TreeLayoutTwo(final TreePresentation<T> treePresentation, final int distx) {
        this(treePresentation, distx, DEFAULT_DISTY);
    }
    /**
     * Creates an instance for the specified tree. The given distances are
     * only validated; the actual distances are derived from the layout size.
     * @param treePresentation
     * @param distx Must be positive.
     * @param disty Must be positive.
     */
    public TreeLayoutTwo(final TreePresentation<T> treePresentation, final int distx, final int disty) {
        if(treePresentation == null) {
            throw new IllegalArgumentException("Graph must be non-null");
        }
        if (distx < 1 || disty < 1) {
            throw new IllegalArgumentException("X and Y distances must each be positive");
        }
        this.treePresentation = treePresentation;
        // The checked distx and disty are not stored here; the spacing comes from the layout size
        // instead, with one distX per leaf and one distY per level plus two.
        this.distX = (int)(this.getWidth() / this.getTree().getNumberOfLeaves());
        this.distY = (int)(this.getHeight() / (this.getTree().getDepth() + 2));
		for (T vertex : treePresentation.getVertexes()) {
			locations.put(vertex, new Point2D.Double());
		}
    }

	@Override
	public void initialize() {
		treePresentation.initialize();
		buildTree();
		updateTreeLocation();
	}

    protected void buildTree() {
    	// Starts from the origin and forgets earlier placements, so a rebuild places every vertex
    	// again.
    	this.m_currentPoint = new Point(0, 0);
    	alreadyDone.clear();
        if(this.treePresentation != null && this.getTree().getRoot() != null) {
            Collection<AbstractTreeNode<T>> roots = this.getTree().getSubtrees();
        	calculateDimensionX(roots);
        	AbstractTreeNode<T> root = this.getTree().getRoot();
        	// This recursive call recomputes and overwrites the width of every node under the
        	// root.
        	calculateDimensionX(root);
        	T v = root.getNode().getData();
        	// Puts the root's centre half its width plus distX from the left, so its leftmost
        	// descendant leaf lands at x = distX.
        	m_currentPoint.x += basePositions.get(v)/2 + distX;
        	buildTree(root, this.m_currentPoint.x);
        }
    }

    protected void buildTree(AbstractTreeNode<T> root, int x) {
    	T v = root.getNode().getData();
    	if (!alreadyDone.contains(v)) {
			alreadyDone.add(v);
			// While this node is placed, y equals (depth+1)*distY, because the same amount is
			// taken off again after its children.
			m_currentPoint.y += distY;
			m_currentPoint.x = x;
			setCurrentPositionFor(v);
			int sizeXofCurrent = basePositions.get(v);
			// Left edge of this node's span; the children fill it from left to right.
			int lastX= x - sizeXofCurrent/2;
			int sizeXofChild;
			int startXofChild;
			for (AbstractTreeNode<T> child : root.getChildren()) {
				sizeXofChild = basePositions.get(child.getNode().getData());
				// Example with distX 50: a root of width 50 at x 75 has its left edge at 50, so
				// the first leaf child sits at 50; lastX then becomes 100 and the second leaf sits
				// at 100, with the root midway between them.
				startXofChild = lastX + sizeXofChild/2;
				buildTree(child, startXofChild);
				lastX = lastX + sizeXofChild + distX;
			}
			m_currentPoint.y -= distY;
		}
    }

    private int calculateDimensionX(AbstractTreeNode<T> root) {
        int size = 0;
        int childrenNum = root.getChildren().size();
        if(childrenNum != 0) {
            for (AbstractTreeNode<T> child : root.getChildren()){
            	size += calculateDimensionX(child) + distX;
            }
        }
        // A leaf gets 0. For k children the loop adds k gaps, one more than needed, which this
        // removes: two leaf children give 100 - 50 = 50.
        size = Math.max(0, size - distX);
        basePositions.put(root.getNode().getData(), size);
        return size;
    }
    /**
     * Applies the same width rule to the children of each given node and records the result under
     * that node; size keeps accumulating across the given nodes.
     */
    private int calculateDimensionX(Collection<AbstractTreeNode<T>> roots) {
        int size = 0;
        for (AbstractTreeNode<T> child : roots) {
        	int childrenNum = child.getChildren().size();
            if(childrenNum != 0) {
                for (AbstractTreeNode<T> grandSon : child.getChildren()){
                	size += calculateDimensionX(grandSon) + distX;
                }
            }
            size = Math.max(0, size - distX);
            basePositions.put(child.getNode().getData(), size);
        }
        return size;
    }


    /**
     * Places the vertex at the current point, growing the layout size
     * if the point falls outside it.
     * @param vertex The vertex to place.
     */
    protected void setCurrentPositionFor(T vertex) {
        
        int x = this.m_currentPoint.x;
        int y = this.m_currentPoint.y;

        // A negative coordinate widens the size by its magnitude. A point past the far edge
        // stretches the size so that one distX or distY of margin remains beyond it. This changes
        // the Dimension held in size, which after setSize is the caller's own object.
        if(x < 0) {
            this.size.width -= x;
        }
        if(x > this.size.width - this.distX) {
            this.size.width = x + this.distX;
        }
        if(y < 0) {
            this.size.height -= y;
        }
        if(y > this.size.height - this.distY) {
            this.size.height = y + this.distY;
        }
        this.setLocation(vertex, this.m_currentPoint);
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

	protected void updateTreeLocation() {
		for (VertexPresentation<T> vertex : treePresentation
				.getVertexPresentations())
			vertex.setCenter(transform(vertex.getData()));
	}

	@Override
	public void setSize(Dimension size) {
		if (size != null && treePresentation != null){
			this.size = size;
			// With L leaves the root's width works out to (L-1)*distX, so the leaves run from
			// distX to L*distX, leaving one distX of margin on each side. Likewise, nodes sit from
			// distY down to (depth+1)*distY, leaving one distY below the deepest level.
			this.distX = (int)(this.getWidth() / (this.getTree().getNumberOfLeaves() + 1));
			this.distY = (int)(this.getHeight() / (this.getTree().getDepth() + 2));
			initialize();
		}
	}

	protected void adjustLocations(Dimension oldSize, Dimension size) {
		// Half the size change in each dimension, using integer division, so the drawing stays
		// centred.
		int xOffset = (size.width - oldSize.width) / 2;
		int yOffset = (size.height - oldSize.height) / 2;
		for (Vertex<T> vertex : getVertexes())
			offsetVertex(vertex.getData(), xOffset, yOffset);
	}

	protected AbstractTree<T> getTree() {
		return treePresentation.getTree();
	}
}
