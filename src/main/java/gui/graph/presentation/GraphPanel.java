/*
 * Swing panel that shows a graph in a scrollable GraphComponent beside a strip of controls for
 * zoom, mouse mode, layout choice and edge and vertex display flags. The constructors turn a graph
 * into a GraphPresentation and split the given size between canvas and controls. They then hand
 * the presentation to the component and build the canvas before the controls. Every control
 * handler works on the presentation held by graphComponent, so the component must exist before
 * createControlPanel runs. The orientation decides whether the controls form a row below the
 * canvas (VERTICAL) or a column to its left.
 */
package gui.graph.presentation;

import gui.graph.layout.CircleLayout;
import gui.graph.layout.FRLayout;
import gui.graph.layout.KKLayout;
import gui.graph.layout.Layout;
import gui.tree.presentation.TreePanel;
import gui.tree.presentation.TreePanel.Orientation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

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

import util.graph.AbstractGraph;
import util.graph.UndirectedGraph;
import util.graph.Vertex;

public class GraphPanel<T extends Comparable<? super T>> extends JPanel
{

  /**
   * Placeholder until the constructor overwrites it; makeVisualChanges and createControlPanel read
   * it to decide where the control strip goes.
   */
  private TreePanel.Orientation orientation = Orientation.HORIZONTAL;

  /**
   * Width reserved for the control column when not VERTICAL: a 600x500 request gives the canvas
   * 415x500 and the controls 185x500.
   */
  private static final int CONTROL_WIDTH = 185;

  /**
   * Height reserved for the control row in VERTICAL orientation: a 600x500 request gives the
   * canvas 600x400 and the controls 600x100.
   */
  private static final int CONTROL_HEIGHT = 100;

  private GraphComponent<T> graphComponent;

  @SuppressWarnings("rawtypes")
  private JComboBox layoutComboBox = null;

  /**
   * Every entry needs a public constructor taking one GraphPresentation, because getLayoutFor
   * finds it by reflection; the first entry is the layout applied when the combo box is built.
   */
  Class[] layoutClasses = {FRLayout.class, KKLayout.class, CircleLayout.class};

  @SuppressWarnings("rawtypes")
  private JComboBox mouseModeBox = null;

  private JPanel controls;

  public GraphPanel()
  {
    // Empty undirected graph at 600x500 with controls on the left.
    this(new UndirectedGraph<T>(), new Dimension(600, 500), Orientation.HORIZONTAL);
  }

  public GraphPanel(final AbstractGraph<T> graph, final Dimension size, final Orientation orientation)
  {
    // Directedness is copied from the graph, and edge weights start hidden (false).
    this(new GraphPresentation<T>(graph, graph.isDirected(), false), size, orientation);
  }

  public GraphPanel(final GraphPresentation<T> graph, final Dimension size, final Orientation orientation)
  {
    super(new BorderLayout());

    this.orientation = orientation;
    setPreferredSize(size);

    // Copies are used so that resizing them leaves the caller's Dimension untouched.
    Dimension graphComponentSize = new Dimension(size);
    Dimension controlPanelSize = new Dimension(size);

    setPreferredSize(size);

    if (this.orientation == Orientation.VERTICAL)
    {
      graphComponentSize.setSize(size.getWidth(), size.getHeight() - CONTROL_HEIGHT);
      controlPanelSize.setSize(size.getWidth(), CONTROL_HEIGHT);
    }
    else
    {
      graphComponentSize.setSize(size.getWidth() - CONTROL_WIDTH, size.getHeight());
      controlPanelSize.setSize(CONTROL_WIDTH, size.getHeight());
    }

    graphComponent = new GraphComponent<T>(graph, graphComponentSize);

    // Replaces the preferred size set above with one derived from the vertex positions plus the
    // control strip.
    setGraphPresentation(graph);
    createGraphCanvas();
    createControlPanel(controlPanelSize);
  }

