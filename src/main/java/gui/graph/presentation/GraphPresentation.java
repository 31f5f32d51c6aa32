/*
 * Wraps a graph with one presentation object per vertex and per edge. Each is kept both in a
 * Vector, for iteration and paint order, and in a map from vertex data or Edge to its
 * presentation. The graph constructor places vertices at random points within 500x400 and creates
 * one presentation per distinct edge. Element changes and the add and remove methods are forwarded
 * to GraphStateListeners as position or structure events. Between pauseFiringChanges and
 * resumeFiringChanges those events are only recorded as flags, and each kind is delivered once on
 * resume. The mutators update the graph, the Vectors and the maps together.
 */
package gui.graph.presentation;

import gui.graph.layout.RandomLocations;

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

import util.graph.AbstractGraph;
import util.graph.DirectedGraph;
import util.graph.Edge;
import util.graph.UndirectedGraph;
import util.graph.Vertex;

public class GraphPresentation<T extends Comparable<? super T>>
{

  private AbstractGraph<T> graph = null;

  private Vector<VertexPresentation<T>> vertexes = null;

  private Vector<EdgePresentation<T>> edges = null;

  /**
   * Keyed by vertex data, so a second vertex with equal data replaces the first entry while both
   * stay in the vertexes Vector.
   */
  private Map<T, VertexPresentation<T>> vertexesMap = null;

  private Map<Edge<T>, EdgePresentation<T>> edgesMap = null;

  private Vector<GraphStateListener> listeners = null;

  private boolean isDirected;

  private boolean isWeighted;

  public static final int SHIFT = 30;

  /**
   * One shared instance is registered on every element, so element events pass through the fire
   * methods and respect pausing.
   */
  private final ElementStateListener elementStateListener = new ElementStateListener()
  {

    @Override
    public void elementPositionChanged()
    {
      firePositionChanged();

    }

    @Override
    public void elementStructureChanged()
    {
      fireStructureChanged();

    }

  };

  private boolean isPaused;

  /**
   * Set while paused and cleared once resumeFiringChanges has delivered the event; several events
   * during one pause collapse into a single delivery.
   */
  private boolean wasStructureChangedRecieved;

  private boolean wasPositionChangedRecieved;

  public GraphPresentation(final AbstractGraph<T> graph, final boolean isDirected, final boolean isWeighted)
  {

    this.graph = graph;
    this.isDirected = isDirected;
    listeners = new Vector<>();
    vertexes = new Vector<>();
    edges = new Vector<>();
    vertexesMap = new HashMap<>();
    edgesMap = new HashMap<>();

    Map<Vertex<T>, Point2D> locations = new RandomLocations<>(graph.getVertexes(), new Dimension(500,
        400));

    for (Vertex<T> vertex : this.graph.getVertexes())
    {
      Point2D location = locations.get(vertex);
      VertexPresentation<T> vp = new VertexPresentation<T>(vertex, location);
      vp.addElementStateListener(elementStateListener);
      vertexes.add(vp);
      vertexesMap.put(vertex.getData(), vp);
    }

    // A second pass runs after every vertex presentation exists, so both endpoints of an edge can
    // be looked up by data.
    for (Vertex<T> vertex : this.graph.getVertexes())
    {
      for (Edge<T> edge : vertex.getOutgoingEdges())
      {
        // An edge reached again from another vertex, as an undirected edge can be, keeps its first
        // presentation.
        if (edgesMap.containsKey(edge))
        {
          continue;
        }
        VertexPresentation<T> source = vertexesMap.get(vertex.getData());
        Vertex<T> opposite = edge.getOppositeVertex(vertex);
        VertexPresentation<T> target = vertexesMap.get(opposite.getData());
        EdgePresentation<T> ep = new EdgePresentation<>(edge, source, target, isDirected, isWeighted);
        ep.addElementStateListener(elementStateListener);
        edges.add(ep);
        edgesMap.put(edge, ep);
      }
    }

    isPaused = false;
    wasPositionChangedRecieved = false;
    wasStructureChangedRecieved = false;
    this.isWeighted = isWeighted;
    // Pushes the weighted flag into every edge built above; the edges already got the same value
    // through their constructor.
    setWeightedEdges(isWeighted);

  }

  /**
   * Starts with an empty graph of the requested kind and no elements; isPaused keeps its default
   * of false.
   */
  public GraphPresentation(final boolean isDirected, final boolean isWeighted)
  {
    if (isDirected)
    {
      graph = new DirectedGraph<T>();
    }
    else
    {
      graph = new UndirectedGraph<T>();
    }
    this.isWeighted = isWeighted;
    this.isDirected = isDirected;
    listeners = new Vector<>();
    vertexes = new Vector<>();
    edges = new Vector<>();
    vertexesMap = new HashMap<>();
    edgesMap = new HashMap<>();
  }

