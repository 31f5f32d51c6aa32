/*
 * Context menu for a graph component with one "Remove Vertex" item, which removes the selected
 * vertex from the graph presentation and refreshes the component's visuals.
 */
package gui.graph.control;

import gui.graph.presentation.GraphComponent;
import gui.graph.presentation.GraphPresentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupMenuTool<T extends Comparable<? super T>> extends JPopupMenu {

    protected final GraphComponent<T> component;

    public PopupMenuTool(GraphComponent<T> component){
        this.component = component;

        JMenuItem removeMenuItem = new JMenuItem("Remove Vertex");

        removeMenuItem.addActionListener(new RemoveVertexAction());

        this.add(removeMenuItem);
    }

    @SuppressWarnings("hiding")
    class RemoveVertexAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The presentation is read from the component on each action, so the menu follows any
            // presentation set later.
            GraphPresentation<T> graph = component.getGraphPresentation();
            graph.removeSelectedVertex();
            component.makeVisualChanges();
        }
    }
}
