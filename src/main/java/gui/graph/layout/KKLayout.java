package gui.graph.layout;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.GraphPresentation;
import gui.graph.presentation.VertexPresentation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;

/**
 * Kamada-Kawai spring placement: a spring joins each two vertexes, as long as
 * the shortest path between them and as stiff as the inverse square of that
 * path; starting from a circle, the vertex under the most force moves, one
 * Newton-Raphson step at a time, then the drawing is scaled into the size.
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class KKLayout<T extends Comparable<? super T>> extends Layout<T> {

	private static final double EPSILON = 0.01;

	private final GraphPresentation<T> graph;

	public KKLayout(GraphPresentation<T> graph) {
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
		double[][] d = distances(vertexes);
		double[] x = new double[n], y = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = Math.cos(2 * Math.PI * i / n) * n;
			y[i] = Math.sin(2 * Math.PI * i / n) * n;
		}
		for (int step = 0; step < 100 * n; step++) {
			int m = 0;
			double[] most = gradient(d, x, y, 0);
			for (int i = 1; i < n; i++) {
				double[] g = gradient(d, x, y, i);
				if (Math.hypot(g[0], g[1]) > Math.hypot(most[0], most[1])) {
					m = i;
					most = g;
				}
			}
			if (Math.hypot(most[0], most[1]) < EPSILON) {
				break;
			}
			double det = most[2] * most[3] - most[4] * most[4];
			if (det == 0) {
				break;
			}
			x[m] += (most[4] * most[1] - most[3] * most[0]) / det;
			y[m] += (most[4] * most[0] - most[2] * most[1]) / det;
		}
		fit(vertexes, x, y);
		updateLocations();
	}

	/**
	 * Returns the shortest path lengths between the vertexes, a path one
	 * longer than the longest standing for no path
	 */
	private double[][] distances(Vector<VertexPresentation<T>> vertexes) {
		int n = vertexes.size();
		Map<T, Integer> index = new HashMap<T, Integer>();
		for (int i = 0; i < n; i++) {
			index.put(vertexes.get(i).getData(), i);
		}
		boolean[][] adjacent = new boolean[n][n];
		for (EdgePresentation<T> edge : getEdgePresentations()) {
			Integer i = index.get(edge.getSourcePresentation().getData());
			Integer j = index.get(edge.getTargetPresentation().getData());
			if (i != null && j != null) {
				adjacent[i][j] = adjacent[j][i] = true;
			}
		}
		double[][] d = new double[n][n];
		double longest = 0;
		for (int i = 0; i < n; i++) {
			Arrays.fill(d[i], -1);
			d[i][i] = 0;
			LinkedList<Integer> queue = new LinkedList<Integer>();
			queue.add(i);
			while (!queue.isEmpty()) {
				int u = queue.removeFirst();
				for (int v = 0; v < n; v++) {
					if (adjacent[u][v] && d[i][v] < 0) {
						d[i][v] = d[i][u] + 1;
						longest = Math.max(longest, d[i][v]);
						queue.add(v);
					}
				}
			}
		}
		for (double[] row : d) {
			for (int j = 0; j < n; j++) {
				row[j] = row[j] < 0 ? longest + 1 : row[j];
			}
		}
		return d;
	}

	/**
	 * Returns, for the springs on vertex m, the energy's first derivatives by
	 * x and y, then its second derivatives by x x, y y and x y; each spring
	 * is as long as the path, a unit an edge.
	 */
	private static double[] gradient(double[][] d, double[] x, double[] y, int m) {
		double[] g = new double[5];
		for (int i = 0; i < x.length; i++) {
			if (i == m) {
				continue;
			}
			double dx = x[m] - x[i], dy = y[m] - y[i];
			double distance = Math.max(Math.hypot(dx, dy), 1e-6);
			double k = 1 / (d[m][i] * d[m][i]), l = d[m][i];
			double cube = distance * distance * distance;
			g[0] += k * (dx - l * dx / distance);
			g[1] += k * (dy - l * dy / distance);
			g[2] += k * (1 - l * dy * dy / cube);
			g[3] += k * (1 - l * dx * dx / cube);
			g[4] += k * l * dx * dy / cube;
		}
		return g;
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