  public void addGraphStateListener(final GraphStateListener listener)
  {
    listeners.add(listener);
  }

  public void removeGraphStateListener(final GraphStateListener listener)
  {
    listeners.remove(listener);
  }

  private void firePositionChanged()
  {
    // When paused, listeners are not called; the flag lets resumeFiringChanges send the event
    // later.
    if (!isPaused)
    {
      for (GraphStateListener listener : listeners)
      {
        listener.positionChanged();
      }
    }
    else
    {

      wasPositionChangedRecieved = true;
    }

  }

  private void fireStructureChanged()
  {
    if (!isPaused)
    {
      for (GraphStateListener listener : listeners)
      {
        listener.structureChanged();
      }
    }
    else
    {

      wasStructureChangedRecieved = true;
    }
  }

  public void pauseFiringChanges()
  {
    isPaused = true;
  }

  public void resumeFiringChanges()
  {
    // Cleared before firing, so the calls below reach the listeners; position is delivered before
    // structure.
    isPaused = false;
    if (wasPositionChangedRecieved)
    {
      firePositionChanged();
      wasPositionChangedRecieved = false;
    }
    if (wasStructureChangedRecieved)
    {
      fireStructureChanged();
      wasStructureChangedRecieved = false;
    }

  }

  public void paint(final Graphics2D gr, final Color bgColor)
  {
    // Edges are drawn first so that vertices appear on top of the edge ends.
    for (EdgePresentation<T> ep : edges)
    {
      ep.paint(gr, bgColor);
    }
    for (VertexPresentation<T> vp : vertexes)
    {
      vp.paint(gr);
    }
  }

  public void addVertex(final VertexPresentation<T> vp)
  {
    graph.addVertex(vp.getVertex());
    vertexes.add(vp);
    vertexesMap.put(vp.getVertex().getData(), vp);
    vp.addElementStateListener(elementStateListener);
    fireStructureChanged();
  }

  public void removeVertex(final VertexPresentation<T> vp)
  {
    // The edge presentations are dropped while the vertex still lists its edges, before the graph
    // removes it, covering both outgoing and incoming edges.
    for (Edge<T> edge : vp.getVertex().getOutgoingEdges())
    {
      EdgePresentation<T> ep = edgesMap.remove(edge);
      edges.remove(ep);
    }
    for (Edge<T> edge : vp.getVertex().getIncomingEdges())
    {
      EdgePresentation<T> ep = edgesMap.remove(edge);
      edges.remove(ep);
    }

    graph.removeFromGraph(vp.getVertex());
    vertexes.remove(vp);
    vertexesMap.remove(vp.getData());
    vp.removeElementStateListener(elementStateListener);
    fireStructureChanged();
  }

  public void addEdge(final EdgePresentation<T> ep)
  {
    graph.addEdge(ep.getEdge());
    edges.add(ep);
    edgesMap.put(ep.getEdge(), ep);
    ep.addElementStateListener(elementStateListener);
    fireStructureChanged();
  }

  public void removeEdge(final EdgePresentation<T> ep)
  {
    // The graph edge is removed through its endpoints, not through the Edge object.
    graph.disconnect(ep.getEdge().getSource(), ep.getEdge().getTarget());
    edges.remove(ep);
    edgesMap.remove(ep.getEdge());
    ep.removeElementStateListener(elementStateListener);
    fireStructureChanged();
  }

  public boolean areConnected(final VertexPresentation<T> sourcePr, final VertexPresentation<T> destinPr)
  {
    return graph.areConnected(sourcePr.getVertex(), destinPr.getVertex());
  }

  /**
   * Returns the bounding extent from the origin: vertices at x 100 and 300 give a width of 300 +
   * WIDTH + 1. Returns 0x0 with no vertices.
   */
  public Dimension getPreferredSize()
  {
    double resultX = 0;
    double resultY = 0;
    for (VertexPresentation<T> vp : vertexes)
    {
      resultX = Math.max(resultX, vp.getX() + VertexPresentation.WIDTH + 1);
      resultY = Math.max(resultY, vp.getY() + VertexPresentation.HEIGHT + 1);
    }

    return new Dimension((int) resultX, (int) resultY);
  }

  public AbstractGraph<T> getGraph()
  {
    return graph;
  }

  /**
   * Returns the live Vector, so changes made by a caller affect what is painted.
   */
  public Vector<VertexPresentation<T>> getVertexPresentations()
  {
    return vertexes;
  }

  /**
   * A new list of the data keys, in HashMap order.
   */
  public List<T> getVertexes()
  {
    return new ArrayList<>(vertexesMap.keySet());
  }

