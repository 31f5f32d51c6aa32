/*
 * Draws one graph vertex as an ellipse around a center point and answers hit and area tests on it.
 * The center and the shape are stored separately: setCenter and scale move the shape first and
 * then the center. Listeners hear of position changes only through setCenter. Painting picks its
 * colors from the marked flag first, then the selected flag, and can draw the vertex text
 * centered.
 */
package gui.graph.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import util.graph.Vertex;

@SuppressWarnings("unused")
public class VertexPresentation<T extends Comparable<? super T>> {

	/**
	 * Shared default ellipse size; with integer division the ellipse spans 25 left and right and
	 * 15 above and below the center, and a change affects only shapes built afterwards.
	 */
	public static int WIDTH = 50;

	public static int HEIGHT = 30;
	private final Vertex<T> vertex;
	private boolean labeled = false;
	private boolean scalable = false;
	private boolean selected = false;

	private final Point2D center = new Point2D.Double();
	private Color fillColor = Color.yellow;
	private Color borderColor = Color.blue;
	private Color labelColor = Color.blue;
	private Color fillSelectionColor = Color.red;
	private Color borderSelectionColor = Color.black;
	private Color labelSelectionColor = Color.yellow;

	private final java.util.List<ElementStateListener> listeners;
	private Shape shape = null;

	private boolean marked;

	protected final BasicStroke DASHED_STROKE =
		new BasicStroke(
			1.5f,
			BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND,
			10,
			new float[] { 4.0f },
			0);

	protected Color colorMark = Color.magenta;

	public VertexPresentation(Vertex<T> vertex, Point2D center) {
		this.vertex = vertex;
		// The coordinates are copied into the own center, so later changes to the caller's point
		// don't move the vertex.
		this.center.setLocation(center);
		listeners = new ArrayList<ElementStateListener>();
		shape =
			new Ellipse2D.Double(
				getX() - (WIDTH / 2),
				getY() - (HEIGHT / 2),
				WIDTH,
				HEIGHT);
	}

	public VertexPresentation(Point2D center, T vertex) {
		listeners = new ArrayList<ElementStateListener>();
		this.vertex = new Vertex<T>(vertex);
		this.center.setLocation(center);
		shape =
			new Ellipse2D.Double(
				getX() - (WIDTH / 2),
				getY() - (HEIGHT / 2),
				WIDTH,
				HEIGHT);
	}

	public void addElementStateListener(ElementStateListener listener) {
		listeners.add(listener);
	}

	public void removeElementStateListener(ElementStateListener listener) {
		listeners.remove(listener);
	}

	private void firePositionChanged() {
		for (ElementStateListener listener : listeners)
			listener.elementPositionChanged();
	}

	public Point2D getCenter() {
		// A clone is returned so callers can move the vertex only through setCenter, which keeps
		// the shape and the listeners in step.
		return (Point2D) center.clone();
	}

