/*
 * Builds a prefuse tree display and registers three named action lists on its visualization.
 * "filter" trims the tree to the fisheye neighbourhood of the focus, lays it out and colours it.
 * "animate" always runs after "filter" and moves items to their new places over one second.
 * "repaint" only recolours nodes and redraws, and a search change runs it. A click runs "filter"
 * through FocusControl, toggleRenderer switches the shared node renderer, and the static demo puts
 * the display into a panel with a title, search box, preview panel, legend and buttons.
 */
package drarovio.visualization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.animate.LocationAnimator;
import prefuse.action.animate.QualityControlAnimator;
import prefuse.action.animate.VisibilityAnimator;
import prefuse.action.filter.FisheyeTreeFilter;
import prefuse.action.layout.CollapsedSubtreeLayout;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.activity.SlowInSlowOutPacer;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Tree;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.ui.JFastLabel;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

import drarovio.visualization.demo.IDraroVioRunner;

/**
 * Tree view of a spanning tree. A click focuses a node, and the tree then shows only the
 * neighbourhood of the focus.
 */
public class DraroVio extends Display {

	/**
	 * Adding the tree under "tree" makes prefuse create the subgroups "tree.nodes" and
	 * "tree.edges", so the two names below must stay derived from this one.
	 */
	private static final String tree = "tree";
	private static final String treeNodes = "tree.nodes";
	private static final String treeEdges = "tree.edges";

	/**
	 * Kept in a field so toggleRenderer switches the same renderer instance that the factory hands
	 * out for nodes.
	 */
	private BarLabelRenderer m_nodeRenderer;
	/**
	 * Shared by the tree layout and the collapsed-subtree layout, so both place items along the
	 * same direction.
	 */
	private int m_orientation = Constants.ORIENT_LEFT_RIGHT;

	public DraroVio(Tree t, IDraroVioRunner runner) {
		super(new Visualization());
		m_vis.add(tree, t);

		m_nodeRenderer = new BarLabelRenderer(runner);
		m_nodeRenderer.setHorizontalAlignment(Constants.LEFT);
		m_nodeRenderer.setRoundedCorner(8, 8);
		EdgeRenderer edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE);
		// Edges leave a parent at its right side and enter a child at its left, which fits the
		// left-to-right orientation.
		edgeRenderer.setHorizontalAlignment1(Constants.RIGHT);
		edgeRenderer.setHorizontalAlignment2(Constants.LEFT);
		// The node renderer is the default for every item, and the predicate on the next line
		// sends only edges to the edge renderer.
		DefaultRendererFactory rf = new DefaultRendererFactory(m_nodeRenderer);
		rf.add(new InGroupPredicate(treeEdges), edgeRenderer);
		m_vis.setRendererFactory(rf);

		// A single instance shared by "repaint" and "filter", so both colour nodes by the same
		// rules.
		NodeColorAction nodeColor = new NodeColorAction(treeNodes, runner);

		// quick repaint, run by the controls whenever the colouring state changes
		ActionList repaint = new ActionList();
		repaint.add(nodeColor);
		repaint.add(new RepaintAction());
		m_vis.putAction("repaint", repaint);

		// The arguments are depth spacing 50, breadth spacing 0 and subtree spacing 8.
		NodeLinkTreeLayout treeLayout = new NodeLinkTreeLayout(tree,
				m_orientation, 50, 0, 8);
		// Places the root 25 pixels from the left and 300 down, half the height of the 600-pixel
		// display.
		treeLayout.setLayoutAnchor(new Point2D.Double(25, 300));

