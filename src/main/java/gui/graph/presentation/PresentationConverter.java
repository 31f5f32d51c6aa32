/*
 * Copies a graph presentation so that only its directed or weighted flags change, while keeping
 * each vertex's position and data and each edge's weight and label. Each public method builds an
 * empty presentation with the chosen flags and passes it to a shared copy routine. That routine
 * first clones the vertices and records an original-to-copy map, then rebuilds the edges through
 * that map. Edges must come second because they are resolved against the copied vertices.
 */
package gui.graph.presentation;

import java.util.HashMap;
import java.util.Map;

public class PresentationConverter<T extends Comparable<T>> {

	public static <T extends Comparable<T>> GraphPresentation<T> convertToWeighted(
		GraphPresentation<T> presentation) {
		GraphPresentation<T> copyPres =
			new GraphPresentation<T>(presentation.isDirected(), true);
		copyPresentation(presentation, copyPres, presentation.isDirected(), true);
		return copyPres;
	}

	public static <T extends Comparable<T>> GraphPresentation<T> convertToUnweighted(
		GraphPresentation<T> presentation) {
		GraphPresentation<T> copyPres =
			new GraphPresentation<T>(presentation.isDirected(), false);
		copyPresentation(presentation, copyPres, presentation.isDirected(), false);
		return copyPres;
	}
	
	public static <T extends Comparable<T>> GraphPresentation<T> convertToUndirected(
		GraphPresentation<T> presentation) {
		GraphPresentation<T> copyPres =
			new GraphPresentation<T>(false, presentation.isWeighted());
		copyPresentation(presentation, copyPres, false, presentation.isWeighted());
		return copyPres;
	}
	
	/**
	 * Copied vertices are built from center and data only, so their labeled, selected, marked and
	 * scalable flags fall back to their defaults.
	 */
	private static <T extends Comparable<T>> void copyPresentation(
		GraphPresentation<T> originalPres,
		GraphPresentation<T> copyPres,
		boolean isDirected,
		boolean isWeighted) {
		Map<VertexPresentation<T>, VertexPresentation<T>> copyVertices =
			new HashMap<VertexPresentation<T>, VertexPresentation<T>>();
		for (VertexPresentation<T> vp : originalPres.getVertexPresentations()) {
			VertexPresentation<T> copyVP =
				new VertexPresentation<T>(vp.getCenter(), vp.getVertex().getData());
			copyPres.addVertex(copyVP);
			copyVertices.put(vp, copyVP);
		}
		for (EdgePresentation<T> ep : originalPres.getEdgePresentations()) {
			VertexPresentation<T> copySource =
				copyVertices.get(
					originalPres.getPresentationForVertex(
						ep.getEdge().getSource()));
			VertexPresentation<T> copyDestin =
				copyVertices.get(
					originalPres.getPresentationForVertex(
						ep.getEdge().getTarget()));
			// an already existing connection only takes over the weight
			if (copyPres.areConnected(copySource, copyDestin)) {
				copyPres
					.getGraph()
					.getConnectingEdge(copySource.getVertex(), copyDestin.getVertex())
					.setWeight(ep.getWeight());
			} else {
				EdgePresentation<T> copyEP =
					new EdgePresentation<T>(copySource, copyDestin, isDirected, isWeighted);
				copyEP.setWeight(ep.getWeight());
				copyEP.getEdge().setLabel(ep.getLabel());
				copyPres.addEdge(copyEP);
			}
		}
	}
}
