package util.graph;

import java.lang.reflect.Constructor;
import java.util.StringTokenizer;

/**
 * Represents an edge of a graph, includes vertexes
 * 
 * @param <T>
 *            data-type of each vertex
 */

public class Edge<T extends Comparable<? super T>> implements
		Comparable<Edge<? super T>> {
	private Vertex<T> source = null;
	private Vertex<T> target = null;
	private String label = null;
	private boolean directed = false;
	private double weight;
	private boolean isBackEdge=false;//at DFS, identify if a edge is back edge; if yes, true, default as false

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target) {
		this(source, target, 0.0, false, "");
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @param weight
	 *            edge weight
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target,
			final double weight) {
		this(source, target, weight, false, "");
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @param directed
	 *            true is directed, false otherwise
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target,
			final boolean directed) {
		this(source, target, 0.0, directed, "");
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @param label
	 *            edge label
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target,
			final String label) {
		this(source, target, 0.0, false, label);
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @param weight
	 *            edge weight
	 * @param directed
	 *            true is directed, false otherwise
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target,
			final double weight, final boolean directed) {
		this(source, target, weight, directed, "");
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @param label
	 *            edge label
	 * @param directed
	 *            true is directed, false otherwise
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target,
			final String label, final boolean directed) {
		this(source, target, 0.0, directed, label);
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source vertex
	 * @param target
	 *            destination vertex
	 * @param weight
	 *            edge weight
	 * @param directed
	 *            true is directed, false otherwise
	 * @param label
	 *            edge label
	 */
	public Edge(final Vertex<T> source, final Vertex<T> target,
			final double weight, final boolean directed, final String label) {
		if (source == null || target == null) {
			throw new IllegalArgumentException("vertexes must be non-null");
		}
		this.source = source;
		this.target = target;
		this.weight = weight;
		this.directed = directed;
		this.label = label;
	}

	public Edge(final Vertex<T> source, final Vertex<T> target,
			final String label, final double weight) {
		this(source, target, weight, false, label);
	}

	/**
	 * Returns destination vertex
	 */
	public Vertex<T> getTarget() {
		return target;
	}

	/**
	 * Returns source vertex
	 */
	public Vertex<T> getSource() {
		return source;
	}

	/**
	 * Returns opposite vertex of an input vertex e.g. For an edge e = {u,v},
	 * getOppositeVertex(u) = v
	 * 
	 * @param vertex
	 *            one end of an edge
	 */
	public Vertex<T> getOppositeVertex(final Vertex<T> vertex) {
		return vertex.equals(source) ? target : vertex.equals(target) ? source
				: null;
	}

	/**
	 * Returns edge weight
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * Sets edge weight
	 * 
	 * @param weight
	 *            edge weight
	 */
	public void setWeight(final double weight) {
		this.weight = weight;
	}

	/**
	 * Returns edge label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets edge label
	 * 
	 * @param label
	 *            edge label
	 */
	public void setLabel(final String label) {
		this.label = label;
	}

	/**
	 * Returns whether edge is directed
	 */
	public boolean isDirected() {
		return directed;
	}

	/**
	 * Sets directed edge
	 * 
	 * @param directed
	 *            true is directed, false otherwise
	 */
	public void setDirected(final boolean directed) {
		this.directed = directed;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof Edge) {
			final Edge<T> e = (Edge<T>) o;
			final Vertex<T> source = e.getSource(), target = e.getTarget();
			if (isDirected()) {
				if (this.source.equals(source) && this.target.equals(target)) {
					return true;
				} else {
					return false;
				}
			} else {

				if ((this.source.equals(source) && this.target.equals(target))
						|| (this.source.equals(target) && this.target
								.equals(source))) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	public boolean contains(final Vertex<T> vertex) {
		if (source.equals(vertex) || target.equals(vertex)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		if (isDirected()) {
			return "(" + getSource() + "," + getTarget() + ")";
		} else {

			return "{" + source + "," + target + "}";
		}
	}

	/**
	 * Constructs an edge from an input line
	 * 
	 * @param string
	 *            edge text such as "{u,v}" or "(u,v)"
	 */
	public static <T extends Comparable<? super T>> Edge<T> fromString(
			String string, Class<T> elementClass) {
		boolean directed = false;
		if (string.startsWith("{")) {
			string = string.substring(string.indexOf("{") + 1,
					string.indexOf("}"));
		} else if (string.startsWith("(")) {
			string = string.substring(string.indexOf("(") + 1,
					string.indexOf(")"));
			directed = true;
		}
		final StringTokenizer tok = new StringTokenizer(string, ",");
		Object[] args = new Object[] { tok.nextToken() };
		Edge<T> edge = null;
		try {
			Constructor<T> constructor = elementClass.getConstructor(String.class);
			final T source = constructor.newInstance(args);
			args = new Object[] { tok.nextToken() };
			final T target = constructor.newInstance(args);
			edge = new Edge<T>(new Vertex<T>(source), new Vertex<T>(target),
					directed);
		} catch (Exception e) {
			throw new IllegalArgumentException(string, e);
		}
		return edge;
	}

	@Override
	public int hashCode() {
		int hsource = source.getData().hashCode();
		int htarget = target.getData().hashCode();
		int min = Math.min(htarget, hsource);
		int max = Math.max(htarget, hsource);
		return max * 1000 + min;
	}

	public String toDOT() {
		if (isDirected()) {
			final StringBuffer sb = new StringBuffer();
			sb.append("\"" + getSource() + "\" -> \"" + getTarget() + "\"");
			sb.append(" [label=\"" + getLabel() + "\"]");
			return sb.toString();
		} else {
			final StringBuffer sb = new StringBuffer();
			sb.append("\"" + getSource() + "\" -> \"" + getTarget() + "\"");
			sb.append(" [label=\"" + getLabel() + "\"]");
			return sb.toString();
		}
	}

	public Edge<T> getDirected(final Vertex<T> source) {
		final Vertex<T> target = getOppositeVertex(source);
		return new Edge<T>(source, target, getWeight(), true, getLabel());
	}

	public void setSource(Vertex<T> source) {
		this.source = source;
	}

	public void setTarget(Vertex<T> target) {
		this.target = target;
	}

	public boolean isBackEdge() {
		return isBackEdge;
	}

	public void setBackEdge(boolean backEdge) {
		isBackEdge = backEdge;
	}

	@Override
	public int compareTo(Edge<? super T> o) {
		return Integer.compare(this.hashCode(), o.hashCode());
	}
}
