/*
 * Builds a prefuse Display for a graph. The "draw" list filters by hop distance and colours items,
 * and the "layout" list then runs a force-directed layout that never stops. demo wraps the view
 * with a search box, force controls and a distance slider. The slider changes the shared filter
 * and reruns "draw", which chains into "layout" again. Focus changes reach the runner through
 * NodeSelectionListener.
 */
package drarovio.visualization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.filter.GraphDistanceFilter;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.force.ForceSimulator;
import prefuse.util.ui.JForcePanel;
import prefuse.util.ui.JSearchPanel;
import prefuse.util.ui.JValueSlider;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

/**
 * Main view of the graph. Initialize the visualization with all parts like
 * layout, degree filter, graph and label, ...
 * 
 */
public class GraphView extends Display {

	// visual data group names
	private static final String graph = "graph";
	/**
	 * Derived group names for a visual graph registered as "graph", e.g. "graph.nodes".
	 */
	private static final String nodes = graph + ".nodes";
	private static final String edges = graph + ".edges";
	/**
	 * These are static and are overwritten by each new view. demo reads them from the view it just
	 * built, so the slider and force panel control the most recent view.
	 */
	private static int hops = 30;
	private static ActionList animate;
	private static GraphDistanceFilter filter;

	public GraphView(Graph g, String label, final IDraroVioRunner draroVioRunner) {
		super(new Visualization());

		// -- set up visualization --
		LabelRenderer r = new LabelRenderer();
		r.setRoundedCorner(8, 8); // round the corners
		// setGraph casts the factory's default renderer back to LabelRenderer, so this factory
		// must be in place before setGraph runs.
		m_vis.setRendererFactory(new DefaultRendererFactory(r));

		// -- set up graph --
		setGraph(g, label);

		// listener
		m_vis.getGroup(Visualization.FOCUS_ITEMS).addTupleSetListener(
				new NodeSelectionListener(draroVioRunner));

		// -- set up actions --

		// filter graph to hops distance
		filter = new GraphDistanceFilter(graph, hops);

		// color nodes
		ColorAction fill = new ColorAction(nodes, VisualItem.FILLCOLOR, ColorLib.rgb(255, 255, 255));
		// Fixed nodes turn red and highlighted ones orange, overriding the white default.
		fill.add(VisualItem.FIXED, ColorLib.rgb(255, 100, 100));
		fill.add(VisualItem.HIGHLIGHT, ColorLib.rgb(255, 200, 125));

		// node search color
		ColorAction searchColor = new ColorAction(Visualization.SEARCH_ITEMS,
				VisualItem.FILLCOLOR, ColorLib.rgb(255, 200, 125));

		// recolor
		ActionList recolor = new ActionList();
		// The filter runs first so the colour actions that follow work on the items left visible.
		recolor.add(filter);
		recolor.add(fill);
		recolor.add(new ColorAction(nodes, VisualItem.STROKECOLOR, ColorLib.rgb(0, 0, 0)));
		recolor.add(new ColorAction(nodes, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0)));
		recolor.add(new ColorAction(edges, VisualItem.FILLCOLOR, ColorLib.gray(200)));
		recolor.add(new ColorAction(edges, VisualItem.STROKECOLOR, ColorLib.gray(200)));

		// animated layout of the graph
		animate = new ActionList(
				Activity.INFINITY);
		animate.add(new ForceDirectedLayout(graph));
		animate.add(fill);
		animate.add(searchColor);
		animate.add(new RepaintAction());

		m_vis.putAction("draw", recolor);
		m_vis.putAction("layout", animate);
		// Running "draw" also starts "layout" once it ends, so the run at the end of the
		// constructor starts both.
		m_vis.runAfter("draw", "layout");

		// -- set up display --
		setForeground(Color.GRAY);
		setBackground(Color.WHITE);
		setSize(700, 700);
		// Shifts the origin to the centre of the 700x700 display.
		pan(350, 350);

		// -- set up control --
		addControlListener(new FocusControl(1));
		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ZoomToFitControl());

		m_vis.run("draw");
	}

	public void setGraph(Graph g, String label) {
		// update labeling
		DefaultRendererFactory drf = (DefaultRendererFactory) m_vis
				.getRendererFactory();
		((LabelRenderer) drf.getDefaultRenderer()).setTextField(label);

		// update graph
		m_vis.removeGroup(graph);
		VisualGraph vg = m_vis.addGraph(graph, g);
		// Edges ignore mouse controls, so clicks and drags only reach nodes.
		m_vis.setValue(edges, null, VisualItem.INTERACTIVE, Boolean.FALSE);
		// Node 0 becomes the initial focus, so the graph must have at least one node. Unfixing it
		// undoes the fixing that the focus listener applies once it is registered.
		VisualItem f = (VisualItem) vg.getNode(0);
		m_vis.getGroup(Visualization.FOCUS_ITEMS).setTuple(f);
		f.setFixed(false);
	}

	// ------------------------------------------------------------------------

	/**
	 * Start the DraroVioVisualization view. Init all components including GUI
	 * 
	 * @param draroVioRunner
	 *            interface to the DraroVio logic
	 */
	public static JComponent demo(Graph g, String label,
			final IDraroVioRunner draroVioRunner) {
		final GraphView view = new GraphView(g, label, draroVioRunner);

		// -- layout the final component --
		JPanel app = new JPanel(new BorderLayout());
		// create a search panel for the graph nodes
		JSearchPanel search = new JSearchPanel(view.getVisualization(),
				nodes, Visualization.SEARCH_ITEMS, label, true, true);
		search.setShowResultCount(true);
		search.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
		search.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));
		search.setBackground(app.getBackground());

		Box searchBox = new Box(BoxLayout.X_AXIS);
		searchBox.add(Box.createHorizontalGlue());
		searchBox.add(search);
		searchBox.add(Box.createHorizontalStrut(3));

		// controls of the force simulation
		final ForceSimulator fsim = ((ForceDirectedLayout) animate.get(0))
				.getForceSimulator();
		final JForcePanel fpanel = new JForcePanel(fsim);

		// The slider runs from 0 to hops and starts at full distance. Each change narrows the
		// filter and reruns "draw".
		final JValueSlider slider = new JValueSlider("Distance", 0, hops,
				hops);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				filter.setDistance(slider.getValue().intValue());
				view.getVisualization().run("draw");
			}
		});
		slider.setBackground(Color.WHITE);
		slider.setPreferredSize(new Dimension(300, 30));
		slider.setMaximumSize(new Dimension(300, 30));
		Box cf = new Box(BoxLayout.Y_AXIS);

		cf.add(slider);
		cf.setBorder(BorderFactory.createTitledBorder("Connectivity Filter"));
		fpanel.add(cf);

		fpanel.add(Box.createVerticalGlue());
		JSplitPane split = new JSplitPane();
		split.setLeftComponent(view);

		split.setRightComponent(fpanel);
		split.setOneTouchExpandable(true);
		// Divider at 700 matches the display's set width.
		split.setDividerLocation(700);
		view.setBorder(new LineBorder(Color.black));

		app.add(split, BorderLayout.CENTER);
		app.add(searchBox, BorderLayout.SOUTH);

		return app;
	}
}
