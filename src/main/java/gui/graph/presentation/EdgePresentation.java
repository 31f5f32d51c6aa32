/*
 * Draws one graph edge as a quadratic curve between two vertex presentations and answers hit tests
 * on it. paint builds a transform that maps a unit segment from (0,0) to (1,0) onto the line
 * between the source and target positions, and bends that segment by control_offset. For directed
 * edges it adds a notched arrowhead where the curve enters the target ellipse, and a label at the
 * curve's middle when weighted or labeled. getCurveTransform rebuilds the same transform so that
 * containsPoint, isWeightSelected and getUpperLeftWeightPoint work on the drawn geometry; the two
 * weight-box methods rely on text sizes stored by the latest paint. setWeight writes through to
 * the Edge and notifies registered ElementStateListeners.
 */
package gui.graph.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.graph.Edge;
import util.graph.Vertex;

public class EdgePresentation<T extends Comparable<? super T>> {
    
    /**
     * Model edge that supplies the endpoints, weight and label; setWeight writes into it instead
     * of keeping a value here.
     */
    private final Edge<T> edge;
    
    // arrow params
    protected final float base = 8f;
    /**
     * Together with base (8) and notch_height, sizes the notched arrowhead that paint draws: tip
     * at the curve's entry point, wings 8 px back and 4 px to either side, notch 4 px back.
     */
    protected final float height = 8f;
    protected final float notch_height = 4f;
    
    /**
     * One constructor looks these up in a vertex map, so a vertex whose data is absent from that
     * map leaves the field null.
     */
    protected VertexPresentation<T> source = null;
    protected VertexPresentation<T> target = null;
    protected boolean isDirected;
    protected boolean isWeighted;
    /**
     * isDirected decides the arrowhead, and isWeighted and isLabeled decide the label text;
     * isLabeled starts false and changes only through setLabeled.
     */
    protected boolean isLabeled;
    protected boolean show = true;
    
    // фактическое расстояние, на котором наиболее близко подведена мышка к ребру(нужно для выделения ребер)
    protected static final int SELECTING_DISTANCE = 5;
    
