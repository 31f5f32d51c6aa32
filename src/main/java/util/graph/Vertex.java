/*
 * Graph node that stores one data value and separate sets of outgoing and incoming edges;
 * DirectedGraph fills them by adding each new edge to the source's outgoing set and the target's
 * incoming set. Equality, hashing, ordering and toString all use the data alone, so a fresh Vertex
 * with equal data stands for the stored node. Neighbour queries read the edge sets through
 * getOppositeVertex, and a depth-first search over outgoing edges measures path lengths.
 */
package util.graph;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import util.HashList;

/**
 * Represents a vertex of a graph
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class Vertex<T extends Comparable<? super T>> implements Serializable,
		Comparable<Vertex<? extends T>> {

	/**
	 * Hash sets keyed by Edge.hashCode and Edge.equals, which compare the end vertices by data, so
	 * a second edge with equal ends is not added.
	 */
	private final Set<Edge<T>> outgoingEdges;
	private final Set<Edge<T>> incomingEdges;
	private T data = null;
	private VertexState state;

	public Vertex(T data) {
		state = VertexState.White;
		this.setData(data);
		outgoingEdges = new HashSet<Edge<T>>();
		incomingEdges = new HashSet<Edge<T>>();
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Read-only views; the edge sets change only through the add and remove methods below.
	 */
	public Collection<Edge<T>> getOutgoingEdges() {
		return Collections.unmodifiableCollection(outgoingEdges);
	}

	public Collection<Edge<T>> getIncomingEdges() {
		return Collections.unmodifiableCollection(incomingEdges);
	}

	public void removeEdges() {
		outgoingEdges.clear();
		incomingEdges.clear();
	}

	public void addOutgoingEdge(final Edge<T> edge) {
		outgoingEdges.add(edge);
	}

	public void removeOutgoingEdge(final Edge<T> edge) {
		outgoingEdges.remove(edge);
	}

	public void addIncomingEdge(final Edge<T> edge) {
		incomingEdges.add(edge);
	}

	public void removeIncomingEdge(final Edge<T> edge) {
		incomingEdges.remove(edge);
	}

	/**
	 * Compares data only and ignores edges and state, so a copy with no edges equals the stored
	 * vertex.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if (!(o instanceof Vertex))
			return false;
		final Vertex<T> vertex = (Vertex<T>) o;
		return data.equals(vertex.data);
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public String toString() {
		return data.toString();
	}

	@Override
	public int compareTo(Vertex<? extends T> vertex) {
		return getData().compareTo(vertex.getData());
	}

	public int getDegree() {
		return incomingEdges.size() + outgoingEdges.size();
	}

	/**
	 * Follows outgoing edges only, unlike getNeighborsData and neighbors, which also add the
	 * sources of incoming edges.
	 */
	public HashList<Vertex<T>> getNeighbors() {
		HashList<Vertex<T>> neighbors = new HashList<Vertex<T>>();
		for (Edge<T> edge : getOutgoingEdges()) {
			Vertex<T> opposite = edge.getOppositeVertex(this);
			neighbors.add(opposite);
		}

		return neighbors;
	}

	public HashList<T> getNeighborsData() {
		HashList<T> neighbors = new HashList<T>();
		for (Edge<T> edge : getOutgoingEdges()) {
			Vertex<T> opposite = edge.getOppositeVertex(this);
			neighbors.add(opposite.getData());
		}
		
		for (Edge<T> edge : getIncomingEdges()) {
			Vertex<T> opposite = edge.getOppositeVertex(this);
			neighbors.add(opposite.getData());
		}

		return neighbors;
	}
	
	public HashList<T> neighbors()
	{
		HashList<T> neighbors = new HashList<T>();
		for (Edge<T> edge : getOutgoingEdges()) {
			Vertex<T> opposite = edge.getOppositeVertex(this);
			neighbors.add(opposite.getData());
		}
		
		for (Edge<T> edge : getIncomingEdges()) {
			Vertex<T> opposite = edge.getOppositeVertex(this);
			neighbors.add(opposite.getData());
		}

		return neighbors;
	}
	
	/**
	 * Returns the number of edges of the path that the depth-first search
	 * finds from this vertex to the given one, 0 if it finds none
	 */
	public int getPathDistance(Vertex<T> vertex)
	{
		// Putting this vertex in visited first keeps the search from coming back to it. Example:
		// with edges A->B->C, the search returns [A,B,C], so A.getPathDistance(C) is 3-1=2.
		HashList<Vertex<T>> visited=new HashList<>();
		visited.add(this);
		return DFS(vertex,visited).size()-1;
	}
	
	/**
	 * Searches the given vertex depth first, adding the vertexes reached to
	 * visited
	 * 
	 * @return the path from this vertex to the given one, or this vertex
	 *         alone if the search does not reach it
	 */
	public HashList<Vertex<T>> DFS(Vertex<T> vertex,HashList<Vertex<T>> visited)
	{
		HashList<Vertex<T>> path = new HashList<Vertex<T>>();
		path.add(this);
		// All recursive calls share visited, so a vertex already reached through a branch that
		// missed the target is not tried again. The result is the first path found in the sets'
		// iteration order, not necessarily the shortest.
		for (Edge<T> edge : getOutgoingEdges()) {
			Vertex<T> opposite = edge.getOppositeVertex(this);
			// Stops scanning the remaining edges once a child's path has reached the target.
			if(path.contains(vertex))
				break;
			if(!visited.contains(opposite)) {
				visited.add(opposite);
				HashList<Vertex<T>> rest = opposite.DFS(vertex, visited);
				if(rest.contains(vertex))
					path.addAll(rest);
			}
		}
		return path;
	}

	public VertexState getState() {
		return state;
	}

	public void setState(VertexState state) {
		this.state = state;
	}

	/**
	 * Counts only out-neighbours, as getNeighbors does. The method below counts any state other
	 * than White as visited.
	 */
	public int getNbUnvisitedNeighbors() {
		int nbUnvisited = 0;
		for (Vertex<T> v : getNeighbors()) {
			if (v.getState() == VertexState.White) {
				nbUnvisited++;
			}
		}
		return nbUnvisited;
	}

	public int getNbVisitedNeighbors() {
		int nbVisited = 0;
		for (Vertex<T> v : getNeighbors()) {
			if (v.getState() != VertexState.White) {
				nbVisited++;
			}
		}
		return nbVisited;
	}
}
