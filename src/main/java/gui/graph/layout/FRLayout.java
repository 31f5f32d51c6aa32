package gui.graph.layout;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.GraphPresentation;
import gui.graph.presentation.VertexPresentation;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;

/**
 * Fruchterman-Reingold force-directed placement: starting from the current
 * places, neighbours attract, all vertexes nearer than twice the ideal
 * distance repel, and the moves shrink as the temperature cools; then the
 * drawing is scaled into the size.
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class FRLayout<T extends Comparable<? super T>> extends Layout<T> {

	private static final int ITERATIONS = 200;

	private final GraphPresentation<T> graph;

	private final Random random = new Random();

	public FRLayout(GraphPresentation<T> graph) {
		this.graph = graph;
	}

	@Override
	public void initialize() {
		graph.initialize();
		Vector<VertexPresentation<T>> vertexes = getVertexPresentations();
		int n = vertexes.size();
		if (n == 0) {
			return;
		}
		Rectangle2D bounds = getBounds(size);
		Map<T, Integer> index = new HashMap<T, Integer>();
		double[] x = new double[n], y = new double[n];
		for (int i = 0; i < n; i++) {
			index.put(vertexes.get(i).getData(), i);
			x[i] = vertexes.get(i).getX();
			y[i] = vertexes.get(i).getY();
		}
		double k = Math.sqrt(Math.max(1, bounds.getWidth() * bounds.getHeight()) / n);
		double start = Math.max(bounds.getWidth(), bounds.getHeight()) / 10;
		for (int iteration = 0; iteration < ITERATIONS; iteration++) {
			double[] dx = new double[n], dy = new double[n];
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double[] delta = delta(x, y, i, j);
					if (delta[2] < 2 * k) {
						push(dx, dy, i, j, delta, k * k / delta[2]);
					}
				}
			}
			for (EdgePresentation<T> edge : getEdgePresentations()) {
				Integer i = index.get(edge.getSourcePresentation().getData());
				Integer j = index.get(edge.getTargetPresentation().getData());
				if (i != null && j != null && !i.equals(j)) {
					double[] delta = delta(x, y, i, j);
					push(dx, dy, i, j, delta, -delta[2] * delta[2] / k);
				}
			}
			double temperature = start * (1 - (double) iteration / ITERATIONS);
			for (int i = 0; i < n; i++) {
				double length = Math.hypot(dx[i], dy[i]);
				if (length > 0) {
					double step = Math.min(length, temperature) / length;
					x[i] += dx[i] * step;
					y[i] += dy[i] * step;
				}
			}
		}
		fit(vertexes, x, y);
		updateLocations();
	}

	/**
	 * Returns the vector from vertex j to vertex i and its length; vertexes at
	 * the same place get a small random vector.
	 */
	private double[] delta(double[] x, double[] y, int i, int j) {
		double dx = x[i] - x[j], dy = y[i] - y[j];
		double length = Math.hypot(dx, dy);
		if (length < 0.01) {
			double angle = 2 * Math.PI * random.nextDouble();
			dx = 0.01 * Math.cos(angle);
			dy = 0.01 * Math.sin(angle);
			length = 0.01;
		}
		return new double[] { dx, dy, length };
	}

	/**
	 * Pushes vertexes i and j apart by the force, or pulls them together if
	 * it is negative
	 */
	private static void push(double[] dx, double[] dy, int i, int j, double[] delta,
			double force) {
		double fx = delta[0] / delta[2] * force, fy = delta[1] / delta[2] * force;
		dx[i] += fx;
		dy[i] += fy;
		dx[j] -= fx;
		dy[j] -= fy;
	}

	@Override
	public void reset() {
		initialize();
	}

	@Override
	public Vector<VertexPresentation<T>> getVertexPresentations() {
		return graph.getVertexPresentations();
	}

	@Override
	public Vector<EdgePresentation<T>> getEdgePresentations() {
		return graph.getEdgePresentations();
	}

	@Override
	public Set<Edge<T>> getEdges() {
		return graph.getEdges();
	}
}