  public Vector<EdgePresentation<T>> getEdgePresentations()
  {
    return edges;
  }

  public Set<Edge<T>> getEdges()
  {
    // A view backed by edgesMap, so it follows later additions and removals.
    return edgesMap.keySet();
  }

  /**
   * A Set merges an edge seen as both outgoing and incoming; an edge with no presentation adds a
   * null entry.
   */
  public Set<EdgePresentation<T>> getIncidendEdgePresentations(final VertexPresentation<T> vp)
  {
    Set<EdgePresentation<T>> result = new HashSet<>();
    for (Edge<T> edge : vp.getVertex().getOutgoingEdges())
    {
        result.add(edgesMap.get(edge));
    }

    for (Edge<T> edge : vp.getVertex().getIncomingEdges())
    {
        result.add(edgesMap.get(edge));
    }

    return result;
  }

  public boolean isWeighted()
  {
    return isWeighted;
  }

  public boolean isDirected()
  {
    return isDirected;
  }

  public EdgePresentation<T> getPresentationForEdge(final Edge<T> edge)
  {
    return edgesMap.get(edge);
  }

  public VertexPresentation<T> getPresentationForVertex(final Vertex<T> vertex)
  {
    // vertex presentations are keyed by the vertex data
    return vertex == null ? null : vertexesMap.get(vertex.getData());
  }

  public int getVertexCount()
  {

    // Counts distinct data keys, not entries in the vertexes Vector.
    return getVertexes().size();
  }

  public Map<T, Point2D> getLocations()
  {
    Map<T, Point2D> locations = new HashMap<>();
    for (VertexPresentation<T> vertex : vertexes)
    {
      // Keyed by vertex data, using each vertex's centre rather than its corner position.
      locations.put(vertex.getData(), vertex.getCenter());
    }
    return locations;
  }

  public void scale(final double scale)
  {
    for (VertexPresentation<T> vertex : vertexes)
    {
      vertex.scale(scale);
    }
  }

  public void initialize()
  {
    for (VertexPresentation<T> vertex : vertexes)
    {
      vertex.initialize();
    }
  }

  public void setWeightedEdges(final boolean weighted)
  {
    this.isWeighted = weighted;
    for (EdgePresentation<T> edge : edgesMap.values())
    {
      edge.setWeighted(weighted);
    }

  }

  public void setLabeledEdges(final boolean labeled)
  {
    for (EdgePresentation<T> edge : edgesMap.values())
    {
      edge.setLabeled(labeled);
    }
  }

  public void setAssignedVertexes(final boolean assigned)
  {
    // Sets the same labeled flag as setLabeledVertexes.
    for (VertexPresentation<T> vertex : vertexesMap.values())
    {
      vertex.setLabeled(assigned);
    }
  }

  public void setLabeledVertexes(final boolean labeled)
  {
    for (VertexPresentation<T> vertex : vertexesMap.values())
    {
      vertex.setLabeled(labeled);
    }
  }

  public void setScalableVertexes(final boolean scalable)
  {
    for (VertexPresentation<T> vertex : vertexesMap.values())
    {
      vertex.setScalable(scalable);
    }
  }

  public void removeSelectedVertex()
  {
    // Selected vertices are collected first because removeVertex changes the vertexes Vector,
    // which cannot change while it is being iterated.
    Vector<VertexPresentation<T>> selectedVertexes = new Vector<VertexPresentation<T>>();
    for (VertexPresentation<T> vp : vertexes)
    {
      if (vp.isSelected()) selectedVertexes.add(vp);
    }

    for (VertexPresentation<T> vp : selectedVertexes)
    {
      removeVertex(vp);
    }

  }

  public void markPath(final java.util.ArrayList<Vertex<T>> path)
  {
    // For each consecutive pair, marks every edge that contains both vertices: path [a, b, c]
    // marks the a–b and b–c edges. A path of one or zero vertices marks nothing. Earlier marks are
    // kept.
    for (int i = 0; i < path.size() - 1; i++)
    {
      Vertex<T> source = path.get(i);
      Vertex<T> target = path.get(i + 1);
      for (EdgePresentation<T> ep : getEdgePresentations())
      {
        if (ep.getEdge().contains(source) && ep.getEdge().contains(target)) ep.setMarked(true);
      }
    }

  }

  public void unmark()
  {
    EdgePresentation<T> ep;
    // Clears the mark on every edge presentation, whatever path set it.
    for (Iterator<EdgePresentation<T>> itr = getEdgePresentations().iterator(); itr.hasNext();)
    {
      ep = itr.next();
      ep.setMarked(false);
    }

  }

}
