/*
 * Builds a Swing panel that shows a tree presentation in a scrollable TreeComponent beside a strip
 * of controls for zoom, mouse mode, layout choice and edge and vertex display flags. The
 * constructors all lead to the one that takes a TreePresentation. That constructor splits the
 * given size between the view and the controls by orientation, hands the presentation to the view,
 * and then builds both parts. The controls read the presentation, so they must be built after it
 * is set. A chosen layout class is instantiated by reflection and initialized, and then the panel
 * re-lays itself out and repaints. Each control handler changes the shared presentation or the
 * view, then revalidates and repaints the view.
 */
package gui.tree.presentation;

import gui.graph.layout.Layout;
import gui.tree.layout.RadialTreeLayout;
import gui.tree.layout.TreeLayout;
import gui.tree.layout.TreeLayoutTwo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import util.tree.AbstractTree;

/**
 * Main component which is used to show and edit tree object
 * It contains all other objects like tool bar, tree view component, etc...
 */
public class TreePanel<T extends Comparable<? super T>> extends JPanel {

    /**
     * VERTICAL puts the controls south of the tree in a row; HORIZONTAL puts them west of it in a
     * column.
     */
    public enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * see Orientation enum class
     */
    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * Pixels reserved for the control strip: CONTROL_WIDTH is taken from the panel width in
     * HORIZONTAL mode, and CONTROL_HEIGHT from the height in VERTICAL mode.
     */
    private static final int CONTROL_WIDTH = 185;
    private static final int CONTROL_HEIGHT = 100;

    private TreeComponent<T> treeComponent;  // component used to draw tree

    /**
     * Built lazily by getLayoutsComboBox and null until its first call, which happens while the
     * control panel is built.
     */
    private JComboBox layoutComboBox = null;  // combo box to select layout
    // all known tree layouts
    // Class must have constructor with one parameter TreePresentation<T>
    @SuppressWarnings({"unchecked"})
    Class<T>[] layoutClasses = (Class<T>[]) new Class<?>[]{
            TreeLayout.class,
            TreeLayoutTwo.class,
            RadialTreeLayout.class
    };
    /**
     * Built lazily by getMouseModeComboBox; its items are plain strings that its listener compares
     * against.
     */
    private JComboBox mouseModeBox = null;

    /**
     * Holds the control groups; its preferred size is the reserved control area computed in the
     * constructor.
     */
    private JPanel controls;

    /**
     * Constructor by default which creates horisontal panel
     */
    public TreePanel() {
        this(Orientation.HORIZONTAL);
    }

    /**
     * Constructor which creates panel with specified orientation
     *
     * @param orientation see Orientation enum class
     * @see Orientation
     */
    public TreePanel(Orientation orientation) {
        // Delegates with an empty tree and a default size of 600 by 500.
        this(new AbstractTree<T>(), new Dimension(600, 500), orientation);
    }

    /**
     * Constructor used to create new instance of TreePanel with specified parameters
     *
     * @param tree        described tree
     * @param size        panel size
     * @param orientation orientation which uses to place tree view componenet and control panel
     */
    public TreePanel(AbstractTree<T> tree, Dimension size, Orientation orientation) {
        // Wraps the tree with back edges and weighting both off, so the Weighted button starts
        // unselected.
        this(new TreePresentation<T>(tree, false, false), size, orientation);
    }

    /**
     * Constructor used to create new instance of TreePanel with specified parameters
     *
     * @param tree        described tree
     * @param size        panel size
     * @param orientation orientation which uses to place tree view componenet and control panel
     */
    public TreePanel(TreePresentation<T> tree, Dimension size, Orientation orientation) {
        super(new BorderLayout());

        this.orientation = orientation;

        setPreferredSize(size);

        Dimension treeComponentSize = new Dimension(size);
        Dimension controlPanelSize = new Dimension(size);

        setPreferredSize(size);
        // With 600 by 500, VERTICAL gives the view 600 by 400 and the controls 600 by 100, while
        // HORIZONTAL gives 415 by 500 and 185 by 500.
        if (this.orientation == Orientation.VERTICAL) {
            treeComponentSize.setSize(size.getWidth(), size.getHeight() - CONTROL_HEIGHT);
            controlPanelSize.setSize(size.getWidth(), CONTROL_HEIGHT);
        }
        else {
            treeComponentSize.setSize(size.getWidth() - CONTROL_WIDTH, size.getHeight());
            controlPanelSize.setSize(CONTROL_WIDTH, size.getHeight());
        }

        // The view must exist before setTreePresentation, which forwards to it. The control panel
        // comes after both, because its handlers and initial states read the presentation through
        // the view.
        treeComponent = new TreeComponent<T>(tree, treeComponentSize);
        setTreePresentation(tree);

        createTreeCanvas();
        createControlPanel(controlPanelSize);
    }

    /**
     * Sets TreePresentation for view
     *
     * @param presentation TreePresentation
     */
    public void setTreePresentation(TreePresentation<T> presentation) {
        // Replaces the view's presentation, then recomputes this panel's preferred size from the
        // new tree's extent.
        treeComponent.setTreePresentation(presentation);
        makeVisualChanges();
    }

