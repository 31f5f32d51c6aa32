package gui.graph.layout;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import util.graph.Vertex;

/**
 * Random places inside a size, one for each vertex: the first places of a
 * presentation, before any layout.
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class RandomLocations<T extends Comparable<? super T>> extends
		HashMap<Vertex<T>, Point2D> {

	private static final long serialVersionUID = 1L;

	private static final Random RANDOM = new Random();

	public RandomLocations(Collection<Vertex<T>> vertexes, Dimension size) {
		Rectangle2D bounds = Layout.getBounds(size);
		for (Vertex<T> vertex : vertexes) {
			put(vertex, new Point2D.Double(bounds.getX() + RANDOM.nextDouble()
					* bounds.getWidth(), bounds.getY() + RANDOM.nextDouble()
					* bounds.getHeight()));
		}
	}
}
