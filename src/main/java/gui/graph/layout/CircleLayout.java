/*
 * Spreads the vertexes at equal angles on one circle centred in the margin-bounded part of the
 * size. initialize first refreshes the graph presentation, then writes each place into the
 * inherited location map, and finally moves the presentations there. reset repeats all of this,
 * and the getters hand back the graph presentation's own collections.
 */
package gui.graph.layout;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.GraphPresentation;
import gui.graph.presentation.VertexPresentation;

import java.awt.geom.Rectangle2D;
import java.util.Set;
import java.util.Vector;

import util.graph.Edge;

/**
 * Places the vertexes evenly on a circle centred in the size.
 * 
 * @param <T>
 *            data-type of each vertex
 */
public class CircleLayout<T extends Comparable<? super T>> extends Layout<T> {

	private final GraphPresentation<T> graph;

	public CircleLayout(GraphPresentation<T> graph) {
		this.graph = graph;
	}

	@Override
	public void initialize() {
		graph.initialize();
		Rectangle2D bounds = getBounds(size);
		// Half the shorter side keeps the whole circle inside the bounds; bounds of 300 by 200
		// give a radius of 100.
		double radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2;
		Vector<VertexPresentation<T>> vertexes = getVertexPresentations();
		for (int i = 0; i < vertexes.size(); i++) {
			// With four vertexes the angles are 0, π/2, π and 3π/2, so the first vertex sits right
			// of the centre.
			double angle = 2 * Math.PI * i / vertexes.size();
			setLocation(vertexes.get(i).getData(), bounds.getCenterX() + radius
					* Math.cos(angle), bounds.getCenterY() + radius * Math.sin(angle));
		}
		// This must come after every setLocation, because presentations move only from the
		// location map.
		updateLocations();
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