    /**
     * The preferred size is the tree's extent plus the reserved strip. A tree needing 300 by 200
     * gives 485 by 200 horizontally or 300 by 300 vertically. revalidate lets the scroll pane and
     * parent re-lay out, and repaint redraws.
     */
    private void makeVisualChanges() {
        Dimension treeComponentSize = getTreePresentation().getPreferredSize();
        Dimension size = new Dimension(treeComponentSize);
        if (orientation == Orientation.VERTICAL)
            size.setSize(size.width, size.height + CONTROL_HEIGHT);
        else
            size.setSize(size.width + CONTROL_WIDTH, size.height);
        setPreferredSize(size);
        revalidate();
        repaint();
    }


    /**
     * Gets layout algorithm chooser component
     *
     * @return combo box which contains all layouts
     */
    public JComboBox getLayoutsComboBox() {
        // Built only once, and later calls return the same box. The first call also installs the
        // first layout class, so the tree is laid out before the user picks anything.
        if (layoutComboBox == null) {
            layoutComboBox = new JComboBox(layoutClasses);
            layoutComboBox.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // A Class prints as "class " plus its full name, so cutting after the last dot
                    // shows only the simple name, for example TreeLayout.
                    String valueString = value.toString();
                    valueString = valueString.substring(valueString.lastIndexOf('.') + 1);
                    return super.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
                }
            });
            layoutComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A change of choice sends a DESELECTED event for the old item and a SELECTED
                    // one for the new item. Only the latter builds a layout, so each change lays
                    // the tree out once.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        @SuppressWarnings({"unchecked"})
                        Class<T> clazz = (Class<T>) e.getItem();
                        try {
                            Layout<T> layout = getLayoutFor(clazz, getTreePresentation());
                            // The new layout is sized to the view's current on-screen size.
                            layout.setSize(treeComponent.getSize());
                            setTreeLayout(layout);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            layoutComboBox.setSelectedItem(layoutClasses[0]);
            try {
                // Lays out with the first class directly, the same way the listener does, so the
                // first display matches the shown choice without relying on a selection event.
                setTreeLayout(getLayoutFor(layoutClasses[0], getTreePresentation()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return layoutComboBox;
    }

    /**
     * Set's layout algorithm used in component
     *
     * @param layout new layout
     * @see Layout
     */
    private void setTreeLayout(Layout<T> layout) {
        // Runs the layout before asking the view to update, so the view works from the result of
        // the layout.
        layout.initialize();
        treeComponent.makeVisualChanges();
        setPreferredSize(null); // sized by the controls and the laid out tree
        revalidate();
        repaint();
    }


    /**
     * Generate new instance of Layout subclass
     * We use reflection to invoke some class constructor
     *
     * @param layoutClass class which we want to instantiate
     * @param tree        tree is used as first argument in Layout constructor in layoutClass
     * @return new instance of Layout subclass
     * @throws Exception if some problem with reflection cause exception
     */
    private Layout<T> getLayoutFor(Class<T> layoutClass, TreePresentation<T> tree) throws Exception {
        // The class needs a public constructor whose single parameter type is exactly
        // TreePresentation. Otherwise getConstructor throws NoSuchMethodException, and an
        // exception thrown inside that constructor arrives wrapped in InvocationTargetException.
        // The result is cast to Layout, so each listed class has to be one.
        Object[] args = {tree};
        Constructor<T> constructor = layoutClass.getConstructor(TreePresentation.class);
        return (Layout<T>) constructor.newInstance(args);
    }

    private void createTreeCanvas() {
        // The view sits in a scroll pane, so a tree larger than the center area can be scrolled
        // instead of clipped.
        JScrollPane centerPanel = new JScrollPane(treeComponent);
        centerPanel.setBorder(BorderFactory.createEtchedBorder());
        add(centerPanel, BorderLayout.CENTER);

    }

    private void createControlPanel(Dimension size) {
        controls = new JPanel();
        controls.setPreferredSize(size);
        controls.setBorder(BorderFactory.createEtchedBorder());

        // The box axis follows placement: under the tree the groups run left to right, and beside
        // it they stack top to bottom.
        if (orientation == Orientation.VERTICAL)
            controls.setLayout(new BoxLayout(controls, BoxLayout.X_AXIS));
        else
            controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));

        JButton plus = new JButton("+");
        plus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeComponent.scale(1.1f);
            }
        });

        JButton minus = new JButton("-");
        minus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Plus and minus use reciprocal factors, 1.1 and about 0.909.
                treeComponent.scale(1f / 1.1f);
            }
        });

        JPanel zoomControls = new JPanel();
        zoomControls.setBorder(BorderFactory.createTitledBorder("Zoom"));
        zoomControls.add(plus);
        zoomControls.add(minus);
        controls.add(zoomControls);

        JPanel modeControls = new JPanel();
        modeControls.setBorder(BorderFactory.createTitledBorder("MouseTool Mode"));
        modeControls.add(getMouseModeComboBox());
        controls.add(modeControls);

        JPanel layoutPanel = new JPanel();
        layoutPanel.setBorder(BorderFactory.createTitledBorder("Tree layout"));
        layoutPanel.add(getLayoutsComboBox());
        controls.add(layoutPanel);

        JPanel edgeConfig = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        edgeConfig.setBorder(BorderFactory.createTitledBorder("Constraints"));
        // The Weighted button starts from the presentation's current flag, while the other buttons
        // start from fixed values.
        final boolean isWeighted = treeComponent.getTreePresentation().isWeighted();
        final JRadioButton weightedEdge = new JRadioButton("Weighted", isWeighted);
        weightedEdge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each handler pushes its button state into the presentation, then revalidates and
                // repaints only the view, not the whole panel.
                getTreePresentation().setWeightedEdges(weightedEdge.isSelected());
                treeComponent.revalidate();
                treeComponent.repaint();
            }
        });
        // Row 0 holds Weighted and Labeled in columns 0 and 1, each with weight .5, so they share
        // extra width evenly.
        c.weightx = .5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        edgeConfig.add(weightedEdge, c);

        final JRadioButton labeledEdge = new JRadioButton("Labeled", false);
        labeledEdge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getTreePresentation().setLabeledEdges(labeledEdge.isSelected());
                treeComponent.revalidate();
                treeComponent.repaint();
            }
        });
        c.gridx = 1;
        edgeConfig.add(labeledEdge, c);

        final JRadioButton backEdges = new JRadioButton("Back Edges", false);
        backEdges.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getTreePresentation().showBackEdges(backEdges.isSelected());
                treeComponent.revalidate();
                treeComponent.repaint();
            }
        });
        // Back Edges takes row 1 across both columns, with 25 pixels of extra internal height and
        // no horizontal weight.
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.ipady = 25;
        c.weightx = 0;
        edgeConfig.add(backEdges, c);
        controls.add(edgeConfig);


        JPanel vertexConfig = new JPanel(new GridBagLayout());
        vertexConfig.setBorder(BorderFactory.createTitledBorder("Variables"));

        // The buttons are not in a ButtonGroup, so each one toggles its own flag on and off
        // independently.
        final JRadioButton scalableVertex = new JRadioButton("Scalable", false);
        scalableVertex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getTreePresentation().setScalableVertexes(scalableVertex.isSelected());
                treeComponent.revalidate();
                treeComponent.repaint();
            }
        });
        vertexConfig.add(scalableVertex);

        final JRadioButton labeledVertex = new JRadioButton("Labeled", true);
        labeledVertex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getTreePresentation().setLabeledVertexes(labeledVertex.isSelected());
                treeComponent.revalidate();
                treeComponent.repaint();
            }
        });
        vertexConfig.add(labeledVertex);
        // Pushes the Labeled button's initial selected state into the presentation, so vertex
        // labels match the button from the start.
        getTreePresentation().setLabeledVertexes(labeledVertex.isSelected());

        controls.add(vertexConfig);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
        southPanel.add(Box.createVerticalStrut(10));
        southPanel.add(controls);
        southPanel.add(Box.createVerticalStrut(10));
        // The control strip goes south of the tree in VERTICAL mode and west of it in HORIZONTAL
        // mode.
        if (orientation == Orientation.VERTICAL)
            add(southPanel, BorderLayout.SOUTH);
        else
            add(southPanel, BorderLayout.WEST);
    }

    /**
     * Gets tree presentation component used in view
     *
     * @return tree presentation
     */
    public TreePresentation<T> getTreePresentation() {
        // Delegates to the view, which holds the current presentation.
        return treeComponent.getTreePresentation();
    }

    /**
     * Overriden method for drawing
     *
     * @param g Graphics object
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Turns on antialiasing and quality color rendering on the given graphics before the view
        // draws into it. Nothing is drawn while no presentation is set.
        Graphics2D gr = (Graphics2D) g;
        gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gr.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        if (getTreePresentation() != null) {
            treeComponent.paint(g);
        }
    }

    /**
     * Gets combo box to select mouse mode (MODE)
     *
     * @return combo box to select mode
     */

    public JComboBox getMouseModeComboBox() {

        // Created once and reused on later calls, but every call resets the choice to PICKING.
        if (mouseModeBox == null) {
            mouseModeBox = new JComboBox(new String[]{"PICKING", "TRANSFORMING"});
            mouseModeBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Reads the box's current choice instead of the event item, so it acts the
                    // same on both the deselect and select events of one change. Picking mode
                    // clears the selection.
                    if (mouseModeBox.getSelectedItem().equals("PICKING")) {
                        treeComponent.setPickingMode(true);
                        treeComponent.getTreeElementSelection().unselect();
                    } else {
                        treeComponent.setPickingMode(false);

                        // Transforming mode selects whatever lies in the rectangle from the origin
                        // to the view's preferred size.
                        Dimension size = treeComponent.getPreferredSize();
                        Rectangle rect = new Rectangle(0, 0, size.width, size.height);
                        treeComponent.getTreeElementSelection().selectInRect(rect);
                    }
                }
            });
        }
        mouseModeBox.setSelectedItem("PICKING");

        return mouseModeBox;
    }
}
