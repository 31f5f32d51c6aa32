/*
 * Tests GraphPanel through its GraphComponent on a graph of two cycles, 1–2–3–4 and 5–6–7, joined
 * by 2–5. It covers layout choice, vertex removal from the popup menu, picking by mouse events,
 * change reports to listeners, and the drawing and hit tests of edges. The helpers send synthetic
 * mouse events straight to the component and read the selection back.
 */
package gui.graph.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.tree.presentation.TreePanel.Orientation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

import org.junit.Test;

import util.graph.UndirectedGraph;
import util.graph.Vertex;

public class GraphPanelTest {

	private final GraphPanel<Integer> panel;

	private final GraphComponent<Integer> component;

	/**
	 * Each edge's weight is the sum of its end data, so 1–2 weighs 3.
	 */
	@SuppressWarnings("unchecked")
	public GraphPanelTest() {
		UndirectedGraph<Integer> graph = new UndirectedGraph<Integer>();
		int[][] edges = { { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 1 }, { 2, 5 }, { 5, 6 }, { 6, 7 }, { 7, 5 } };
		for (int[] edge : edges)
			graph.addEdge(new Vertex<Integer>(edge[0]), new Vertex<Integer>(edge[1]), edge[0] + edge[1]);
		panel = new GraphPanel<Integer>(graph, new Dimension(600, 500), Orientation.HORIZONTAL);
		// The component is found by searching the panel's children, since the panel is a container
		// of several parts.
		component = find(panel, GraphComponent.class);
	}