	public void setCenter(Point2D center) {
		// Translates the shape by the offset from its bounding-box center to the new center, for
		// example from (100,50) to (120,40) by (20,-10), which keeps any scaled size.
		double x = center.getX() - this.shape.getBounds2D().getCenterX();
		double y = center.getY() - this.shape.getBounds2D().getCenterY();
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);
		this.shape = at.createTransformedShape(this.shape);
		this.center.setLocation(center);
		firePositionChanged();
	}

	public void paint(Graphics2D gr) {
		Stroke oldStroke = gr.getStroke();

		// Marked takes priority over selected for the fill color and stroke, and the chosen stroke
		// also applies to the border, whose color follows selection only.
		if (this.isMarked()){
			gr.setColor(this.colorMark);
			gr.setStroke(this.DASHED_STROKE);
		} else if (isSelected()) {
			gr.setColor(this.fillSelectionColor);
			gr.setStroke(new BasicStroke(1.2f));
		} else
			gr.setColor(this.fillColor);
		
		gr.fill(this.shape);
		
		if (isSelected())
			gr.setColor(borderSelectionColor);
		else
			gr.setColor(borderColor);
		
		gr.draw(this.shape);
		
		if (isLabeled()) {
			if (isSelected())
				gr.setColor(this.labelSelectionColor);
			else
				gr.setColor(this.labelColor);
			String label = vertex.toString();

			// show only the text inside the parentheses
			if (label.startsWith("(")) {
				label =
					label.substring(
						label.indexOf("(") + 1,
						label.indexOf(")"));
			}

			Font font = gr.getFont();
            int screenRes = java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
            // The font size follows screen resolution; for example, 96 dpi gives round(13.71) =
            // 14.
            int fontSize = (int) Math.round(screenRes / 7.0);
			
			FontRenderContext context = gr.getFontRenderContext();
			TextLayout layout =
				new TextLayout(
					label,
					new Font(font.getName(), font.getStyle(), fontSize),
					context);
			Rectangle2D bounds = layout.getBounds();
			// Shifts by half the text width and half its height so the text, drawn from its
			// baseline, sits roughly centered on the vertex.
			float x = (float) (getX() - (bounds.getWidth() / 2));
			float y = (float) (getY() + (bounds.getHeight() / 2));
			layout.draw(gr, x, y);
		}
		// Only the stroke is restored; the graphics color stays at the last one set.
		gr.setStroke(oldStroke);
	}

	public Vertex<T> getVertex() {
		return vertex;
	}

	public boolean containsPoint(Point2D point) {
		return this.shape.contains(point);
	}

	/**
	 * Tests only the center against a rectangle given by any two opposite corners, with its edges
	 * counting as inside.
	 */
	public boolean isInRect(double x1, double y1, double x2, double y2) {
		if ((Math.min(x1, x2) <= getX())
			&& (Math.max(x1, x2) >= getX())
			&& (Math.min(y1, y2) <= getY())
			&& (Math.max(y1, y2) >= getY())) {
			return true;
		} else {
			return false;
		}
	}

	public double getX() {
		return center.getX();
	}

	public double getY() {
		return center.getY();
	}

	public T getData() {
		return vertex.getData();
	}

	public String toString() {
		return vertex + ":(" + getX() + "," + getY() + ")";
	}

	public void scale(double scale) {
		// The shape is scaled about the origin, so size and position both grow: center (100,50) at
		// scale 2 ends near (200,100) with a 100x60 ellipse. The new center is read from the
		// integer bounds.
		if (isScalable()) {
			AffineTransform at = new AffineTransform();
			at.scale(scale, scale);
			this.shape = at.createTransformedShape(this.shape);
			double newX = this.shape.getBounds().getCenterX();
			double newY = this.shape.getBounds().getCenterY();
			setCenter(new Point2D.Double(newX, newY));
		} else {
			// The shape is only translated by center*scale - center, so center (100,50) at scale 2
			// moves by (100,50) to (200,100) and keeps its 50x30 size.
			AffineTransform at = new AffineTransform();
			double sx = (getX() * scale) - getX();
			double sy = (getY() * scale) - getY();
			at.translate(sx, sy);
			this.shape = at.createTransformedShape(this.shape);
			double newX = this.shape.getBounds().getCenterX();
			double newY = this.shape.getBounds().getCenterY();
			setCenter(new Point2D.Double(newX, newY));
		}
	}

	public Shape getShape() {
		return shape;
	}

	/**
	 * Replaces the shape without moving the center or notifying listeners.
	 */
	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public Rectangle getBounds() {
		return this.shape.getBounds();
	}

	/**
	 * Rebuilds the default ellipse around the current center, dropping any scaling or custom
	 * shape.
	 */
	public void initialize() {
		this.shape =
			new Ellipse2D.Double(
				getX() - (WIDTH / 2),
				getY() - (HEIGHT / 2),
				WIDTH,
				HEIGHT);
	}

	public boolean isLabeled() {
		return labeled;
	}

	public void setLabeled(boolean labeled) {
		this.labeled = labeled;
	}

	public void select() {
		this.selected = true;
	}

	public void unselect() {
		this.selected = false;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public boolean isScalable() {
		return scalable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setMarked(boolean marked){
		this.marked = marked;
	}
	
	public boolean isMarked(){
		return this.marked;
	}
	
}
