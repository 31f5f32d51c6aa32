package gui.tree.presentation;

import gui.graph.control.VisualStateListener;
import gui.tree.control.MouseTool;
import gui.tree.control.PopupMenuTool;
import gui.tree.control.TreeElementSelection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Extension of the JComponent.
 * 
 */
public class TreeComponent<T extends Comparable<? super T>> extends JComponent {

	private TreePresentation<T> treePresentation;

	private TreeElementSelection<T> treeElementSelection;

	private final MouseTool<T> mouseTool;

	private final PopupMenuTool<T> popupMenu;
	
	private boolean pickingMode = true;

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

	public TreeComponent() {
		this(new Dimension(600,400));
	}
	/**
	 * Constructor initialize the component, its mouse tool and popup menu. 
	 */
	public TreeComponent(final Dimension size) {
		super();
		this.setSize(size);
		this.setPreferredSize(size);
		setBackground(java.awt.Color.white);
		mouseTool = new MouseTool<T>(this);
		addMouseListener(mouseTool);
		addMouseMotionListener(mouseTool);
		addMouseWheelListener(mouseTool);

        // Add component default popupmenu
		popupMenu = new PopupMenuTool<T>(this);
        setComponentPopupMenu(popupMenu);
	}

	public TreeComponent(TreePresentation<T> tree, Dimension size) {
		this(size);
		this.setTreePresentation(tree);
	}

	/**
	 * Set tree repesentation
	 * 
	 * @param treePresentation
	 */
	public void setTreePresentation(TreePresentation<T> treePresentation) {
		this.treePresentation = treePresentation;
		treeElementSelection = new TreeElementSelection<T>(treePresentation);
		treeElementSelection.addVisualStateListener(selectionStateListener);
		treeElementSelection.setTreePresentation(this.treePresentation);
		makeVisualChanges();
	}

	/**
	 * Invoked when a graphical modification is occured to change the graphical
	 * view
	 */
	public void makeVisualChanges() {
		this.setPreferredSize(treePresentation.getPreferredSize());
		revalidate();
		repaint();
	}

	/**
	 * Get tree repesentation
	 * 
	 * @return treePresentation
	 */
	public TreePresentation<T> getTreePresentation() {
		return treePresentation;
	}

	/**
	 * Add a temporary JComponent to the current window.
	 * 
	 * @param component
	 */
	public void addTempComponent(Component component) {
		add(component);
		revalidate();
		repaint();
	}

	/**
	 * Remove a JComponent from the current window.
	 * 
	 * @param component
	 */
	public void removeTempComponent(Component component) {
		remove(component);
		revalidate();
		repaint();
	}

	/**
	 * Drawing method override. Paints the tree if one is set, then the mouse tool.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		Graphics2D gr = (Graphics2D) g; // Graphics2D is more powerful than
										// Graphics
		// antialiased mode
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		gr.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		if (treePresentation != null) {
			treePresentation.paint(gr, getBackground());
			treeElementSelection.select();
		}
		mouseTool.paint(gr, getBackground());
	}

	public void scale(float scale) {
		zoom(scale);
	}

	/**
	 * Handle zoom on the tree
	 */
	public void zoom(double scale) {
		Dimension size = getSize();
		size.width = (int) (size.width * scale);
		size.height = (int) (size.height * scale);
		treePresentation.scale(scale);
		makeVisualChanges();
		setSize(size);
		revalidate();
		repaint();
	}

	public TreeElementSelection<T> getTreeElementSelection() {
		return treeElementSelection;
	}
	
	public boolean isInPickingMode() {
		return pickingMode;
	}
	
	public void setPickingMode(boolean pickingMode) {
		this.pickingMode = pickingMode;
	}
}
