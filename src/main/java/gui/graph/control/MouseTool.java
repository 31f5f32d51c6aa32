/*
 * Turns mouse input on a graph component into selection, vertex movement and zoom. In picking
 * mode, a press on an element selects it (Ctrl adds to the selection), and a press on empty space
 * starts a rectangle selection that is rebuilt on each drag; otherwise a drag moves the selected
 * vertices. Outside picking mode, drags only move the selection. A press must come before drags,
 * since it sets the start points that drags measure from, and releases clear the rectangle state
 * that paint draws.
 */
package gui.graph.control;

import gui.graph.presentation.GraphComponent;
import gui.graph.presentation.VertexPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class MouseTool<T extends Comparable<? super T>> implements MouseListener, MouseMotionListener, MouseWheelListener
{

    /**
     * Dashes of 2.5 on and 2.5 off with round ends; paint uses this stroke only for the selection
     * rectangle.
     */
    private final BasicStroke DASHED_STROKE = new BasicStroke(1.25f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, new float[]{2.5f}, 0);

    protected final GraphComponent<T> component;

    /**
     * Start point of area for selection (press on the mouse)
     */
    private Point2D startPoint;

    /**
     * Last pointer position seen during a drag; each drag moves by the offset from here and then
     * updates it, so press at (10,10) then drags to (13,10) and (15,10) move by 3 and then 2.
     */
    private Point2D tmpStartPoint;

    /**
     * End point of area for selection (released on the mouse)
     */
    private Point2D endPoint;

    /**
     * Whether the mouse was pressed on a selected item
     */
    private boolean isInSelectedItem;

    /**
     * Set when a press in picking mode hits no element, which switches drags to rectangle
     * selection until release.
     */
    private boolean isInMultiSelectedItem;

    /**
     * Position of vertices before drag and selection
     */
    private final Map<VertexPresentation<T>, Point2D> beforeDragPositions;

    /**
     * The first qualifying release in picking mode only clears this flag; later ones re-select the
     * vertices recorded at press.
     */
    private boolean isFirstTime = true;

    /**
     * Constructor
     *
     * @param component Component for mouse tool
     */
    public MouseTool(GraphComponent<T> component)
    {
        this.component = component;
        this.isInSelectedItem = false;
        this.beforeDragPositions = new HashMap<VertexPresentation<T>, Point2D>();
    }

    /** Event handler for mouse pressed event */
    @Override
    public void mousePressed(MouseEvent e)
    {
        this.startPoint = e.getPoint();
        this.tmpStartPoint = e.getPoint();
        // Checked before the selection is changed, so it reflects what was selected when the press
        // began.
        this.isInSelectedItem = this.component.getGraphElementSelection().isInSelectedItem(e.getPoint());
        this.beforeDragPositions.clear();
        // Outside picking mode the press only records the selected vertices' centers and leaves
        // the selection untouched.
        if (!this.component.isInPickingMode())
        {
            for (VertexPresentation<T> vp : this.component.getGraphElementSelection().getSelectedVertices())
            {
                this.beforeDragPositions.put(vp, vp.getCenter());
            }
            return;
        }
        // A plain press off the selection starts a new one; a press on a selected item keeps the
        // group so it can be dragged together.
        if (!isInSelectedItem && !isCtrlPressed(e)){
            this.component.getGraphElementSelection().unselect();
        }
        // select returns false when no vertex or edge contains the point, which marks the start of
        // a rectangle selection.
        if (!this.component.getGraphElementSelection().select(e.getPoint())){
            this.isInMultiSelectedItem = true;
        }
        if (!this.component.getGraphElementSelection().getSelectedVertices().isEmpty()){
            for (VertexPresentation<T> vp : this.component.getGraphElementSelection().getSelectedVertices())
            {
                this.beforeDragPositions.put(vp, vp.getCenter());
            }
        }
    }

    /** Event handler for mouse clicked event */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Outside picking mode, only Ctrl-clicks change the selection, and they only add to it.
        if (!this.component.isInPickingMode())
        {
            if (isCtrlPressed(e))
            {
                this.component.getGraphElementSelection().select(e.getPoint());
            }
        }
        else if (isCtrlPressed(e) && isInSelectedItem){
            // Ctrl-click on a selected item removes the selected elements under the pointer from
            // the selection.
            this.component.getGraphElementSelection().unselectItem(e.getPoint());
        }else {
            // A plain click replaces the selection with what lies under the pointer, while a
            // Ctrl-click on an unselected item adds to it.
            if (!isCtrlPressed(e)){
                this.component.getGraphElementSelection().unselect();
            }
            this.component.getGraphElementSelection().select(e.getPoint());
        }
    }

    /** Event handler for mouse released event */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (!this.component.isInPickingMode()){
            endPoint = null;
            this.beforeDragPositions.clear();
        }else if (this.isInMultiSelectedItem) {
            // Clearing endPoint stops paint from drawing the rectangle; in this branch picking
            // mode is on, so the flag becomes false.
            endPoint = null;
            this.isInMultiSelectedItem = !this.component.isInPickingMode();
        }
        else if(this.startPoint != null
                && (this.startPoint.getX()-e.getPoint().x != 0
                || this.startPoint.getY()-e.getPoint().y != 0)
                && !this.component.getGraphElementSelection().getSelectedVertices().isEmpty())
        {
            // Reached only when the pointer moved between press and release while vertices are
            // selected.
            if (!isFirstTime){
                this.component.getGraphElementSelection().unselect();
                // Change events are paused while the vertices recorded at press are re-selected
                // one by one.
                this.component.getGraphPresentation().pauseFiringChanges();
                for (VertexPresentation<T> v : this.beforeDragPositions.keySet())
                {
                    component.getGraphElementSelection().selectVertex(v);
                }
            }
            else{
                isFirstTime = false;
            }
            this.component.getGraphPresentation().resumeFiringChanges();
            this.beforeDragPositions.clear();
        }
        // Runs after every release, whichever branch was taken.
        this.component.makeVisualChanges();
        this.component.repaint();
        e.consume();
    }

    /** Event handler for mouse dragged event */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (!this.component.isInPickingMode())
        {
            // endPoint is set here too, but paint draws nothing outside picking mode.
            this.endPoint = e.getPoint();
            double dx = e.getPoint().x - this.tmpStartPoint.getX();
            double dy = e.getPoint().y - this.tmpStartPoint.getY();
            this.component.getGraphElementSelection().moveSelectedVertex(dx, dy);
            this.tmpStartPoint = e.getPoint();
        }
        else if (this.isInMultiSelectedItem)
        {
            this.endPoint = e.getPoint();
            // The rectangle selection is rebuilt from scratch on each drag, so elements the
            // shrinking rectangle leaves are dropped.
            this.component.getGraphElementSelection().unselect();
            this.component.getGraphElementSelection().selectInRect(this.startPoint.getX(),this.startPoint.getY(),this.endPoint.getX(),this.endPoint.getY());
        }
        else {
            // Dragging from an element moves all selected vertices by the step since the last drag
            // event.
            double dx = e.getPoint().x - this.tmpStartPoint.getX();
            double dy = e.getPoint().y - this.tmpStartPoint.getY();
            this.component.getGraphElementSelection().moveSelectedVertex(dx,dy);
            this.tmpStartPoint = e.getPoint();
        }
        this.component.makeVisualChanges();
        this.component.repaint();
        e.consume();
    }

    /** Event handler for mouse moved event */
    @Override
    public void mouseMoved(MouseEvent e)
    {

    }

    /** Event handler for mouse enter event */
    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    /** Event handler for mouse exit event */
    @Override
    public void mouseExited(MouseEvent e)
    {

    }

    /**
     * Returns TRUE if CTRL key is pressed, otherwise FALSE
     * @return TRUE if CTRL key is pressed, otherwise FALSE
     */
    private boolean isCtrlPressed(MouseEvent e)
    {
        // Tests the Ctrl bit in the event's modifier mask.
        if ((e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK)
        {
            return true;
        }
        return false;
    }

    /**
     * Paints selection rectangle
     *
     * @param gr Graphic context to paint
     * @param color Color of selection rectangle
     */
    public void paint(Graphics2D gr, Color color)
    {

        // Draws only while a drag in picking mode has set endPoint.
        if (this.endPoint == null || !this.component.isInPickingMode())
            return;

        // The previous stroke is saved and restored so later painting is not dashed.
        Stroke prevStroke = gr.getStroke();
        gr.setStroke(DASHED_STROKE);

        gr.setColor(new Color(10, 10, 205));
        // Corners are normalised so dragging in any direction works: start (50,40) and end (20,70)
        // give x 20, y 40, width 30 and height 30.
        double x = Math.min(this.startPoint.getX(), this.endPoint.getX());
        double y = Math.min(this.startPoint.getY(), this.endPoint.getY());
        double width  = Math.abs(this.endPoint.getX() - this.startPoint.getX());
        double height = Math.abs(this.endPoint.getY() - this.startPoint.getY());
        Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
        gr.draw(rect);
        gr.setStroke(prevStroke);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {

        double scale = 1.0;
        // Wheel up (negative rotation) zooms in by 1.1 and wheel down zooms by 1/1.1, so one step
        // each way returns to the same scale.
        if(e.getWheelRotation()< 0)
            scale = 1.1d;
        else
            scale = 1d/1.1d;
        component.zoom(scale);
    }


}
