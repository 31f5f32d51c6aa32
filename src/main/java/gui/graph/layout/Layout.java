package gui.graph.layout;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;
import util.graph.Vertex;

/**
 * Base of the layouts: places each vertex, by its data, inside a size.
 * A layout moves the vertex presentations to their places when initialized.
 * 
 * @param <T>
 *            data-type of each vertex
 */
public abstract class Layout<T extends Comparable<? super T>> {

	/**
	 * the place of each vertex
	 */
	protected Map<T, Point2D> locations = new HashMap<T, Point2D>();

	/**
	 * the size to lay out in
	 */
	protected Dimension size = new Dimension(500, 400);

	/**
	 * Computes the places and moves the vertex presentations there
	 */
	public abstract void initialize();

	/**
	 * Computes the places again
	 */
	public abstract void reset();

	public abstract Vector<VertexPresentation<T>> getVertexPresentations();

	public abstract Vector<EdgePresentation<T>> getEdgePresentations();

	public abstract Set<Edge<T>> getEdges();

	public void setSize(Dimension size) {
		this.size = size;
	}

	public double getWidth() {
		return size.getWidth();
	}

	public double getHeight() {
		return size.getHeight();
	}

	/**
	 * Returns the place of a vertex
	 */
	public Point2D transform(T vertex) {
		return locations.get(vertex);
	}

	public void setLocation(T vertex, double x, double y) {
		locations.put(vertex, new Point2D.Double(x, y));
	}

	/**
	 * Places a vertex at a copy of the point
	 */
	public void setLocation(T vertex, Point point) {
		setLocation(vertex, point.getX(), point.getY());
	}

	/**
	 * Moves the place of a vertex by dx and dy
	 */
	public void offsetVertex(T vertex, int dx, int dy) {
		Point2D location = locations.get(vertex);
		if (location != null) {
			setLocation(vertex, location.getX() + dx, location.getY() + dy);
		}
	}

	/**
	 * Returns the vertexes laid out
	 */
	public List<Vertex<T>> getVertexes() {
		List<Vertex<T>> vertexes = new ArrayList<Vertex<T>>();
		for (VertexPresentation<T> vertex : getVertexPresentations()) {
			vertexes.add(vertex.getVertex());
		}
		return vertexes;
	}

	/**
	 * Moves each vertex presentation to the place of its vertex
	 */
	protected void updateLocations() {
		for (VertexPresentation<T> vertex : getVertexPresentations()) {
			vertex.setCenter(transform(vertex.getData()));
		}
	}

	/**
	 * Scales and moves the places x and y of the vertexes into the size,
	 * keeping their proportions
	 */
	protected void fit(Vector<VertexPresentation<T>> vertexes, double[] x, double[] y) {
		Rectangle2D bounds = getBounds(size);
		double minX = x[0], maxX = x[0], minY = y[0], maxY = y[0];
		for (int i = 1; i < x.length; i++) {
			minX = Math.min(minX, x[i]);
			maxX = Math.max(maxX, x[i]);
			minY = Math.min(minY, y[i]);
			maxY = Math.max(maxY, y[i]);
		}
		double scale = Math.min(bounds.getWidth() / Math.max(maxX - minX, 1e-6),
				bounds.getHeight() / Math.max(maxY - minY, 1e-6));
		for (int i = 0; i < x.length; i++) {
			setLocation(vertexes.get(i).getData(), bounds.getCenterX()
					+ (x[i] - (minX + maxX) / 2) * scale, bounds.getCenterY()
					+ (y[i] - (minY + maxY) / 2) * scale);
		}
	}

	/**
	 * Returns the part of a size where a vertex centre leaves the vertex width
	 * and height, and a pixel, as margin, so that the presentation's preferred
	 * size stays within the size; a side too short for both margins shrinks
	 * to its middle.
	 */
	protected static Rectangle2D getBounds(Dimension size) {
		double marginX = Math.min(VertexPresentation.WIDTH + 1, size.getWidth() / 2);
		double marginY = Math.min(VertexPresentation.HEIGHT + 1, size.getHeight() / 2);
		return new Rectangle2D.Double(marginX, marginY, size.getWidth() - 2
				* marginX, size.getHeight() - 2 * marginY);
	}
}
