/*
 * Turns mouse input on a TreeComponent into selection, vertex dragging, rubber-band selection and
 * zoom, leaving selection state to the component's TreeElementSelection. Outside isInPickingMode,
 * drags move the selection and ctrl-clicks add to it. Inside it, a press picks the item under the
 * cursor or, on a miss, starts a rubber band that paint outlines. mousePressed must come before
 * mouseDragged, which measures from the points it sets.
 */
package gui.tree.control;

import gui.graph.presentation.VertexPresentation;
import gui.tree.presentation.TreeComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class MouseTool<T extends Comparable<? super T>> implements MouseListener, MouseMotionListener,
		MouseWheelListener
{
	private final BasicStroke DASHED_STROKE =
			new BasicStroke(1.25f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.f,
					new float[] { 2.5f }, 0.f);
	protected final TreeComponent<T> component;
	/**
	 * startPoint anchors the rubber band; tmpStartPoint is the previous drag point, so each move
	 * applies only the increment; a null endPoint means there is no band to draw.
	 */
	private Point2D startPoint, tmpStartPoint, endPoint;
	/**
	 * isInSelectedItem means the press landed on an already selected item; isInMultiSelectedItem
	 * means a picking-mode press hit nothing, so the drag selects by rectangle.
	 */
	private boolean isInSelectedItem, isInMultiSelectedItem;
	private final Map<VertexPresentation<T>, Point2D> beforeDragPositions;
	private boolean isFirstTime = true;
	
	public MouseTool(TreeComponent<T> component)
	{
		this.component = component;
		isInSelectedItem = false;
		beforeDragPositions = new HashMap<VertexPresentation<T>, Point2D>();
	}
	
	public void mousePressed(MouseEvent e)
	{
		startPoint = e.getPoint();
		tmpStartPoint = e.getPoint();
		// Read before the selection changes below, so mouseClicked can later tell a ctrl-click on
		// a selected item (toggle off) from one on an unselected item.
		isInSelectedItem = component.getTreeElementSelection().isInSelectedItem(e.getPoint());
		beforeDragPositions.clear();
		
		if (!component.isInPickingMode())
		{
			for (VertexPresentation<T> vp : component.getTreeElementSelection()
					.getSelectedVertices())
			{
				beforeDragPositions.put(vp, vp.getCenter());
			}
			return;
		}
		
		if (!isInSelectedItem && !isCtrlPressed(e))
		{
			component.getTreeElementSelection().unselect();
		}
		
		// Selecting here adds to what is already selected; a miss switches the next drag to
		// rubber-band selection.
		if (!component.getTreeElementSelection().select(e.getPoint()))
		{
			isInMultiSelectedItem = true;
		}
		
		if (!component.getTreeElementSelection().getSelectedVertices().isEmpty())
		{
			for (VertexPresentation<T> vp : component.getTreeElementSelection()
					.getSelectedVertices())
			{
				beforeDragPositions.put(vp, vp.getCenter());
			}
		}
	}
	
	public void mouseClicked(MouseEvent e)
	{
		if (!component.isInPickingMode())
		{
			if (isCtrlPressed(e))
			{
				component.getTreeElementSelection().select(e.getPoint());
			}
			
			return;
		}
		
		if (isCtrlPressed(e) && isInSelectedItem)
		{
			component.getTreeElementSelection().unselectItem(e.getPoint());
		}
		else
		{
			if (!isCtrlPressed(e))
			{
				component.getTreeElementSelection().unselect();
			}
			
			component.getTreeElementSelection().select(e.getPoint());
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		if (!component.isInPickingMode())
		{
			endPoint = null;
			beforeDragPositions.clear();
		}
		else if (isInMultiSelectedItem)
		{
			endPoint = null;
			
			// Picking mode is on in this branch, so this always resets the flag to false.
			isInMultiSelectedItem = !component.isInPickingMode();
		}
		else if (startPoint != null
				&& (startPoint.getX() - e.getPoint().x != 0.0d
						|| startPoint.getY() - e.getPoint().y != 0.0d)
				&& !component.getTreeElementSelection().getSelectedVertices().isEmpty())
		{
			// Only a release away from the press point, with vertices selected, gets here. The
			// first such release only clears isFirstTime. Each later one clears the whole
			// selection, edges included, and reselects just the vertices recorded at press,
			// between pauseFiringChanges and resumeFiringChanges.
			if (isFirstTime == false)
			{
				component.getTreeElementSelection().unselect();
				component.getTreePresentation().pauseFiringChanges();
				
				for (VertexPresentation<T> vp : beforeDragPositions.keySet())
				{
					component.getTreeElementSelection().selectVertex(vp);
				}
			}
			else
			{
				isFirstTime = false;
			}
			
			component.getTreePresentation().resumeFiringChanges();
			beforeDragPositions.clear();
		}
		
		component.makeVisualChanges();
		component.repaint();
		
		e.consume();
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if (!component.isInPickingMode())
		{
			endPoint = e.getPoint();
			
			// Example: tmpStartPoint (100,50) and cursor (104,53) give dx 4 and dy 3; moving
			// tmpStartPoint afterwards keeps the next delta incremental.
			double dx = e.getPoint().x - tmpStartPoint.getX();
			double dy = e.getPoint().y - tmpStartPoint.getY();
			
			component.getTreeElementSelection().moveSelectedVertex(dx, dy);
			
			tmpStartPoint = e.getPoint();
		}
		else if (isInMultiSelectedItem)
		{
			endPoint = e.getPoint();
			
			// Clearing before each rectangle pass means that shrinking the band drops items it no
			// longer covers.
			component.getTreeElementSelection().unselect();
			component.getTreeElementSelection().selectInRect(startPoint.getX(), startPoint.getY(),
					endPoint.getX(), endPoint.getY());
		}
		else
		{
			double dx = e.getPoint().x - tmpStartPoint.getX();
			double dy = e.getPoint().y - tmpStartPoint.getY();
			
			component.getTreeElementSelection().moveSelectedVertex(dx, dy);
			
			tmpStartPoint = e.getPoint();
		}
		
		component.makeVisualChanges();
		component.repaint();
		
		e.consume();
	}
	
	private boolean isCtrlPressed(MouseEvent e)
	{
		if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
		{
			return true;
		}
		
		return false;
	}
	
	public void paint(Graphics2D gr, Color color)
	{
		if (endPoint != null && component.isInPickingMode())
		{
			Stroke prevStroke = gr.getStroke();
			gr.setStroke(DASHED_STROKE);
			
			gr.setColor(new Color(10, 10, 205));
			
			// min and abs normalize the corners: start (50,40) and end (20,70) give x 20, y 40,
			// width 30, height 30.
			double x = Math.min(startPoint.getX(), endPoint.getX());
			double y = Math.min(startPoint.getY(), endPoint.getY());
			double width = Math.abs(endPoint.getX() - startPoint.getX());
			double height = Math.abs(endPoint.getY() - startPoint.getY());
			
			Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
			
			gr.draw(rect);
			gr.setStroke(prevStroke);
		}
	}
	
	public void mouseMoved(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		double scale = 1.0;
		// Rotating up (negative) zooms in by 1.1; zero or positive zooms out by 1/1.1, so one
		// notch each way cancels out.
		if (e.getWheelRotation() < 0)
		{
			scale = 1.1;
		}
		else
		{
			scale = 1 / 1.1;
		}
		
		component.zoom(scale);
	}
}
