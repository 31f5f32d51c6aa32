/*
 * Reads and changes selection on a TreePresentation's vertex and edge presentations and notifies
 * registered VisualStateListeners. No selection set is stored: the flags live on each presentation
 * object, and getSelectedVertices and getSelectedEdges rebuild sets by scanning on every call.
 * Selecting or unselecting by point fires visualStateChanged, while clearing everything fires
 * visualChangesCancelled. moveSelectedVertex fires nothing, so redrawing after a move is left to
 * the caller.
 */
package gui.tree.control;

import gui.graph.control.VisualStateListener;
import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.VertexPresentation;
import gui.tree.presentation.TreePresentation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TreeElementSelection<T extends Comparable<? super T>>
{
	private TreePresentation<T> treePresentation;
	/**
	 * A listener added twice is notified twice; remove drops one occurrence.
	 */
	private final List<VisualStateListener> listeners;
	
	public TreeElementSelection(TreePresentation<T> treePresentation)
	{
		this.treePresentation = treePresentation;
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
	
	public void setTreePresentation(TreePresentation<T> treePresentation)
	{
		this.treePresentation = treePresentation;
		
		// Clears selection on the new presentation; flags on the previous one are left as they
		// were.
		unselect();
	}
	
	private void fireVisualStateChange()
	{
		for (VisualStateListener listener : listeners)
		{
			listener.visualStateChanged();
		}
	}
	
	private void fireVisualChandesCancelled()
	{
		for (VisualStateListener listener : listeners)
		{
			listener.visualChangesCancelled();
		}
	}
	
	public Set<VertexPresentation<T>> getSelectedVertices()
	{
		Set<VertexPresentation<T>> selectedVertices = new HashSet<VertexPresentation<T>>();
		
		for (VertexPresentation<T> vp : treePresentation.getVertexPresentations())
		{
			if (vp.isSelected())
			{
				selectedVertices.add(vp);
			}
		}
		
		return selectedVertices;
	}
	
	public Set<EdgePresentation<T>> getSelectedEdges()
	{
		Set<EdgePresentation<T>> selectedEdges = new HashSet<EdgePresentation<T>>();
		
		for (EdgePresentation<T> ep : treePresentation.getEdgePresentations())
		{
			if (ep.isSelected())
			{
				selectedEdges.add(ep);
			}
		}
		
		return selectedEdges;
	}
	
	public void selectVertex(VertexPresentation<T> vp)
	{
		vp.select();
		fireVisualStateChange();
	}
	
	public void selectEdge(EdgePresentation<T> ep)
	{
		ep.select();
		fireVisualStateChange();
	}
	
	public boolean select(Point point)
	{
		// Both lookups run before the test, so a point over both a vertex and an edge selects
		// both; the result is true if either hit.
		boolean selectVertices = selectVerticesOnPoint(point), selectEdges = selectEdgesOnPoint(point);
		
		if (!selectVertices && !selectEdges)
		{
			return false;
		}
		
		return true;
	}
	
	public void selectInRect(Rectangle rectangle)
	{
		selectInRect(rectangle.getMinX(), rectangle.getMinY(), rectangle.getMaxX(),
				rectangle.getMaxY());
	}
	
	/**
	 * Adds to the existing selection and fires once, even when nothing falls inside.
	 */
	public void selectInRect(double x1, double y1, double x2, double y2)
	{
		for (VertexPresentation<T> vp : treePresentation.getVertexPresentations())
		{
			if (vp.isInRect(x1, y1, x2, y2))
			{
				vp.select();
			}
		}
		
		for (EdgePresentation<T> ep : treePresentation.getEdgePresentations())
		{
			if (ep.isInRect(x1, y1, x2, y2))
			{
				ep.select();
			}
		}
		
		fireVisualStateChange();
	}
	
	public boolean isInSelectedItem(Point point)
	{
		// Vertices are checked before edges, and the first selected hit returns true.
		for (VertexPresentation<T> vp : treePresentation.getVertexPresentations())
			if (vp.isSelected() && vp.containsPoint(point))
			{
				return true;
			}
		
		for (EdgePresentation<T> ep : treePresentation.getEdgePresentations())
			if (ep.isSelected() && ep.containsPoint(point))
			{
				return true;
			}
		
		return false;
	}
	
	public void unselect()
	{
		for (EdgePresentation<T> ep : getSelectedEdges())
		{
			ep.unselect();
		}
		
		for (VertexPresentation<T> vp : getSelectedVertices())
		{
			vp.unselect();
		}
		
		// Fires the cancelled event rather than a state change, even when nothing was selected.
		fireVisualChandesCancelled();
	}
	
	public void unselectItem(Point point)
	{
		for (VertexPresentation<T> vp : getSelectedVertices())
		{
			if (vp.containsPoint(point))
			{
				vp.unselect();
			}
		}
		
		for (EdgePresentation<T> ep : getSelectedEdges())
		{
			if (ep.containsPoint(point))
			{
				ep.unselect();
			}
		}
		
		// Fires even if no selected item contained the point.
		fireVisualStateChange();
	}
	
	public void moveSelectedVertex(double dx, double dy)
	{
		// no vertex moves if any moved center would fall below the vertex size
		for (VertexPresentation<T> vp : getSelectedVertices())
		{
			Point2D center = vp.getCenter();
			
			center.setLocation(center.getX() + dx, center.getY() + dy);
			// For instance, a vertex at x = WIDTH + 2 moved by dx = -5 would land at WIDTH - 3, so
			// the whole group stays put.
			if (center.getX() < VertexPresentation.WIDTH || center.getY() < VertexPresentation.HEIGHT)
			{
				return;
			}
		}
		
		// This second pass re-reads each center and applies the same offset once validation has
		// passed.
		for (VertexPresentation<T> vp : getSelectedVertices())
		{
			Point2D center = vp.getCenter();
			center.setLocation(center.getX() + dx, center.getY() + dy);
			vp.setCenter(center);
		}
	}
	
	private boolean selectVerticesOnPoint(Point point)
	{
		boolean result = false;
		
		for (VertexPresentation<T> vp : treePresentation.getVertexPresentations())
		{
			// Every vertex containing the point is selected, so overlapping vertices are all
			// picked; listeners hear at most one event.
			if (vp.containsPoint(point))
			{
				vp.select();
				result = true;
			}
		}
		
		if (result)
		{
			fireVisualStateChange();
		}
		
		return result;
	}
	
	private boolean selectEdgesOnPoint(Point point)
	{
		boolean result = false;
		
		for (EdgePresentation<T> ep : treePresentation.getEdgePresentations())
		{
			if (ep.containsPoint(point))
			{
				ep.select();
				result = true;
			}
		}
		
		if (result)
		{
			fireVisualStateChange();
		}
		
		return result;
	}
	
	public void select()
	{
		// Calls select on items already selected and fires no listener event.
		for (VertexPresentation<T> vp : getSelectedVertices())
		{
			vp.select();
		}
		
		for (EdgePresentation<T> ep : getSelectedEdges())
		{
			ep.select();
		}
	}
}