    // tmp
    protected static final int ARROW_WIDTH = 3;
    protected static final int ARROW_LENGTH = 10;
    /**
     * sqrt(10² + 3²) ≈ 10.44, the side of the non-interactive triangle, so its back corners land
     * 10 px along and 3 px across the edge direction.
     */
    protected static final double ARROW_SIDE = Math.sqrt(ARROW_LENGTH * ARROW_LENGTH + ARROW_WIDTH * ARROW_WIDTH);
    
    
    // ричуем персонализированую штучку
    protected final BasicStroke DASHED_STROKE = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 
                                10, new float[]{4}, 0);
    /**
     * Drawn under the 1.2 px edge line when the edge is marked, leaving a colored border of about
     * 1.15 px on each side.
     */
    protected final BasicStroke ROUND_STROKE =  new BasicStroke(3.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    
    // смещение весов от середины ребер
    public static final int WEIGHT_SHIFT = 2;
    
    // высота и ширина стринга веса ребра
    protected int weightWidth;
    /**
     * Pixel size of the last label measured in drawLabelAndWeight; both stay zero until the first
     * labeled paint and feed the weight hit box and its corner point.
     */
    protected int weightHeight;
    
    
    /**
     * Observers told about structure changes; here only setWeight triggers a notification.
     */
    protected final List<ElementStateListener> listeners;
    
    // manipulating with line
    protected double control_offset = 10;
    /**
     * When set, the line, arrow and label switch to the selection colors.
     */
    protected boolean select = false;
    
    // colors
    protected Color color = Color.black; // цвет ребра
    protected Color colorLabel = Color.blue; // цвет лейбла on/off
    protected Color colorMark = Color.magenta; // цвет "границы" ребра после маркировки
    protected Color colorSelection = Color.red;
    protected Color colorSelectionLabel = Color.black;
    
    private boolean marked = false;
    
    /**
     * Resolves both presentations by the data of the edge's endpoint vertices, so the map must be
     * keyed by that data.
     */
    public EdgePresentation(Edge<T> edge, Map<T, VertexPresentation<T>> vertexesMap, boolean isDirected, boolean isWeighted) {
        this.edge = edge;
        this.isWeighted = isWeighted;
        this.isDirected = isDirected;
        this.source = vertexesMap.get(edge.getSource().getData());
        this.target = vertexesMap.get(edge.getTarget().getData());
        listeners = new ArrayList<>();
    }
    
    public EdgePresentation(Edge<T> edge, VertexPresentation<T> source, VertexPresentation<T> target, boolean isDirected, boolean isWeighted) {
        this.edge = edge;
        this.source = source;
        this.target = target;
        this.isWeighted = isWeighted;
        this.isDirected = isDirected;
        listeners = new ArrayList<>();
    }
    
    /**
     * Takes directedness from the edge itself instead of from a separate flag.
     */
    public EdgePresentation(Edge<T> edge, VertexPresentation<T> source, 
            VertexPresentation<T> target, boolean isWeighted) {
        this(edge, source, target, edge.isDirected(), isWeighted);
    }
    
    /**
     * Builds a fresh model Edge from the two presentations' vertices instead of receiving one.
     */
    public EdgePresentation(VertexPresentation<T> source, 
            VertexPresentation<T> target, boolean isDirected, boolean isWeighted) {
        this.edge = new Edge<>(source.getVertex(), target.getVertex(), isDirected);
        this.source = source;
        this.target = target;
        this.isWeighted = isWeighted;
        this.isDirected = isDirected;
        listeners = new ArrayList<>();
    }
    
    public void addElementStateListener(ElementStateListener listener) {
        listeners.add(listener);
    }
    
    public void removeElementStateListener(ElementStateListener listener) {
        listeners.remove(listener);
    }
    
    private void fireStructureChanged() {
        for (ElementStateListener listener : listeners) {
            listener.elementStructureChanged();
        }
    }
    
    /**
     * Returns the point where the ray from end toward start crosses an ellipse around end. The
     * ellipse's semi-axes are half the width and height of the source shape's bounds, and the
     * source size is used even when end is the target. The angle is the ellipse's parametric
     * angle: scaling by a/b makes (a cos, b sin) point along the true direction. With a 40×40
     * shape, start (100,0) and end (0,0) give alpha 0 and return (20,0).
     */
    protected Point2D calculatePoint2D(Point2D start, Point2D end) {
        double a = source.getShape().getBounds2D().getWidth() / 2;
        double b = source.getShape().getBounds2D().getHeight() / 2;
        double alpha = Math.atan((start.getY() - end.getY()) * a / ((start.getX() - end.getX()) * b));
        // atan only covers -π/2..π/2, so when start lies left of end the angle turns half a
        // circle; start (-100,0) then yields (-20,0). Equal x values make the quotient infinite,
        // atan gives ±π/2, and the point lies straight above or below end.
        if (start.getX() - end.getX() < 0) {
            alpha += Math.PI;
        }

        double x = end.getX() + a * Math.cos(alpha);
        double y = end.getY() + b * Math.sin(alpha);
        
        return new Point2D.Double(x, y);
    }
    
    /**
     * Point on the source outline facing the target; the asserts only run with assertions enabled.
     */
    public Point2D getStart() {
        Point2D sourceCenter = source.getCenter();
        assert sourceCenter != null : "sourceCenter is null for source:" + source;
        Point2D targetCenter = target.getCenter();
        assert targetCenter != null : "targetCenter is null for target:" + target;
        return calculatePoint2D(targetCenter, sourceCenter);
    }
    
    /**
     * Point on the target outline facing the source; containsPoint and isInRect use these points,
     * not the centers.
     */
    public Point2D getEnd() {
        Point2D sourceCenter = source.getCenter();
        Point2D targetCenter = target.getCenter();
        return calculatePoint2D(sourceCenter, targetCenter); 
    }
    
    public Edge<T> getEdge() {
        return edge;
    }
    
    // рисуем персональнаю штучку
    public void paint(Graphics2D gr, Color bgColor) {        
        // The halo goes down before the edge line so the thin line sits on top, and the stroke is
        // restored before the arrow and label are drawn.
        Stroke oldStroke = gr.getStroke();
        // ---- construct a path ----
        //must start at (0,0) and end at (1,0), for my transform
        AffineTransform at = AffineTransform.getTranslateInstance(source.getX(), source.getY());
        // Translating to the source, rotating to the target direction and stretching x by the
        // distance puts local (1,0) on the target; source (0,0) and target (30,40) give an angle
        // of ≈0.927 rad and a scale of 50.
        double dx = target.getX() - source.getX();
        double dy = target.getY() - source.getY();
        double thetaRadians = (float)Math.atan2(dy, dx);
        at.rotate(thetaRadians);
        double dist = Math.sqrt(dx * dx + dy * dy);
        // scale to fit all the way to the target
        at.scale(dist, 1);
        double controlY = 2 * control_offset;
        Shape edge = new QuadCurve2D.Double(0.0f, 0.0f, 0.5f, controlY, 1.0f, 0.0f);
        // A zero-size rectangle at the control point, transformed with the curve so that
        // drawLabelAndWeight can read the control point's screen position from its bounds.
        Shape control = new Rectangle2D.Double(0.5, controlY, 0, 0);
        edge = at.createTransformedShape(edge);
        control = at.createTransformedShape(control);

        if (marked) {
            gr.setColor(colorMark);
            gr.setStroke(ROUND_STROKE);
            gr.draw(edge);
        }
        if (select) {
            gr.setColor(colorSelection);
        } else {
            gr.setColor(color);
        }
        gr.setStroke(new BasicStroke(1.2f));
        gr.draw(edge);
        gr.setStroke(oldStroke);

        // arrowheads
        if (isDirected) {
            // The arrow is fitted to an ellipse of the default VertexPresentation size centered on
            // the target position, not to the target's own shape.
            double a = VertexPresentation.WIDTH / 2;
            double b = VertexPresentation.HEIGHT / 2;
            Shape vertex = new Ellipse2D.Double(target.getX() - a, target.getY() - b, 2 * a, 2 * b);
            drawArrow(gr, edge, vertex, thetaRadians);
        }
        if (isWeighted || isLabeled) {
            drawLabelAndWeight(gr, control, bgColor);
        }
    }

    /**
     * Walks the flattened curve until the first segment whose end lies inside the vertex ellipse,
     * then refines that segment down to the outline crossing, which gives the arrow tip's position
     * and direction.
     */
    protected void drawArrow(Graphics2D gr, Shape edge, Shape vertex, double thetaRadians) {
        AffineTransform at = new AffineTransform();

        GeneralPath path = new GeneralPath (edge);
        float[] seg = new float[6];
        Point2D p1 = null, p2 = null;
        // With a flatness argument the iterator yields only move and line segments, so the two
        // branches cover the whole open curve.
        PathIterator i = path.getPathIterator(null, 1.0);
        while (!i.isDone()) {
        int ret = i.currentSegment(seg);
        if (ret == PathIterator.SEG_MOVETO) {
            p2 = new Point2D.Float(seg[0], seg[1]);
        }
        else if (ret == PathIterator.SEG_LINETO) {
            // p1 and p2 slide along the polyline so that each line segment is known by both of its
            // ends.
            p1 = p2;
            p2 = new Point2D.Float(seg[0], seg[1]);
            if (vertex.contains(p2))  {
                at = getArrowTransform(new Line2D.Float(p1, p2), vertex);
                break;
            }
        }
        i.next();
        }
        // arrow 
        Shape arrow = getNotchedArrow(base, height, notch_height);
        // The notched arrow has its tip at the origin, pointing along +x; the transform moves the
        // tip to the outline crossing and turns it along the edge.
        arrow = at.createTransformedShape(arrow);
        if (select) {
            gr.setColor(colorSelection);
        } else {
            gr.setColor(color);
        }
        // Outlining after the fill adds the current stroke around the filled arrow.
        gr.fill(arrow);
        gr.draw(arrow);
    }
    
    /**
     * Keeps the half of the segment that crosses the vertex outline until it is at most 1 px long,
     * so a 16 px segment becomes 8, 4, 2 and then 1 px. The result translates to the segment's
     * outside end and rotates local +x along the segment. If the segment's end is not inside the
     * shape, it prints the exception and returns null.
     */
    public AffineTransform getArrowTransform(Line2D edgeShape, Shape vertexShape) { 
        float dx = (float)(edgeShape.getX1() - edgeShape.getX2());
        float dy = (float)(edgeShape.getY1() - edgeShape.getY2());

        while (dx*dx + dy*dy > 1) {
            try {
                edgeShape = getLastOutsideSegment(edgeShape, vertexShape);
            } catch(IllegalArgumentException e) {
                System.err.println(e.toString());
                return null;
            }
            dx = (float)(edgeShape.getX1() - edgeShape.getX2());
            dy = (float)(edgeShape.getY1() - edgeShape.getY2());
        }
        // dx and dy run from the second point back to the first, so atan2(dx, dy) + π/2 is minus
        // the forward angle. A segment heading right has dx = -len and dy = 0, which gives atheta
        // 0 and no rotation; a segment heading down ends up as rotate(π/2).
        double atheta = Math.atan2(dx, dy) + Math.PI / 2;
        AffineTransform at = 
          AffineTransform.getTranslateInstance(edgeShape.getX1(), edgeShape.getY1());
        at.rotate(-atheta);
        return at;
    }

    
    /**
     * Requires the line's end point inside the shape and otherwise throws
     * IllegalArgumentException. While the right half's start is outside, the loop bisects again
     * and moves on to that right half. The returned left half runs from the last outside point to
     * the first inside point, at half the length of the line it came from.
     */
    protected Line2D getLastOutsideSegment(Line2D line, Shape shape) {
        if (shape.contains(line.getP2()) == false) {
            String errorString = "line end point: " + line.getP2() + 
                    " is not contained in shape: " + shape.getBounds2D();
            throw new IllegalArgumentException(errorString);
        }
        Line2D left = new Line2D.Double();
        Line2D right = new Line2D.Double();
        do {
            // right is passed as both source and output, which works because subdivide reads every
            // coordinate before writing.
            subdivide(line, left, right);
            line = right;
        } while (shape.contains(line.getP1()) == false);

        return left;
    }
    
    /**
     * Splits src at its midpoint into left (first half) and right (second half); either output may
     * be null to skip it. All four coordinates are read before writing, so src may be the same
     * object as left or right.
     */
    protected void subdivide(Line2D src, Line2D left, Line2D right) {
        double x1 = src.getX1();
        double y1 = src.getY1();
        double x2 = src.getX2();
        double y2 = src.getY2();

        double mx = x1 + (x2 - x1)/2;
        double my = y1 + (y2 - y1)/2;

        if (left != null)
          left.setLine(x1, y1, mx, my);

        if (right != null)
          right.setLine(mx, my, x2, y2);
    }
    
    /**
     * noninteractive mode
     * @param gr
     * @param start
     * @param end
     */
    
    
     protected void drawArrow(Graphics gr, Point2D start, Point2D end) {
        // Places the triangle tip on a default-size ellipse around end, on the side facing start,
        // using the same parametric angle as calculatePoint2D.
        double a = VertexPresentation.WIDTH / 2;
        double b = VertexPresentation.HEIGHT / 2;
        
        double alpha = Math.atan((start.getY() - end.getY()) * a / ((start.getX() - end.getX()) * b));
        if (start.getX() - end.getX() < 0) {
            alpha += Math.PI;
        }
        // Equal points leave the direction undefined, so the angle is forced to 0 and the tip sits
        // at (end.x + a, end.y).
        if (start.equals(end)) {
            alpha = 0;
        }
        Polygon triangle = new Polygon();
        
        
        double x = end.getX() + a * Math.cos(alpha); 
        double y = end.getY() + b * Math.sin(alpha);
        triangle.addPoint((int)(Math.round(x)), (int)(Math.round(y)));
        
        
        // atan(0.3) ≈ 16.7° is the half-angle of a triangle 10 px long and 3 px half-wide,
        // matching ARROW_LENGTH and ARROW_WIDTH; both back corners lie ARROW_SIDE from the tip on
        // either side of alpha, toward start.
        double beta = Math.atan(0.3);
        
        double x1 = x + ARROW_SIDE * Math.cos(beta + alpha); 
        double y1 = y + ARROW_SIDE * Math.sin(beta + alpha);
        triangle.addPoint((int)(Math.round(x1)), (int)(Math.round(y1)));
        
        double x2 = x + ARROW_SIDE * Math.cos(alpha - beta); 
        double y2 = y + ARROW_SIDE * Math.sin(alpha - beta);
        triangle.addPoint((int)(Math.round(x2)), (int)(Math.round(y2)));
        
        // Always green, whereas the curved-edge arrow follows the selection color.
        gr.setColor(Color.GREEN);
        gr.drawPolygon(triangle);
        gr.fillPolygon(triangle);
     }

    /**
     * The text is "label=weight", the label alone or the weight alone, printed by Double.toString,
     * so 3 shows as 3.0. The anchor averages the midpoints of source–control and control–target,
     * (S + 2C + T) / 4, which is the curve's point at t = 0.5; S (0,0), C (50,20) and T (100,0)
     * give (50,10).
     */
    private void drawLabelAndWeight(Graphics2D gr, Shape control, Color backgroundColor) {
        String label = "";
        if (isLabeled && isWeighted) {
            label = getLabel() + "=" + Double.toString(getWeight());
            
        } else if (isLabeled) {
            label = getLabel();
        
        } else if (isWeighted) {
            label = Double.toString(getWeight());
        
        } else {
            return;
        }
        double control_x = control.getBounds2D().getCenterX();
        double control_y = control.getBounds2D().getCenterY();
        double qx1 = (control_x + source.getX()) / 2;
        double qy1 = (control_y + source.getY()) / 2;
        double qx2 = (control_x + target.getX()) / 2;
        double qy2 = (control_y + target.getY()) / 2;
        double x = (qx1 + qx2) / 2;
        double y = (qy1 + qy2) / 2;
        drawLabelAndWeight(gr, label, x, y, backgroundColor);
    }

    /**
     * Straight-line variant that centers the same text at the midpoint of start and end.
     */
    protected void drawLabelAndWeight(Graphics2D gr, Point2D start, Point2D end, Color backgroundColor) {
        String label = "";
        if (isLabeled && isWeighted) {
            label = getLabel() + "=" + Double.toString(getWeight());
            
        } else if (isLabeled) {
            label = getLabel();
        
        } else if (isWeighted) {
            label = Double.toString(getWeight());
        
        } else {
            return;
        }
        double x = (start.getX() + end.getX()) / 2;
        double y = (start.getY() + end.getY()) / 2;
        drawLabelAndWeight(gr, label, x, y, backgroundColor);
    }
    
    protected void drawLabelAndWeight(Graphics2D gr, String label, double x, double y, Color backgroundColor) {
        Font font = gr.getFont();
        int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
        // Font size follows the screen resolution, round(dpi / 6.5), so 96 dpi gives 15, while the
        // current font's name and style are kept.
        int fontSize = (int) Math.round(screenRes / 6.5);
        FontRenderContext context = gr.getFontRenderContext();
        // TextLayout rejects a zero-length string with IllegalArgumentException, so the label text
        // must not be empty.
        TextLayout layout = new TextLayout(label, new Font(font.getName(), font.getStyle(), fontSize), 
                context);
       
        Rectangle2D bounds = layout.getBounds();
        // Stored for getUpperLeftWeightPoint and isWeightSelected, which have no Graphics to
        // measure text with.
        weightWidth = (int) Math.ceil(bounds.getWidth());
        weightHeight = (int) Math.ceil(bounds.getHeight());
        // shift to center
        x -= bounds.getWidth() / 2;
        y += bounds.getHeight() / 2;
        Shape rectangle = new Rectangle2D.Double(x + bounds.getX(), y + bounds.getY(), 
                bounds.getWidth(), bounds.getHeight());
        // The background box is filled before the text so that it hides the edge line behind the
        // label.
        gr.setColor(backgroundColor);
        gr.fill(rectangle);
        if (select) {
            gr.setColor(colorSelectionLabel);
        } else {
            gr.setColor(colorLabel);
        }
        // actually draw the text
        layout.draw(gr, (float) x, (float) y);
    }
    
    /**
     * Writes the weight into the model edge and then notifies listeners; the label size is only
     * remeasured at the next paint.
     */
    public void setWeight(double weight) {
        edge.setWeight(weight);
       fireStructureChanged();
    }
    
    public double getWeight() {
        return edge.getWeight();
    }
    
    public String getLabel() {
        return edge.getLabel();
    }
    
    /**
     * Returns null for unweighted edges. Curve-space (0.5, control_offset) is the curve's
     * midpoint, where the label is centered; subtracting half the last text size plus 1 gives the
     * upper-left corner, using integer halves, so a width of 31 subtracts 16.
     */
    public Point2D getUpperLeftWeightPoint() {
        if (isWeighted != true) {
            return null;
        }
        
        Point2D middle = getCurveTransform().transform(new Point2D.Double(0.5, control_offset), null);
        double x = middle.getX();
        double y = middle.getY();

        return new Point2D.Double(x - weightWidth/2 - 1, y - weightHeight/2 - 1);
    }
    
    // the transform that paint gives the curve from (0,0) to (1,0)
    private AffineTransform getCurveTransform() {
        // Must match the transform built in paint, including the float-rounded angle, or hit tests
        // and the weight box would not line up with the drawing.
        AffineTransform at = AffineTransform.getTranslateInstance(source.getX(), source.getY());
        double dx = target.getX() - source.getX();
        double dy = target.getY() - source.getY();
        at.rotate((float)Math.atan2(dy, dx));
        at.scale(Math.sqrt(dx * dx + dy * dy), 1);
        return at;
    }
    
    /**
     * The point's projection on the outline-to-outline chord must fall between getStart and
     * getEnd: the dot product with start→end is non-negative from start and non-positive from end.
     * The point must also lie inside a stroke 2 × SELECTING_DISTANCE wide around the curve, which
     * means within 5 px on either side.
     */
    public boolean containsPoint(Point2D point) {
        
        
        Point2D start = getStart();
        Point2D end = getEnd();
        
        double scalarProdWithStart = scalarProduct(point.getX() - start.getX(), point.getY() - start.getY(), 
                end.getX() - start.getX(), end.getY() - start.getY());
        double scalarProdWithEnd = scalarProduct(point.getX() - end.getX(), point.getY() - end.getY(), 
                end.getX() - start.getX(), end.getY() - start.getY());
        
        if (scalarProdWithStart >= 0 && scalarProdWithEnd <= 0) {
            
            Shape edge = getCurveTransform().createTransformedShape(
                    new QuadCurve2D.Double(0.0f, 0.0f, 0.5f, 2 * control_offset, 1.0f, 0.0f));
            if (new BasicStroke(2 * SELECTING_DISTANCE).createStrokedShape(edge).contains(point)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * True only when both outline endpoints lie in the rectangle spanned by the two corners, given
     * in either order and with edges included; the curve's bulge is not checked.
     */
    public boolean isInRect(double x1, double y1, double x2, double y2) {
        if (isPointInRect(getStart(), x1, y1, x2, y2) && isPointInRect(getEnd(), x1, y1, x2, y2)) {
            return true;
        } else 
            return false;
    }
    
    private boolean isPointInRect(Point2D point, double x1, double y1, double x2, double y2) {
        if (Math.min(x1, x2) <= point.getX() && Math.max(x1, x2) >= point.getX() &&
                Math.min(y1, y2) <= point.getY() && Math.max(y1, y2) >= point.getY()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Hit box around the label center built from the last measured text size, with 1 px of slack
     * toward smaller coordinates and 2 px toward larger ones. It is false for unweighted edges,
     * and before any labeled paint it covers only a 3 px square around the center.
     */
    public boolean isWeightSelected(Point2D point) {
        Point2D middle = getCurveTransform().transform(new Point2D.Double(0.5, control_offset), null);
        double x = middle.getX();
        double y = middle.getY();
        
        if (isWeighted && x - weightWidth/2 - 1 <= point.getX() && point.getX() <= x + weightWidth/2 + 2 && 
                y - weightHeight/2 - 1 <= point.getY() && point.getY() <= y + weightHeight/2 + 2) {
            return true;
        } else {
            return false;
        }
    }
    
    private double scalarProduct(double x1, double y1, double x2, double y2) {
        return x1 * x2 + y1 * y2;
    }
    
    public VertexPresentation<T> getTargetPresentation() {
        return target;
    }
    
    public VertexPresentation<T> getSourcePresentation() {
        return source;
    }
    
    public Vertex<T> getTarget() {
        return edge.getTarget();
    }
    
    public Vertex<T> getSource() {
        return edge.getSource();
    }
    
    @Override
    public String toString() {
        return "[" + source.toString() + ", " + target.toString() + "]";
    }
    
    /**
     * Triangle with its tip at the origin pointing along +x, reaching back height units along -x
     * with the base spread across y.
     */
    public static GeneralPath getWedgeArrow(float base, float height) {
        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(0, 0);
        arrow.lineTo(-height, base / 2);
        arrow.lineTo(-height, -base / 2);
        arrow.lineTo(0, 0);
        return arrow;
    }

    /**
     * Same as the wedge plus a fourth point notch_height in from the back on the axis; 8, 8 and 4
     * give the corners (0,0), (-8,4), (-4,0) and (-8,-4).
     */
    public static GeneralPath getNotchedArrow(float base, float height, float notch_height) {
        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(0, 0);
        arrow.lineTo(-height, base / 2);
        arrow.lineTo(-(height - notch_height), 0);
        arrow.lineTo(-height, -base / 2);
        arrow.lineTo(0, 0);
        return arrow;
    }

    /**
     * Same outline with the tip at (x, y) instead of the origin.
     */
    public static GeneralPath getNotchedArrow(int x, int y, float base, float height, float notch_height) {
        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(x, y);
        arrow.lineTo(x - height, y + base / 2);
        arrow.lineTo(x - (height - notch_height), y);
        arrow.lineTo(x - height, y - base / 2);
        arrow.lineTo(x, y);
        return arrow;
    }

    /**
     * Affects the next paint, and also takes effect at once in isWeightSelected and
     * getUpperLeftWeightPoint.
     */
    public void setWeighted(boolean weighted) {
        isWeighted = weighted;
    }

    public void setLabeled(boolean labeled) {
        this.isLabeled = labeled;
    }
    
    public void select() {
        this.select = true;
    }

    public void unselect() {
        this.select = false;
    }

    public boolean isSelected() {
        return select;
    }

    public void show(boolean show) {
        this.show = show;
    }

    /**
     * Passes the same flag to both endpoint vertices, so unmarking one edge also sends false to
     * vertices that other marked edges may share.
     */
    public void setMarked(boolean marked) {
        source.setMarked(marked);
        target.setMarked(marked);
        this.marked = marked;
    }
}
