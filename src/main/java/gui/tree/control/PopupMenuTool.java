/*
 * Context menu for a TreeComponent with one item that deletes the selected vertex through the
 * component's TreePresentation.
 */
package gui.tree.control;

import gui.tree.presentation.TreeComponent;
import gui.tree.presentation.TreePresentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupMenuTool<T extends Comparable<? super T>> extends JPopupMenu
{
	protected final TreeComponent<T> component;
	
	public PopupMenuTool(TreeComponent<T> component)
	{
		this.component = component;
		JMenuItem removeMenuItem = new JMenuItem("Remove Vertex");
		removeMenuItem.addActionListener(new RemoveVertexAction());
		add(removeMenuItem);
	}
	
	/**
	 * Fetches the current presentation at click time, removes from it, then calls
	 * makeVisualChanges so the component reflects the removal.
	 */
	class RemoveVertexAction implements ActionListener
	{
		
		public void actionPerformed(ActionEvent e)
		{
			TreePresentation<T> tree = component.getTreePresentation();
			tree.removeSelectedVertex();
			component.makeVisualChanges();
		}
	}
}
