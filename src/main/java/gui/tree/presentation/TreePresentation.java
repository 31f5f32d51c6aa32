/*
 * Wraps an AbstractTree with drawable vertex and edge presentations. It keeps them in vectors,
 * which set the painting order, and in maps keyed by vertex data and by edge, which serve lookups.
 * The full constructor places vertexes at random points and builds one presentation per distinct
 * edge, of a back or tree kind. It registers one shared listener on each element, so element
 * changes become position or structure events for the registered GraphStateListeners.
 * pauseFiringChanges holds those events, and resumeFiringChanges replays each kind at most once.
 * Display flags are pushed to each element, and removing a vertex also drops the edge
 * presentations attached to it.
 */
package gui.tree.presentation;

import gui.graph.layout.RandomLocations;
import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.ElementStateListener;
import gui.graph.presentation.GraphStateListener;
import gui.graph.presentation.VertexPresentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;
import util.graph.Vertex;
import util.tree.AbstractTree;

/**
 * Visual presentation of AbstractTree
 * It is used to add visual elements to AbstractTree such as colors,
 * painting, coordinates and so on.
 * TreePresentation is represented as vector of EdgePresentation
 * and vector of VertexPresentation
 *
 * @param <T> Object contained in vertexes
 */
public class TreePresentation<T extends Comparable<? super T>> {
    private AbstractTree<T> tree = null;
    private Vector<VertexPresentation<T>> vertexes = null;
    private Vector<EdgePresentation<T>> edges = null;
    /**
     * Keyed by vertex data rather than by vertex, so two vertexes with equal data would share one
     * entry here while both stay in the vector.
     */
    private Map<T, VertexPresentation<T>> vertexesMap = null;
    /**
     * Keyed by edge; the containsKey check during construction relies on this map to make one
     * presentation per edge.
     */
    private Map<Edge<T>, EdgePresentation<T>> edgesMap = null;
    /**
     * Notified in registration order; a listener added twice is called twice.
     */
    private Vector<GraphStateListener> listeners = null;
    private boolean backEdged;
    private boolean isWeighted;

    public TreePresentation(AbstractTree<T> tree, boolean backEdged, boolean isWeighted) {
        this.tree = tree;
        this.backEdged = backEdged;
        listeners = new Vector<GraphStateListener>();
        vertexes = new Vector<VertexPresentation<T>>();
        edges = new Vector<EdgePresentation<T>>();
        vertexesMap = new HashMap<T, VertexPresentation<T>>();
        edgesMap = new HashMap<Edge<T>, EdgePresentation<T>>();
        // Starting positions are random points within a 500 by 400 area, one per vertex.
        Map<Vertex<T>, Point2D> locations =
            new RandomLocations<T>(tree.getVertexes(), new Dimension(500, 400));
        for (Vertex<T> vertex : this.tree.getVertexes()) {
            Point2D location = locations.get(vertex);
            VertexPresentation<T> vp = new VertexPresentation<T>(vertex, location);
            vp.addElementStateListener(elementStateListener);
            vertexes.add(vp);
            vertexesMap.put(vertex.getData(), vp);
        }
        for (Vertex<T> vertex : this.tree.getVertexes()) {
            for (Edge<T> edge : vertex.getOutgoingEdges()) {
                // An edge object that comes up again while another vertex is scanned is skipped,
                // so each edge gets one presentation.
                if (edgesMap.containsKey(edge)) {
                    continue;
                }
                // The source is the vertex being scanned and the target is the edge's opposite
                // end, so each presentation's direction follows the list in which the edge was
                // first found.
                VertexPresentation<T> source = vertexesMap.get(vertex.getData());
                Vertex<T> opposite = edge.getOppositeVertex(vertex);
                VertexPresentation<T> target = vertexesMap.get(opposite.getData());
                EdgePresentation<T> ep = null;
                // Back edges and other edges get different presentation kinds, and both start with
                // the weighting flag given to the constructor.
                if (edge.isBackEdge()) {
                    ep = new BackEdgePresentation<T>(edge, source, target, isWeighted);
                } else {
                    ep = new TreeEdgePresentation<T>(edge, source, target, isWeighted);
                }
                // All elements share one listener, so a change in any element reaches this
                // object's listeners.
                ep.addElementStateListener(elementStateListener);
                edges.add(ep);
                edgesMap.put(edge, ep);
            }
        }
        isPaused = false;
        wasPositionChangedRecieved = false;
        wasStructureChangedRecieved = false;
        this.isWeighted = isWeighted;
        setWeightedEdges(isWeighted);
    }

