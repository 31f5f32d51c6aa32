package gui.graph.control;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.GraphPresentation;
import gui.graph.presentation.VertexPresentation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GraphElementSelection<T extends Comparable<? super T>>{
    /**
     * Graph presentation whose elements are selected
     */
    private GraphPresentation<T> graphPresentation;
    /**
     * Visual state listeners
     */
    private final List<VisualStateListener> listeners;

    public GraphElementSelection(GraphPresentation<T> graphPresentation) {
        this.graphPresentation = graphPresentation;
        listeners = new ArrayList<VisualStateListener>();
    }

    public void addVisualStateListener(VisualStateListener listener)
    {
        listeners.add(listener);
    }

    public void removeVisualStateListener(VisualStateListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Sets graph presentation
     **/
    public void setGraphPresentation(GraphPresentation<T> graphPresentation) 
    {
    	this.graphPresentation = graphPresentation;
    	this.unselect(); 
    }
    
    /**
     * Fires visual state changed
     */
    private void fireVisualStateChange()
    {
        for (VisualStateListener listener : listeners){
            listener.visualStateChanged();
        }
    }

    private void fireVisualChandesCancelled()
    {
        for (VisualStateListener listener : listeners){
            listener.visualChangesCancelled();
        }
    }

    /*
     * Returns a set of selected vertices.
     */
    public Set<VertexPresentation<T>> getSelectedVertices(){
        Set<VertexPresentation<T>> selectedVertices = new HashSet<VertexPresentation<T>>();
        for (VertexPresentation<T> vp : this.graphPresentation.getVertexPresentations()){
            if (vp.isSelected()){
                selectedVertices.add(vp);
            }
        }
        return selectedVertices;
    }

    /*
    * Returns a set of selected edges.
    */
    public Set<EdgePresentation<T>> getSelectedEdges(){
        Set<EdgePresentation<T>> selectedEdges = new HashSet<EdgePresentation<T>>();
        for (EdgePresentation<T> ep : this.graphPresentation.getEdgePresentations()){
            if (ep.isSelected()){
                selectedEdges.add(ep);
            }
        }
        return selectedEdges;
    }

    /**
     * Selects single vertex
     * @param vp Vertex presentation of vertex to marked as selected
     */
    public void selectVertex(VertexPresentation<T> vp){
        vp.select();
        this.fireVisualStateChange();
    }
    /**
     * Selects single edge
     * @param ep Edge presentation of edge to marked as selected
     */
    public void selectEdge(EdgePresentation<T> ep){
        ep.select();
        this.fireVisualStateChange();
    }

    public boolean select(Point point)
    {
        boolean selectVertices = this.selectVerticesOnPoint(point);
        boolean selectEdges = this.selectEdgesOnPoint(point);
        if (selectVertices || selectEdges){
            return true;
        }
        return false;
    }

    public void selectInRect(Rectangle rectangle){
        this.selectInRect(rectangle.getMinX(),rectangle.getMinY(),rectangle.getMaxX(),rectangle.getMaxY());
    }

    /**
     * Selects single vertices and edges that are inside given area
     *
     * @param x1 Area point x of first point
     * @param y1 Area point y of  first point
     * @param x2 Area point x of second point
     * @param y2 Area point y of second point
     */
    public void selectInRect(double x1, double y1, double x2, double y2) {
        for (VertexPresentation<T> vp : this.graphPresentation.getVertexPresentations()) {
            if (vp.isInRect(x1, y1, x2, y2)) {
                vp.select();
            }
        }
        for (EdgePresentation<T> ep : this.graphPresentation.getEdgePresentations()) {
            if (ep.isInRect(x1, y1, x2, y2)) {
                ep.select();
            }
        }
        this.fireVisualStateChange();
    }

    /**
     * Checks if given point is in selected vertices
     * @param point position on the mouse
     * @return TRUE if the point is in some selected vertex, otherwise FALSE
     */
    public boolean isInSelectedItem(Point point){
        for (VertexPresentation<T> vp:graphPresentation.getVertexPresentations() ){
            if (vp.isSelected() && vp.containsPoint(point))
                return true;
        }
        for (EdgePresentation<T> ep:graphPresentation.getEdgePresentations() ){
            if (ep.isSelected() && ep.containsPoint(point))
                return true;
        }
        return false;
    }

    public void unselect()
    {
        for (EdgePresentation<T> ep : this.getSelectedEdges())
        {
        	ep.unselect();
        }
        for (VertexPresentation<T> vp : this.getSelectedVertices())
        {
            vp.unselect();
        }
        this.fireVisualChandesCancelled();
    }

    /**
     * Unselects selected items from point on the mouse
     * @param point the point on the mouse
     */
    public void unselectItem(Point point)
    {
        for (VertexPresentation<T> vp : this.getSelectedVertices())
        {
            if (vp.containsPoint(point)){
                vp.unselect();
            }
        }
        for (EdgePresentation<T> ep : this.getSelectedEdges())
        {
            if (ep.containsPoint(point)){
                ep.unselect();
            }
        }
        this.fireVisualStateChange();
    }

    public void moveSelectedVertex(double dx, double dy)
    {
        // The move is cancelled when a shifted center falls below the vertex size
        for (VertexPresentation<T> vp : this.getSelectedVertices())
        {
            Point2D center = vp.getCenter();
            center.setLocation(center.getX() + dx, center.getY() + dy);
            if (center.getX() < VertexPresentation.WIDTH || center.getY() < VertexPresentation.HEIGHT) {
                return;
            }
        }
        for (VertexPresentation<T> vp : this.getSelectedVertices())
        {
            Point2D center = vp.getCenter();
            center.setLocation(center.getX() + dx, center.getY() + dy);
            vp.setCenter(center);
        }
    }

    /**
     * Selects a vertices on the given point
     * @param point Point on the plane
     * @return TRUE if there are some elements on the given point,
     *         otherwise FALSE
     */
    private boolean selectVerticesOnPoint(Point point)
    {
        boolean result = false;
        for (VertexPresentation<T> vp : this.graphPresentation.getVertexPresentations())
        {
            if (vp.containsPoint(point))
            {
                vp.select();
                result = true;
            }
        }
        if (result)
        {
            this.fireVisualStateChange();
        }
        return result;
    }

    /**
     * Selects edges on the given point
     * @param point Point on the plane
     * @return TRUE if there are some elements on the given point,
     *         otherwise FALSE
     */
    private boolean selectEdgesOnPoint(Point point)
    {
        boolean result = false;
        for (EdgePresentation<T> ep : this.graphPresentation.getEdgePresentations())
        {
            if (ep.containsPoint(point))
            {
                ep.select();
                result = true;
            }
        }
        if (result)
        {
            this.fireVisualStateChange();
        }
        return result;
    }

    /**
     * Marks elements as selected
     */
    public void select()
    {
        for(VertexPresentation<T> vp : this.getSelectedVertices())
        {
            vp.select();
        }
        for (EdgePresentation<T> ep : this.getSelectedEdges())
        {
            ep.select();
        }
    }


}
