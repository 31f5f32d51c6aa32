/*
 * Draws a tree back edge in gray, or dark gray when selected, and only while show is set; every
 * constructor starts it hidden. When it is shown, paint swaps in a dashed stroke around the
 * inherited drawing.
 */
package gui.tree.presentation;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Map;

import util.graph.Edge;

public class BackEdgePresentation<T extends Comparable<? super T>> extends EdgePresentation<T> {
	
	public BackEdgePresentation(Edge<T> edge,
			Map<T, VertexPresentation<T>> vertexesMap, boolean isDirected,
			boolean isWeighted) {
		super(edge, vertexesMap, isDirected, isWeighted);
		this.color = Color.gray;
		this.colorSelection = Color.darkGray;
		this.show = false;
	}

	public BackEdgePresentation(Edge<T> edge, VertexPresentation<T> source,
			VertexPresentation<T> target, boolean isDirected, boolean isWeighted) {
		super(edge, source, target, isDirected, isWeighted);
		this.color = Color.gray;
		this.colorSelection = Color.darkGray;
		this.show = false;
	}

	public BackEdgePresentation(Edge<T> edge, VertexPresentation<T> source,
			VertexPresentation<T> target, boolean isWeighted) {
		// Delegates with isDirected set to false, so this form always builds an undirected edge.
		this(edge, source, target, false, isWeighted);
		this.color = Color.gray;
		this.colorSelection = Color.darkGray;
		this.show = false;
	}

	public BackEdgePresentation(VertexPresentation<T> source, VertexPresentation<T> target,
			boolean isDirected, boolean isWeighted) {
		super(source, target, isDirected, isWeighted);
		this.color = Color.gray;
		this.colorSelection = Color.darkGray;
		this.show = false;
	}
	@Override
	public void paint(Graphics2D gr, Color bgColor) {
		if (show) {
			// Keeps the caller's stroke so that the dash does not carry over to whatever is drawn
			// next with the same Graphics2D.
			Stroke actualStroke = gr.getStroke();
			gr.setStroke(DASHED_STROKE);
			super.paint(gr, bgColor);
			gr.setStroke(actualStroke);
		}
	}

}