		// show the neighbourhood of the focus and lay it out
		ActionList filter = new ActionList();
		// Hides nodes more than two fisheye steps from the focus, so the layout after it places
		// only the nodes that stay visible.
		filter.add(new FisheyeTreeFilter(tree, 2));
		filter.add(treeLayout);
		// Sets the start positions of nodes that appear or collapse to those of their parent, so
		// the animation grows them out of it or folds them into it.
		filter.add(new CollapsedSubtreeLayout(tree, m_orientation));
		// Resets the text colour to black on every run, before the node colours are applied.
		filter.add(new ColorAction(treeNodes, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0)));
		filter.add(nodeColor);
		filter.add(new EdgeColorAction(treeEdges));
		m_vis.putAction("filter", filter);

		// animated transition to the new layout, panning to the focus
		ActionList animate = new ActionList(1000);
		animate.setPacingFunction(new SlowInSlowOutPacer());
		animate.add(new AutoPanAction(this));
		animate.add(new QualityControlAnimator());
		animate.add(new VisibilityAnimator(tree));
		animate.add(new LocationAnimator(treeNodes));
		animate.add(new ColorAnimator(treeNodes));
		animate.add(new RepaintAction());
		m_vis.putAction("animate", animate);
		// Each run of "filter", whether from the line at the end of the constructor or from a
		// focus click, is followed by this animation.
		m_vis.alwaysRunAfter("filter", "animate");

		setSize(700, 600);
		setItemSorter(new TreeDepthItemSorter());
		addControlListener(new ZoomToFitControl());
		addControlListener(new ZoomControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new PanControl());
		// A single click sets the focus and runs "filter".
		addControlListener(new FocusControl(1, "filter"));
		addControlListener(new PopupMenuControler(runner));

		// search hits are coloured by NodeColorAction
		TupleSet search = new PrefixSearchTupleSet();
		// The search panel built in demo fills this focus group with the matching nodes.
		m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, search);
		search.addTupleSetListener(new TupleSetListener() {
			public void tupleSetChanged(TupleSet t, Tuple[] add, Tuple[] rem) {
				// A search change only recolours and redraws, so it doesn't run the layout or the
				// animation.
				m_vis.run("repaint");
			}
		});

		// First layout; "animate" follows because of alwaysRunAfter.
		m_vis.run("filter");
	}

	public int getOrientation() {
		return m_orientation;
	}

	/**
	 * Shows or hides the degree bars.
	 */
	public void toggleRenderer() {
		m_nodeRenderer.toggle();
		// no item changed, so the whole display is marked for redrawing
		damageReport();
		repaint();
	}

	/**
	 * Builds the tree view with its title, search box, preview panel, legend and buttons.
	 */
	public static JComponent demo(Tree t, String label, IDraroVioRunner runner) {
		final DraroVio view = new DraroVio(t, runner);
		view.setBackground(Color.WHITE);

		// Searches the label field of the tree's nodes and fills SEARCH_ITEMS, the set the
		// constructor listens to.
		JSearchPanel search = new JSearchPanel(view.getVisualization(),
				treeNodes, Visualization.SEARCH_ITEMS, label, true, true);
		search.setShowResultCount(true);
		search.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
		search.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));

		// The string of spaces keeps the label from being empty before any node sets a title.
		JFastLabel title = new JFastLabel("                 ");
		title.setPreferredSize(new Dimension(350, 20));
		title.setVerticalAlignment(SwingConstants.BOTTOM);
		title.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		title.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 16));

		JPanel previewPanel = new JPanel(new BorderLayout());
		previewPanel.setPreferredSize(new Dimension(250, 600));
		// The control gets the title label and a preview action bound to previewPanel, so node
		// events can fill both.
		view.addControlListener(new TreeNodeControlAdapter(label, title, runner,
				new PreviewAdjacentNodesAction(label, previewPanel, runner)));

		JPanel legend = new JPanel();
		legend.add(new JLabel("out", runner.getLegendIconBlue(), SwingConstants.LEADING));
		legend.add(new JLabel("in", runner.getLegendIconRed(), SwingConstants.LEADING));
		legend.add(new JLabel("bi", runner.getLegendIconBi(), SwingConstants.LEADING));
		legend.add(new JLabel("active", runner.getLegendIconActive(), SwingConstants.LEADING));
		legend.add(new JLabel("search hit", runner.getLegendIconSearch(), SwingConstants.LEADING));
		JButton legendButton = new JButton("Legend");
		legendButton.addActionListener(new LegendAction(legend));

		// Title on the left; the glue pushes the buttons and the search box to the right end.
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(10));
		box.add(title);
		box.add(Box.createHorizontalGlue());
		box.add(new JButton(new ToggleHintsAction(view)));
		box.add(legendButton);
		box.add(search);
		box.add(Box.createHorizontalStrut(3));

		// The add order sets the child indices: legend 0, view 1, previewPanel 2, box 3. The test
		// reads index 2 as the preview panel.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(legend, BorderLayout.NORTH);
		panel.add(view, BorderLayout.CENTER);
		panel.add(previewPanel, BorderLayout.EAST);
		panel.add(box, BorderLayout.SOUTH);
		return panel;
	}
}