  public void setGraphPresentation(final GraphPresentation<T> presentation)
  {
    graphComponent.setGraphPresentation(presentation);
    makeVisualChanges();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private void makeVisualChanges()
  {
    // Takes the extent of all vertices and adds the strip: vertices reaching 400x300 with controls
    // on the left give 585x300.
    Dimension graphComponentSize = getGraphPresentation().getPreferredSize();

    Dimension size = new Dimension(graphComponentSize);
    if (orientation == Orientation.VERTICAL)
      size.setSize(size.width, size.height + CONTROL_HEIGHT);
    else
      size.setSize(size.width + CONTROL_WIDTH, size.height);
    setPreferredSize(size);
    revalidate();
    repaint();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public JComboBox getLayoutsComboBox()
  {

    // Built once; later calls return the same box with its listener already attached.
    if (layoutComboBox == null)
    {
      layoutComboBox = new JComboBox(layoutClasses);
      layoutComboBox.setRenderer(new DefaultListCellRenderer()
      {
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus)
        {
          String valueString = value.toString();
          // A Class prints as "class gui.graph.layout.FRLayout", so keeping the text after the
          // last dot shows "FRLayout".
          valueString = valueString.substring(valueString.lastIndexOf('.') + 1);
          return super.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
        }
      });
      layoutComboBox.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(final ItemEvent e)
        {
          // A selection change also fires a DESELECTED event for the old item; only the new item
          // leads to a layout change.
          if (e.getStateChange() == ItemEvent.SELECTED)
          {
            Class<T> clazz = (Class<T>) e.getItem();
            try
            {
              Layout<T> layout = getLayoutFor(clazz, getGraphPresentation());
              // The layout gets the canvas's current size before setGraphLayout initializes it.
              layout.setSize(graphComponent.getSize());
              setGraphLayout(layout);
            }
            catch (Exception ex)
            {
              // If reflection or layout creation fails, the trace is printed and the current
              // layout stays in place.
              ex.printStackTrace();
            }
          }
        }
      });
      // The box already selects its first item when built, so this fires no item event; the line
      // below applies the default layout directly, without setting its size first.
      layoutComboBox.setSelectedItem(layoutClasses[0]);
      try
      {
        setGraphLayout(getLayoutFor(layoutClasses[0], getGraphPresentation()));

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return layoutComboBox;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public JComboBox getMouseModeComboBox()
  {
    if (mouseModeBox == null)
    {
      mouseModeBox = new JComboBox(new String[]{"PICKING", "TRANSFORMING"});
      mouseModeBox.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(final ItemEvent e)
        {
          // The listener reads the current selection rather than the event, so the DESELECTED and
          // SELECTED events of one change both do the same thing.
          if (mouseModeBox.getSelectedItem().equals("PICKING"))
          {
            graphComponent.setPickingMode(true);
            graphComponent.getGraphElementSelection().unselect();
          }
          else
          {
            // Switching to TRANSFORMING turns picking off and selects every element inside the
            // canvas's preferred area, starting at the origin.
            graphComponent.setPickingMode(false);
            Dimension size = graphComponent.getPreferredSize();
            Rectangle rect = new Rectangle(0, 0, size.width, size.height);
            graphComponent.getGraphElementSelection().selectInRect(rect);

          }
        }
      });
    }
    // Runs on every call, not only on creation; if the box shows TRANSFORMING, the change fires
    // the listener and restores picking mode.
    mouseModeBox.setSelectedItem("PICKING");
    return mouseModeBox;
  }