	/**
	 * Searches depth-first and returns the first descendant of the type, or null if there is none.
	 */
	private static <C> C find(Container container, Class<C> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			C found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Looks vertices up by equal data; the result is null once the vertex is removed.
	 */
	private VertexPresentation<Integer> vertex(int data) {
		return getPresentation().getPresentationForVertex(new Vertex<Integer>(data));
	}

	private GraphPresentation<Integer> getPresentation() {
		return panel.getGraphPresentation();
	}

	/**
	 * Sends a press, a release and a click at one point, with extra modifiers such as Ctrl for
	 * adding to the selection.
	 */
	private void click(Point2D point, int modifiers) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			component.dispatchEvent(new MouseEvent(component, id, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK,
					(int) point.getX(), (int) point.getY(), 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Presses at the point, then drags and releases 20 pixels to the right.
	 */
	private void drag(Point2D from) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED })
			component.dispatchEvent(new MouseEvent(component, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int) from.getX()
					+ (id == MouseEvent.MOUSE_PRESSED ? 0 : 20), (int) from.getY(), 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Collects the data of the selected vertices so that the tests can compare sets of integers.
	 */
	private Set<Integer> selected() {
		Set<Integer> selected = new HashSet<Integer>();
		for (VertexPresentation<Integer> vp : component.getGraphElementSelection().getSelectedVertices())
			selected.add(vp.getData());
		return selected;
	}

	@Test
	public void eachLayoutPlacesEveryVertexInsideTheComponent() {
		JComboBox<?> layouts = panel.getLayoutsComboBox();
		assertEquals(3, layouts.getItemCount());
		// Visits the second and third layouts and ends on the first, rereading the component's
		// size each time.
		for (int i : new int[] { 1, 2, 0 }) {
			layouts.setSelectedIndex(i);
			Rectangle inside = new Rectangle(component.getSize());
			for (VertexPresentation<Integer> vp : getPresentation().getVertexPresentations())
				assertTrue(layouts.getItemAt(i) + " " + vp, inside.contains(vp.getBounds()));
		}
	}

	@Test
	public void removeVertexRemovesTheSelectedVertexAndItsEdges() {
		component.getGraphElementSelection().selectVertex(vertex(2));
		((JMenuItem) component.getComponentPopupMenu().getComponent(0)).doClick();
		// 7 vertices less vertex 2; its three edges, to 1, 3 and 5, go with it, so 8 − 3 = 5 edges
		// stay.
		assertEquals(6, getPresentation().getVertexCount());
		assertEquals(null, vertex(2));
		assertEquals(5, getPresentation().getEdgePresentations().size());
		for (EdgePresentation<Integer> ep : getPresentation().getEdgePresentations())
			assertFalse(ep.toString(), ep.getEdge().contains(new Vertex<Integer>(2)));
	}

	@Test
	public void pickingSelectsWhatIsUnderAClick() {
		// A plain click selects vertex 5 alone.
		click(vertex(5).getCenter(), 0);
		assertEquals(Set.of(5), selected());
		// A Ctrl click adds vertex 1 to the selection, and the second Ctrl click on it takes it
		// out again.
		click(vertex(1).getCenter(), InputEvent.CTRL_DOWN_MASK);
		assertEquals(Set.of(1, 5), selected());
		click(vertex(1).getCenter(), InputEvent.CTRL_DOWN_MASK);
		assertEquals(Set.of(5), selected());
		// A plain click on empty space clears the selection.
		click(new Point2D.Double(1, 1), 0);
		assertEquals(Set.of(), selected());
	}

	@Test
	public void aDragAfterAClickSelectsOnlyTheDraggedVertex() {
		drag(vertex(1).getCenter());
		// Clicking selects 5; dragging 1 afterwards must replace that selection rather than add to
		// it.
		click(vertex(5).getCenter(), 0);
		drag(vertex(1).getCenter());
		assertEquals(Set.of(1), selected());
	}

	@Test
	public void movingAVertexIsReportedToTheGraphListeners() {
		final int[] changes = { 0 };
		getPresentation().addGraphStateListener(new GraphStateListener() {
			public void structureChanged() {
				changes[0]++;
			}

			public void positionChanged() {
				changes[0]++;
			}
		});
		// Moving a vertex sends one report and changing a weight sends another; the test counts
		// both through either method.
		vertex(1).setCenter(new Point2D.Double(100, 100));
		getPresentation().getEdgePresentations().get(0).setWeight(2);
		assertEquals(2, changes[0]);
	}

	@Test
	public void arrowsPointAlongTheEdge() {
		// The arrow's bounds run from x 22 to 30 and from y 36 to 44, so it ends at x 30 and lies
		// around y 40, as given.
		assertEquals(new Rectangle2D.Float(22, 36, 8, 8), EdgePresentation.getNotchedArrow(30, 40, 8, 8, 4).getBounds2D());
		EdgePresentation<Integer> ep = getPresentation().getEdgePresentations().get(0);
		ep.select();
		// A new RGB image is all black, so any pixel that is not black was painted by the arrow.
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		// a downward edge into a vertex at (50, 80)
		ep.drawArrow(image.createGraphics(), new Line2D.Double(50, 0, 50, 80), new Ellipse2D.Double(40, 70, 20, 20),
				Math.PI / 2);
		int painted = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				if (image.getRGB(x, y) != Color.black.getRGB()) {
					painted++;
					// Every painted pixel stays within 5 pixels of the vertical edge at x 50.
					assertTrue(x + "," + y, Math.abs(x - 50) <= 5);
				}
		assertTrue(painted > 0);
	}

	@Test
	public void anEdgeAndItsWeightAreHitWhereTheyAreDrawn() {
		EdgePresentation<Integer> ep = getPresentation().getEdgePresentations().get(0);
		ep.getSourcePresentation().setCenter(new Point2D.Double(100, 100));
		ep.getTargetPresentation().setCenter(new Point2D.Double(300, 100));
		// Turns weights on so that the weight is drawn and can be hit.
		ep.setWeighted(true);
		ep.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).createGraphics(), Color.white);
		// the curve bows 10 pixels off the line between the centres
		assertTrue(ep.containsPoint(new Point2D.Double(200, 110)));
		// The straight line between the centres misses the bowed curve.
		assertFalse(ep.containsPoint(new Point2D.Double(200, 100)));
		// The weight is drawn near the middle of the curve, just off it.
		assertTrue(ep.isWeightSelected(new Point2D.Double(195, 113)));
	}
}