    /**
     * Starts with a new empty tree and no presentations; the pause flags keep their default value
     * of false.
     */
    public TreePresentation(boolean backEdged, boolean isWeighted) {
        tree = new AbstractTree<T>();
        this.isWeighted = isWeighted;
        this.backEdged = backEdged;
        listeners = new Vector<GraphStateListener>();
        vertexes = new Vector<VertexPresentation<T>>();
        edges = new Vector<EdgePresentation<T>>();
        vertexesMap = new HashMap<T, VertexPresentation<T>>();
        edgesMap = new HashMap<Edge<T>, EdgePresentation<T>>();
    }

    public void addGraphStateListener(GraphStateListener listener) {
        listeners.add(listener);
    }

    public void removeGraphStateListener(GraphStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * While paused the event is only remembered, and any number of paused changes collapse into
     * one flag.
     */
    private void firePositionChanged() {
        if (!isPaused) {
            for (GraphStateListener listener : listeners) {
                listener.positionChanged();
            }
        } else {
            wasPositionChangedRecieved = true;
        }
    }

    private void fireStructureChanged() {
        if (!isPaused) {
            for (GraphStateListener listener : listeners) {
                listener.structureChanged();
            }
        } else {
            wasStructureChangedRecieved = true;
        }
    }

    private boolean isPaused;
    private boolean wasStructureChangedRecieved;
    private boolean wasPositionChangedRecieved;

    public void pauseFiringChanges() {
        isPaused = true;
    }

    /**
     * isPaused is cleared first so the replayed calls really dispatch. A held position change is
     * sent before a held structure change, each at most once.
     */
    public void resumeFiringChanges() {
        isPaused = false;
        if (wasPositionChangedRecieved) {
            firePositionChanged();
            wasPositionChangedRecieved = false;
        }
        if (wasStructureChangedRecieved) {
            fireStructureChanged();
            wasStructureChangedRecieved = false;
        }
    }


    /**
     * Paints tree. It paints all edges and then all vertexes.
     *
     * @param gr      graphics to paint in
     * @param bgColor background color
     */
    public void paint(Graphics2D gr, Color bgColor) {
        // Edges are drawn before vertexes, so vertexes appear over edge lines; within each group
        // the drawing follows vector order.
        for (EdgePresentation<T> ep : edges) {
            ep.paint(gr, bgColor);
        }
        for (VertexPresentation<T> vp : vertexes) {
            vp.paint(gr);
        }
    }


    /**
     * Removes graph component from graph
     *
     * @param vp component to remove
     */
    public void removeVertex(VertexPresentation<T> vp) {

        // Edge presentations are dropped from both the map and the vector to keep the two
        // collections in step.
        for (Edge<T> edge : vp.getVertex().getOutgoingEdges()) {
            EdgePresentation<T> ep = edgesMap.remove(edge);
            edges.remove(ep);
        }
        for (Edge<T> edge : vp.getVertex().getIncomingEdges()) {
            EdgePresentation<T> ep = edgesMap.remove(edge);
            edges.remove(ep);
        }
        // a tree edge or back edge to vp stands in the outgoing edges of its source
        Iterator<EdgePresentation<T>> it = edgesMap.values().iterator();
        while (it.hasNext()) {
            EdgePresentation<T> ep = it.next();
            if (ep.getTargetPresentation() == vp) {
                it.remove();
                edges.remove(ep);
            }
        }
        vertexes.remove(vp);
        vertexesMap.remove(vp.getData());
        // Detaching the listener stops the removed presentation from raising events. The single
        // structure event fires at the end, after all collections are updated.
        vp.removeElementStateListener(elementStateListener);
        fireStructureChanged();
    }

    public boolean areConnected(VertexPresentation<T> sp,
                                VertexPresentation<T> tp) {
        return tree.areConnected(sp.getVertex(), tp.getVertex());
    }

    /**
     * Gets tree preferred size
     *
     * @return dimension that is big enough to show whole tree
     */
    public Dimension getPreferredSize() {
        // The extent is the largest right and bottom edge over all vertexes plus one pixel, so a
        // vertex at x 50 gives a width of at least 50 + WIDTH + 1. With no vertexes the result is
        // 0 by 0, and fractions are truncated.
        double resultX = 0;
        double resultY = 0;
        for (VertexPresentation<T> vp : vertexes) {
            resultX = Math.max(resultX, vp.getX() +
                                        VertexPresentation.WIDTH + 1);
            resultY = Math.max(resultY, vp.getY() +
                                        VertexPresentation.HEIGHT + 1);
        }
        return new Dimension((int) resultX, (int) resultY);
    }

    /**
     * Listener on vertex or edge.
     * If vertex or edge changes its state (position or structure) fire some
     * graph events
     */
    private final ElementStateListener elementStateListener =
        new ElementStateListener() {

            public void elementPositionChanged() {
                firePositionChanged();
            }

            public void elementStructureChanged() {
                fireStructureChanged();
            }
        };


    public AbstractTree<T> getTree() {
        return tree;
    }

    /**
     * Returns the internal vector itself, so changes made by callers affect painting directly.
     */
    public Vector<VertexPresentation<T>> getVertexPresentations() {
        return vertexes;
    }

    /**
     * Returns a new list of vertex data in hash order, so changing it leaves this object
     * untouched.
     */
    public List<T> getVertexes() {
        return new ArrayList<T>(vertexesMap.keySet());
    }

    public Vector<EdgePresentation<T>> getEdgePresentations() {
        return edges;
    }

    /**
     * Returns the map's key view, which reflects later removals.
     */
    public Set<Edge<T>> getEdges() {
        return edgesMap.keySet();
    }

    public Set<EdgePresentation<T>> getIncidendEdgePresentations(
        VertexPresentation<T> vp) {
        // Uses a set, so an edge found in both the outgoing and incoming lists appears once.
        Set<EdgePresentation<T>> result = new HashSet<EdgePresentation<T>>();
        for (Edge<T> edge : vp.getVertex().getOutgoingEdges()) {
            result.add(edgesMap.get(edge));
        }
        for (Edge<T> edge : vp.getVertex().getIncomingEdges()) {
            result.add(edgesMap.get(edge));
        }
        return result;
    }


    public static final int SHIFT = 30;

    public boolean isWeighted() {
        return isWeighted;
    }

    public boolean isBackEdged() {
        return backEdged;
    }

    public EdgePresentation<T> getPresentationForEdge(Edge<T> edge) {
        return edgesMap.get(edge);
    }

    public VertexPresentation<T> getPresentationForVertex(Vertex<T> vertex) {
        return vertexesMap.get(vertex.getData());
    }

    /**
     * Counts distinct data keys, not the presentations in the vector.
     */
    public int getVertexCount() {
        return getVertexes().size();
    }

    /**
     * Maps each vertex's data to its center point; when two vertexes share data, the later one in
     * the vector wins.
     */
    public Map<T, Point2D> getLocations() {
        Map<T, Point2D> locations = new HashMap<T, Point2D>();
        for (VertexPresentation<T> vertex : vertexes) {
            locations.put(vertex.getData(), vertex.getCenter());
        }
        return locations;
    }

    public void scale(double scale) {
        for (VertexPresentation<T> vertex : vertexes) {
            vertex.scale(scale);
        }
    }

    public void initialize() {
        for (VertexPresentation<T> vertex : vertexes) {
            vertex.initialize();
        }
    }


    public void setWeightedEdges(boolean weighted) {
        // Stores the flag for isWeighted and applies it to every edge presentation currently in
        // the map.
        isWeighted = weighted;
        for (EdgePresentation<T> edge : edgesMap.values()) {
            edge.setWeighted(weighted);
        }
    }

    public void setLabeledEdges(boolean labeled) {
        for (EdgePresentation<T> edge : edgesMap.values()) {
            edge.setLabeled(labeled);
        }
    }

    public void setAssignedVertexes(boolean assigned) {
        for (VertexPresentation<T> vertex : vertexesMap.values()) {
            vertex.setLabeled(assigned);
        }
    }

    public void setLabeledVertexes(boolean labeled) {
        for (VertexPresentation<T> vertex : vertexesMap.values()) {
            vertex.setLabeled(labeled);
        }
    }

    public void setScalableVertexes(boolean scalable) {
        for (VertexPresentation<T> vertex : vertexesMap.values()) {
            vertex.setScalable(scalable);
        }
    }

    public void showBackEdges(boolean show) {
        for (EdgePresentation<T> edge : edgesMap.values()) {
            // Only edges whose underlying edge is a back edge are shown or hidden; other edges
            // keep their current state.
            if (edge.getEdge().isBackEdge()) {
                edge.show(show);
            }
        }
    }

    public void removeSelectedVertex() {
        // Selected vertexes are gathered first because removeVertex removes from the vector being
        // scanned, which would break that iteration. Each removal fires its own structure event.
        Vector<VertexPresentation<T>> selectedVertexes = new Vector<VertexPresentation<T>>();
        for (VertexPresentation<T> vp : vertexes) {
            if (vp.isSelected()) {
                selectedVertexes.add(vp);
            }
        }
        for (VertexPresentation<T> vp : selectedVertexes) {
            removeVertex(vp);
        }
    }

}
