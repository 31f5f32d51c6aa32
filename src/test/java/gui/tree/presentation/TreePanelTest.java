/*
 * Tests TreePanel through its TreeComponent, on the DFS pseudo-tree of two cycles joined by 2–5
 * and on a path with a single leaf. It checks that every layout keeps vertices inside the
 * component and that the "Back Edges" button paints grey back edges and removes them again. It
 * also checks vertex removal from the popup menu, the selection after a click and a drag, and
 * change reports to listeners. The helpers find parts by searching the panel's children, paint the
 * component into an image and send synthetic mouse events.
 */
package gui.tree.presentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.graph.presentation.EdgePresentation;
import gui.graph.presentation.GraphStateListener;
import gui.graph.presentation.VertexPresentation;
import gui.tree.presentation.TreePanel.Orientation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;

import org.junit.Test;

import util.graph.UndirectedGraph;
import util.graph.Vertex;
import util.tree.AbstractTree;
import util.tree.AbstractTreeNode;

public class TreePanelTest {

	private static AbstractTree<Integer> pseudoTree() {
		UndirectedGraph<Integer> graph = new UndirectedGraph<Integer>();
		int[][] edges = { { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 1 }, { 2, 5 }, { 5, 6 }, { 6, 7 }, { 7, 5 } };
		for (int[] edge : edges)
			graph.addEdge(new Vertex<Integer>(edge[0]), new Vertex<Integer>(edge[1]));
		return graph.MLSPTree();
	}

	/** a tree with one leaf */
	private static AbstractTree<Integer> path() {
		// Each new node becomes the child of the previous one, so 1–2–3–4 has depth 4 and one
		// leaf.
		AbstractTreeNode<Integer> root = new AbstractTreeNode<Integer>(1), node = root;
		for (int i = 2; i <= 4; i++) {
			AbstractTreeNode<Integer> child = new AbstractTreeNode<Integer>(i);
			node.addChild(child);
			node = child;
		}
		return new AbstractTree<Integer>(root);
	}

	private static TreePanel<Integer> panel(AbstractTree<Integer> tree) {
		return new TreePanel<Integer>(tree, new Dimension(600, 500), Orientation.HORIZONTAL);
	}

	@SuppressWarnings("unchecked")
	private static TreeComponent<Integer> component(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof TreeComponent)
				return (TreeComponent<Integer>) child;
			TreeComponent<Integer> found = child instanceof Container ? component((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Finds a button by its exact text anywhere under the container.
	 */
	private static AbstractButton button(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The image matches the component's size, so the component must already be laid out with a
	 * non-zero size.
	 */
	private static int[] paint(Component component) {
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		component.paint(graphics);
		graphics.dispose();
		// Returns the pixels row by row, so two paintings can be compared index by index.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/** presses at a vertex, then moves by dx and dispatches the rest of ids */
	private static void mouse(Component component, VertexPresentation<Integer> at, int dx, int... ids) {
		// Only MOUSE_PRESSED lands on the vertex; every other id is sent dx pixels to the right.
		for (int id : ids)
			component.dispatchEvent(new MouseEvent(component, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int) at.getX()
					+ (id == MouseEvent.MOUSE_PRESSED ? 0 : dx), (int) at.getY(), 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void eachTreeLayoutPlacesEveryVertexInsideTheComponent() {
		// The path checks that a tree with one leaf still fits inside the component.
		for (AbstractTree<Integer> tree : List.of(pseudoTree(), path())) {
			TreePanel<Integer> panel = panel(tree);
			TreeComponent<Integer> component = component(panel);
			JComboBox<?> layouts = panel.getLayoutsComboBox();
			assertEquals(3, layouts.getItemCount());
			for (int i : new int[] { 1, 2, 0 }) {
				layouts.setSelectedIndex(i);
				Rectangle inside = new Rectangle(component.getSize());
				for (VertexPresentation<Integer> vp : panel.getTreePresentation().getVertexPresentations())
					assertTrue(layouts.getItemAt(i) + " " + vp, inside.contains(vp.getBounds()));
			}
		}
	}

	@Test
	public void backEdgesShowsTheBackEdges() {
		TreePanel<Integer> panel = panel(pseudoTree());
		TreeComponent<Integer> component = component(panel);
		AbstractButton backEdges = button(panel, "Back Edges");
		// Paints once with the back edges hidden, as a baseline for the comparison.
		int[] hidden = paint(component);
		backEdges.doClick();
		int[] shown = paint(component);
		int grey = 0;
		for (int i = 0; i < shown.length; i++) {
			// Takes the red, green and blue parts from the packed RGB pixel.
			int r = shown[i] >> 16 & 0xff, g = shown[i] >> 8 & 0xff, b = shown[i] & 0xff;
			// Counts pixels that changed to a grey that is neither black nor white.
			if (shown[i] != hidden[i] && r == g && g == b && r > 0 && r < 255)
				grey++;
		}
		assertTrue("grey pixels of the back edges: " + grey, grey > 50);
		backEdges.doClick();
		// A second click hides the back edges again, and the painting must match the first
		// exactly.
		assertArrayEquals(hidden, paint(component));
	}

	@Test
	public void removeVertexRemovesTheEdgesToItToo() {
		TreePanel<Integer> panel = panel(pseudoTree());
		TreeComponent<Integer> component = component(panel);
		TreePresentation<Integer> presentation = panel.getTreePresentation();
		component.getTreeElementSelection().selectVertex(presentation.getPresentationForVertex(new Vertex<Integer>(5)));
		((JMenuItem) component.getComponentPopupMenu().getComponent(0)).doClick();
		// 7 vertices less vertex 5; its three edges, to 2, 6 and 7, go with it, so 8 − 3 = 5 edges
		// stay.
		assertEquals(6, presentation.getVertexCount());
		// left: the tree edges 1-2, 2-3, 3-4, 6-7 and the back edge 4-1
		assertEquals(5, presentation.getEdgePresentations().size());
		for (EdgePresentation<Integer> ep : presentation.getEdgePresentations())
			assertFalse(ep.toString(), ep.getEdge().contains(new Vertex<Integer>(5)));
	}

	@Test
	public void aDragAfterAClickSelectsOnlyTheDraggedVertex() {
		TreePanel<Integer> panel = panel(pseudoTree());
		TreeComponent<Integer> component = component(panel);
		VertexPresentation<Integer> one = panel.getTreePresentation().getPresentationForVertex(new Vertex<Integer>(1));
		VertexPresentation<Integer> five = panel.getTreePresentation().getPresentationForVertex(new Vertex<Integer>(5));
		int[] drag = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED };
		mouse(component, one, 20, drag);
		// A press, a release and a click on 5 select 5 before the second drag.
		mouse(component, five, 0, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
		mouse(component, one, 20, drag);
		// The drag on 1 replaces the selection of 5, leaving only 1 selected.
		assertEquals(Set.of(one), component.getTreeElementSelection().getSelectedVertices());
	}

	@Test
	public void movingAVertexIsReportedToTheGraphListeners() {
		TreePresentation<Integer> presentation = new TreePresentation<Integer>(path(), false, false);
		final int[] changes = { 0 };
		presentation.addGraphStateListener(new GraphStateListener() {
			public void structureChanged() {
				changes[0]++;
			}

			public void positionChanged() {
				changes[0]++;
			}
		});
		// One report comes from the move and one from the weight change, for 2 in all.
		presentation.getVertexPresentations().get(0).setCenter(new Point2D.Double(100, 100));
		presentation.getEdgePresentations().get(0).setWeight(2);
		assertEquals(2, changes[0]);
	}
}
