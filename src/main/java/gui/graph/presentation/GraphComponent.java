/*
 * A Swing component that paints a GraphPresentation and sends mouse events and a popup menu to
 * tool objects created in the constructor. setGraphPresentation builds a GraphElementSelection for
 * the presentation and listens to it, so every selection change ends in makeVisualChanges. That
 * method copies the presentation's preferred size, revalidates and repaints. zoom, markPath,
 * unmark and makeVisualChanges use graphPresentation without a null check, so setGraphPresentation
 * must run first whenever a constructor without a presentation was used.
 */
package gui.graph.presentation;

import gui.graph.control.GraphElementSelection;
import gui.graph.control.MouseTool;
import gui.graph.control.PopupMenuTool;
import gui.graph.control.VisualStateListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import util.graph.Vertex;

/**
 * Компонента для отображения графов.
 */
public class GraphComponent<T extends Comparable<? super T>> extends JComponent {
    
    private GraphPresentation<T> graphPresentation;
    private GraphElementSelection<T> graphElementSelection;
    private final MouseTool<T> mouseTool;
    private final JPopupMenu popupMenu;
    private boolean pickingMode = true;
    
    /**
     * Either a selection change or a cancellation resizes and repaints the component the same way.
     */
    private final VisualStateListener selectionStateListener = new VisualStateListener() {
        @Override
        public void visualChangesCancelled() {
            makeVisualChanges();
        }

        @Override
        public void visualStateChanged() {
            makeVisualChanges();
        }
    };

    public GraphComponent() {
        this(new Dimension(600, 400));
    }

    public GraphComponent(Dimension size) {
        setSize(size);
        setPreferredSize(size);
        setBackground(Color.white);
        // One MouseTool receives button, motion and wheel events, and it also paints its own
        // overlay in paintComponent.
        mouseTool = new MouseTool<>(this);
        addMouseListener(mouseTool);
        addMouseMotionListener(mouseTool);
        addMouseWheelListener(mouseTool);
        popupMenu = new PopupMenuTool<>(this);
        setComponentPopupMenu(popupMenu);
    }

    /**
     * Создает компоненту для отображения представления заданного графа.
     *
     * @param presentation - представление графа, который будет отображаться в данной компоненте.
     */
    public GraphComponent(GraphPresentation<T> presentation, Dimension size) {
        this(size);
        setGraphPresentation(presentation);
    }

    public void setGraphPresentation(GraphPresentation<T> presentation) {
        graphPresentation = presentation;
        // Each presentation gets a new selection object, which is subscribed before
        // makeVisualChanges repaints.
        graphElementSelection = new GraphElementSelection<>(presentation);
        graphElementSelection.addVisualStateListener(selectionStateListener);
        graphElementSelection.setGraphPresentation(graphPresentation);
        makeVisualChanges();
    }

    public void makeVisualChanges() {
        setPreferredSize(graphPresentation.getPreferredSize());
        revalidate();
        repaint();
    }

    public GraphPresentation<T> getGraphPresentation() {
        return graphPresentation;
    }

    /**
     * Adds a child component and re-lays out and repaints so that it appears at once.
     */
    public void addTempComponent(Component component) {
        add(component);
        revalidate();
        repaint();
    }

    public void removeTempComponent(Component component) {
        remove(component);
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {        
        // Clears with white whatever the background property says, while that property is still
        // passed on as the label background.
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        Graphics2D gr = (Graphics2D) g;
        
        gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gr.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        if (graphPresentation != null) {
            // The presentation is painted first, then the selection's select() runs, then the
            // mouse tool draws its overlay on top of the graph.
            graphPresentation.paint(gr, getBackground());
            graphElementSelection.select();
        }

        mouseTool.paint(gr,getBackground());
    }

    public void scale(float scale) {
        zoom(scale);
    }
    
    /**
     * Dimension fields are ints, so the compound multiply truncates: a width of 600 at scale 0.333
     * becomes 199. The presentation is scaled before makeVisualChanges so that the preferred size
     * it copies reflects the new scale, and setSize then applies the scaled current size.
     */
    public void zoom(double scale) {
        Dimension size = getSize();
        size.width *= scale;
        size.height *= scale;
        
        graphPresentation.scale(scale);
        makeVisualChanges();
        
        setSize(size);
        revalidate();
        repaint();
    }
    
    public GraphElementSelection<T> getGraphElementSelection() {
        return graphElementSelection;
    }

    public boolean isInPickingMode() {
        return pickingMode;
    }

    /**
     * Only stored here; callers of isInPickingMode decide what the flag means.
     */
    public void setPickingMode(boolean pickingMode) {
        this.pickingMode = pickingMode;
    }
    
    public void markPath(ArrayList<Vertex<T>> path) {
        graphPresentation.markPath(path);
        makeVisualChanges();
    }

    public void unmark() {
        graphPresentation.unmark();
        makeVisualChanges();
    }
}
