/*
 * Draws a tree edge as a straight segment from its start point to its end point, with an arrow at
 * the end and an optional label at the midpoint. Every constructor passes isDirected as true and
 * sets control_offset to 0.
 */
package gui.tree.presentation;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Map;

import util.graph.Edge;

/**
 * Represents graphically an edge.
 * 
 */
public class TreeEdgePresentation<T extends Comparable<? super T>> extends EdgePresentation<T> {

	public TreeEdgePresentation(Edge<T> edge,
			Map<T, VertexPresentation<T>> vertexesMap,
			boolean isWeighted) {
		super(edge, vertexesMap, true, isWeighted);
		this.control_offset = 0; // drawn straight
	}

	public TreeEdgePresentation(Edge<T> edge, VertexPresentation<T> source,
			VertexPresentation<T> target, boolean isWeighted) {
		super(edge, source, target, true, isWeighted);
		this.control_offset = 0; // drawn straight
	}
	
	public TreeEdgePresentation(VertexPresentation<T> source,
			VertexPresentation<T> target, boolean isWeighted) {
		super(source, target, true, isWeighted);
		this.control_offset = 0; // drawn straight
	}
		
	@Override
	public void paint(Graphics2D gr, Color bgColor) {
		// Highlighted part
		if (isSelected())
			gr.setColor(colorSelection);
		else
			gr.setColor(color);
		// Both ends come from the inherited getters; the arrow is drawn at the end point and the
		// label halfway between the two.
		Point2D start = getStart();
		Point2D end = getEnd();
		
		Line2D edge = new Line2D.Double(start, end);
		gr.draw(edge);
		if (isDirected)
			drawArrow(gr, end);
		if (isWeighted || isLabeled)
			drawLabelAndWeight(gr, start, end, bgColor);
	}
	
	@Override
	protected void drawLabelAndWeight(Graphics2D gr, Point2D start, Point2D end, Color backgroundColor) {
		String label = "";
		// Text choice: labeled and weighted gives the label, "=" and the weight, for example
		// "a=2.0"; labeled only gives the label; weighted only gives the weight; neither draws
		// nothing.
		if (isLabeled && isWeighted)
			label = getLabel() + "=" + Double.toString(getWeight());
		else if (isLabeled)
			label = getLabel();
		else if (!isWeighted)
			return;
		else
			label = Double.toString(getWeight());
		double x = (start.getX() + end.getX()) / 2;
		double y = (start.getY() + end.getY()) / 2;
		// An empty label becomes one space, so the overload below always receives non-empty text.
		if (label.length() == 0)
			label = " ";
		drawLabelAndWeight(gr, label, x, y, backgroundColor);
	}

	/*
	 * Draw an arrow on the targeted points
	 * @param gr The Graphics2d context to use for drawing this element
	 */
	protected void drawArrow(Graphics2D gr, Point2D end) {
		double dx = target.getX() - source.getX();
		double dy = target.getY() - source.getY();
		// Direction runs from source to target and is taken from the vertex presentations, not
		// from the end point passed in.
		double thetaRadians = (float) Math.atan2(dy, dx);
		// Translating to the end point and then rotating puts the notched arrow at the tip, turned
		// along the edge's direction.
		AffineTransform at = AffineTransform.getTranslateInstance(end.getX(), end.getY());
		at.rotate(thetaRadians);
		Shape arrow = getNotchedArrow(8f, 8.0f, 4.0f);
		arrow = at.createTransformedShape(arrow);
		if (select)
			gr.setColor(colorSelection);
		else
			gr.setColor(color);
		gr.draw(arrow);
	}
}