  private void setGraphLayout(final Layout<T> layout)
  {
    // The layout positions the vertices first; the component then refreshes, and the panel drops
    // its fixed size so the layout manager re-measures it.
    layout.initialize();
    graphComponent.makeVisualChanges();
    setPreferredSize(null); // sized by the controls and the laid out graph
    revalidate();
    repaint();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private Layout<T> getLayoutFor(final Class<T> layoutClass, final GraphPresentation<T> graph)
      throws Exception
  {
    // getConstructor throws if no public constructor takes exactly a GraphPresentation; callers
    // catch and print that failure.
    Constructor<T> constructor = layoutClass.getConstructor(GraphPresentation.class);
    return (Layout<T>) constructor.newInstance(graph);
  }

  private void createGraphCanvas()
  {
    // The scroll pane lets a graph larger than the visible area be scrolled.
    JScrollPane centerPanel = new JScrollPane(graphComponent);
    centerPanel.setBorder(BorderFactory.createEtchedBorder());

    add(centerPanel, BorderLayout.CENTER);
  }

  private void createControlPanel(final Dimension size)
  {
    controls = new JPanel();
    controls.setPreferredSize(size);
    controls.setBorder(BorderFactory.createEtchedBorder());

    // A row suits a strip below the canvas; a column suits a strip at its side.
    if (orientation == Orientation.VERTICAL)
    {
      controls.setLayout(new BoxLayout(controls, BoxLayout.X_AXIS));
    }
    else
    {
      controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
    }


    JButton plus = new JButton("+");
    plus.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        // One click grows the view by 1.1; the minus button divides by the same factor, so plus
        // then minus returns to the same scale up to float rounding.
        graphComponent.scale(1.1f);
      }
    });

    JButton minus = new JButton("-");
    minus.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        graphComponent.scale(1f / 1.1f);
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
    layoutPanel.setBorder(BorderFactory.createTitledBorder("Graph layout"));
    layoutPanel.add(getLayoutsComboBox());
    controls.add(layoutPanel);

    JPanel edgeConfig = new JPanel(new GridBagLayout());
    edgeConfig.setBorder(BorderFactory.createTitledBorder("Constraints"));
    // Starts unselected, and the presentation's edge label state is not pushed here, unlike the
    // vertex labels further down.
    final JRadioButton labeledEdge = new JRadioButton("Labeled", false);
    labeledEdge.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        getGraphPresentation().setLabeledEdges(labeledEdge.isSelected());
        graphComponent.revalidate();
        graphComponent.repaint();
      }
    });

    // The weighted button starts in the presentation's current state, so it matches what is drawn.
    boolean isWeighted = graphComponent.getGraphPresentation().isWeighted();

    final JRadioButton weightedEdge = new JRadioButton("Weighted", isWeighted);

    edgeConfig.add(weightedEdge);
    weightedEdge.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        getGraphPresentation().setWeightedEdges(weightedEdge.isSelected());
        graphComponent.revalidate();
        graphComponent.repaint();
      }
    });

    // With default GridBag constraints, the buttons appear in one row in the order added:
    // Weighted, then Labeled.
    edgeConfig.add(labeledEdge);

    controls.add(edgeConfig);


    JPanel vertexConfig = new JPanel(new GridBagLayout());
    vertexConfig.setBorder(BorderFactory.createTitledBorder("Variables"));
    final JRadioButton scalableVertex = new JRadioButton("Scalable", false);
    scalableVertex.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        getGraphPresentation().setScalableVertexes(scalableVertex.isSelected());
        graphComponent.revalidate();
        graphComponent.repaint();
      }
    });
    vertexConfig.add(scalableVertex);

    final JRadioButton labeledVertex = new JRadioButton("Labeled", true);
    labeledVertex.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        getGraphPresentation().setLabeledVertexes(labeledVertex.isSelected());
        graphComponent.revalidate();
        graphComponent.repaint();
      }
    });
    vertexConfig.add(labeledVertex);

    // Pushes the button's initial true state into every vertex, so the display matches the button
    // from the start.
    getGraphPresentation().setLabeledVertexes(labeledVertex.isSelected());

    controls.add(vertexConfig);

    // Used in both orientations; it is placed at SOUTH when VERTICAL and at WEST otherwise.
    JPanel southPanel = new JPanel();
    southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
    southPanel.add(Box.createVerticalStrut(10));
    southPanel.add(controls);
    southPanel.add(Box.createVerticalStrut(10));
    if (orientation == Orientation.VERTICAL)
    {
      add(southPanel, BorderLayout.SOUTH);
    }
    else
    {
      add(southPanel, BorderLayout.WEST);
    }
  }

  /**
   * When marked is true, the edges joining consecutive path vertices are highlighted; when false,
   * all marks are cleared and the path is ignored.
   */
  protected void marksPath(final ArrayList<Vertex<T>> path, boolean marked)
  {
    if (marked)
      graphComponent.markPath(path);
    else
      graphComponent.unmark();

  }

  public GraphPresentation<T> getGraphPresentation()
  {
    return graphComponent.getGraphPresentation();
  }

  @Override
  protected void paintComponent(final Graphics g)
  {
    // The quality hints apply to this Graphics, which is then handed to graphComponent so it
    // paints with the same hints.
    Graphics2D gr = (Graphics2D) g;
    gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    gr.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    if (getGraphPresentation() != null)
    {
      graphComponent.paint(g);
    }
  }


}
