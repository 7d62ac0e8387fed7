/*
 * Loads a graph, opens a Swing frame with Data and Visualization menus, and shows a spanning-tree
 * view rooted at the node of highest degree. The runner then acts as shared state for the views:
 * row-keyed tables of which nodes were moved under which source node and which source node each
 * dummy node stands for, the selected item's adjacent nodes and moved list, the active item, and
 * image paths. run must come first, since setSelectedGraphNodeForSpanningTree uses the frame and
 * switch action that run creates. Tooltips and getDegree split a node's edges into out, bi and in
 * counts.
 */
package drarovio.visualization.demo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.io.GraphMLReader;
import prefuse.util.GraphLib;
import prefuse.visual.VisualItem;

import drarovio.visualization.DegreeHelper;
import drarovio.visualization.Direction;
import drarovio.visualization.OpenGraphAction;
import drarovio.visualization.SpanningDraroVio;
import drarovio.visualization.SwitchViewAction;
import drarovio.visualization.DraroVio;
import drarovio.visualization.DraroVioGraphHelper;

public class DraroVioRunner implements IDraroVioRunner {
	
	private JFrame mainView;
	JPanel contentPane = new JPanel();
	private JComponent treeView;
	private JComponent graphView;

	private Graph graph = null;
	private String label = null;
	/**
	 * Source node row to the rows of nodes moved under it; rebuilt empty on each re-rooting.
	 */
	private Hashtable<Integer, List<Integer>> movedNodesPerSourceNode;
	/**
	 * Dummy node row to the row of the source node it stands for; also rebuilt on each re-rooting.
	 */
	private Hashtable<Integer, Integer> sourceNodeForDummyNode;
	/**
	 * Absolute classpath resource paths, resolved from the classpath root by getIcon or by the
	 * views through the getters.
	 */
	private String redRightFile = "/img/red_ToRight.gif";
	private String redLeftFile = "/img/red_ToLeft.gif";
	private String blueRightFile = "/img/blue_ToRight.gif";
	private String blueLeftFile = "/img/blue_ToLeft.gif";
	private String bidirectionalFile = "/img/bidirectional.gif";
	private String legendBlue = "/img/legendBlue.gif";
	private String legendRed = "/img/legendRed.gif";
	private String legendBi = "/img/legendBi.gif";
	private String legendActive = "/img/legendActive.gif";
	private String legendSearch = "/img/legendSearch.gif";
	/**
	 * Adjacent nodes of the selected item with their direction, supplied by the views; null until
	 * set and after setGraph.
	 */
	private Dictionary<Node, Direction> visibleNodes;
	private List<Integer> movedList;
	private VisualItem activeItem;
	private SwitchViewAction switchView;

	public void run(String graphFile, String label) {

		movedNodesPerSourceNode = new Hashtable<Integer, List<Integer>>();
		sourceNodeForDummyNode = new Hashtable<Integer, Integer>();

		if (graphFile == null) {
			// Generated 15 by 15 grid, whose text column is "label", so the label argument is
			// overridden.
			graph = GraphLib.getGrid(15, 15);
			label = "label";
		} else {
			try {
				graph = (new GraphMLReader()).readGraph(graphFile);
			} catch (Exception e) {
				e.printStackTrace();
				// A file that cannot be read ends the process instead of showing an empty view.
				System.exit(1);
			}
		}

		this.label = label;
		// Initial tree view built before the frame exists; the rooted view built further down
		// replaces it.
		treeView = DraroVio.demo(new SpanningDraroVio(graph, label), label, this);

		JMenuBar menubar = new JMenuBar();
		JMenu datamenu = new JMenu("Data");
		datamenu.add(new OpenGraphAction(this));
		menubar.add(datamenu);
		JMenu viewmenu = new JMenu("Visualization");
		switchView = new SwitchViewAction(this);
		viewmenu.add(switchView);
		menubar.add(viewmenu);

		JFrame frame = new JFrame("i n f o v i s  |  g r a p h s    a s    t r e e s");
		frame.setJMenuBar(menubar);
		frame.setContentPane(contentPane);
		frame.setContentPane(treeView);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
		mainView = frame;
		
		// Re-rooting happens only after the frame and switch action exist, because
		// setSelectedGraphNodeForSpanningTree uses both.
		int startNodeIndex = getStartNodeIndex(graph);
		if(startNodeIndex != -1){
			Node n = graph.getNode(startNodeIndex);
			setSelectedGraphNodeForSpanningTree(n);
		}
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	@Override
	public JFrame getEnclosingFrame() {
		return mainView;
	}
	
	@Override
	public Graph getGraph() {
		return graph;
	}

	@Override
	public void setGraph(Graph g, String label) {
		this.label = label;
		graph = g;
		visibleNodes = null;
		// Re-roots at the new graph's highest-degree node, which also resets the moved and dummy
		// tables.
		setSelectedGraphNodeForSpanningTree(g.getNode(getStartNodeIndex(g)));
	}

	/**
	 * Returns the row of the first node with the largest degree; the strict comparison keeps the
	 * earliest on ties, so degrees 2, 5, 5 give the second node's row. With no nodes it returns 0.
	 */
	private int getStartNodeIndex(Graph g){

		int max = Integer.MIN_VALUE;
		
		int resultIndex = 0;
		
		for (int i = 0; i < g.getNodeCount(); i++) {
			Node n = g.getNode(i);
			if(max < n.getDegree()){
				resultIndex = n.getRow();
				max = n.getDegree();
			}
		}
		
		return resultIndex;
	}

	@Override
	public void setSelectedGraphNodeForSpanningTree(Node startNode) {
		// Fresh tables, so moved and dummy records from the previous tree do not carry over.
		movedNodesPerSourceNode = new Hashtable<Integer, List<Integer>>();
		sourceNodeForDummyNode = new Hashtable<Integer, Integer>();
		switchView.switchName(SwitchViewAction.SWITCH_TO_GRAPH);
		SpanningDraroVio t = null;
		try {
			// The tree is built over the graph that owns startNode, not the graph field, and
			// rooted at its node with the same row.
			Graph gWithDummyNodes = startNode.getGraph();
			t = new SpanningDraroVio(gWithDummyNodes, startNode, label);
			t.setRoot(t.getNode(startNode.getRow()));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		treeView = DraroVio.demo(t, label, this);

		// Swapping the content pane needs validate and repaint so Swing lays out and draws the new
		// component.
		mainView.setContentPane(treeView);
		mainView.validate();
		mainView.repaint();
		
	}

	@Override
	public JComponent getActualGraphView() {
		return graphView;
	}
	
	@Override
	public void setActualGraphView(JComponent graphView) {
		this.graphView = graphView;		
	}

	@Override
	public JComponent getActualTreeView() {
		return treeView;
	}

	@Override
	public String getToolTipForNodeRow(int row) {

		// Rows past the end give null; otherwise the label text, if readable as a string, is
		// followed by ", out: x, bi: y, in: z".
		if (row >= graph.getNodeCount())
			return null;
		Node n = graph.getNode(row);

		if (n == null)
			return null;

		String toolTip = "";
		if (n.canGetString(label))
			toolTip += n.getString(label);

		if (toolTip != null)
			toolTip += addDegreeInfo(n);

		return toolTip;

	}

	private String addDegreeInfo(Node n) {
		
		String toolTip = "";

		DegreeHelper degree = calcDegreeLevels(n);		

		toolTip += ", out: " + degree.getOut();
		toolTip += ", bi: " + degree.getBi();
		toolTip += ", in: " + degree.getIn();

		return toolTip;
	}

	@SuppressWarnings("unchecked")
	private DegreeHelper calcDegreeLevels(Node n) {
		int inDegree = n.getInDegree();
		int outDegree = n.getOutDegree();
		int biDegree = 0;
		
		List<Node> parents = DraroVioGraphHelper.findAdjacentNodes(graph.inEdges(n), n);
		List<Node> children = DraroVioGraphHelper.findAdjacentNodes(graph.outEdges(n), n);
		
		for (Node child : children) {
			if(DraroVioGraphHelper.isBidirectionalAdjacent(graph, n, child)){
				biDegree++;
				outDegree--;
				// the edge back is an in-edge of n, counted as bi rather than in
				inDegree--;
			}
		}

		// Parents that are also children were already checked, and their in-edge taken off, in
		// the first pass. Removing them keeps them from being counted as bi twice.
		parents.removeAll(children);

		for (Node parent : parents) {
			if(DraroVioGraphHelper.isBidirectionalAdjacent(graph, n, parent)){
				biDegree++;
				inDegree--;
			}
		}
		
		return new DegreeHelper(outDegree, biDegree, inDegree);
	}

	/**
	 * Raw counts without the bi split; rows past the end give 0.
	 */
	public int getInDegree(int row) {
		if (row >= graph.getNodeCount())
			return 0;
		Node n = graph.getNode(row);
		return n.getInDegree();		
	}

	public int getOutDegree(int row) {
		if (row >= graph.getNodeCount())
			return 0;
		Node n = graph.getNode(row);
		return n.getOutDegree();		
	}

	@Override
	public void addMovedNodeForSourceNode(int sourceRow, int movedRow) {
		List<Integer> nodes = null;
		if (movedNodesPerSourceNode.containsKey(sourceRow))
			nodes = movedNodesPerSourceNode.get(sourceRow);
		else
			nodes = new ArrayList<Integer>();

		nodes.add(movedRow);

		if (!movedNodesPerSourceNode.containsKey(sourceRow))
			movedNodesPerSourceNode.put(sourceRow, nodes);

	}

	@Override
	public void removeMovedNodeForSourceNode(int sourceRow, int movedRow) {

		if (movedNodesPerSourceNode.containsKey(sourceRow)) {

			List<Integer> nodes = movedNodesPerSourceNode.get(sourceRow);

			if (nodes == null
					|| nodes.indexOf(movedRow) == -1)
				return;

			// indexOf boxes movedRow and compares by value, then remove gets the int position, so
			// only the first occurrence is deleted by index.
			nodes.remove(nodes.indexOf(movedRow));
		}
	}

	@Override
	public void clearMovedNodesForSourceNode(int id) {
		movedNodesPerSourceNode.remove(id);
	}

	@Override
	public List<Integer> getMovedNodesForSourceNode(int id) {
		if (movedNodesPerSourceNode.containsKey(id))
			return movedNodesPerSourceNode.get(id);
		else
			return new ArrayList<Integer>();
	}

	@Override
	public int getSourceNodeForDummyNode(int dummyNodeId) {
		if (!sourceNodeForDummyNode.containsKey(dummyNodeId))
			return -1;

		return sourceNodeForDummyNode.get(dummyNodeId);
	}

	@Override
	public void setSourceNodeForDummyNode(int dummyNodeId, int sourceNodeId) {
		sourceNodeForDummyNode.put(dummyNodeId, sourceNodeId);
	}

	@Override
	public Set<Integer> getSourceNodes() {
		if (movedNodesPerSourceNode != null)
			return (movedNodesPerSourceNode.keySet());
		else
			return null;
	}

	@Override
	public void clearSourceNodeForDummyNode(int dummyNodeId) {
		sourceNodeForDummyNode.remove(dummyNodeId);
	}

	@Override
	public String getRedLeftFile() {
		return redLeftFile;
	}

	@Override
	public String getRedRightFile() {
		return redRightFile;
	}

	@Override
	public String getBlueRightFile() {
		return blueRightFile;
	}

	@Override
	public String getBlueLeftFile() {
		return blueLeftFile;
	}

	@Override
	public String getBidirectionalFile() {
		return bidirectionalFile;
	}

	@Override
	public Direction isInVisibleNodesOfClickedItem(String label) {

		if (visibleNodes != null && label != null) {

			Enumeration<Node> enumeration = visibleNodes.keys();

			while (enumeration.hasMoreElements()) {
				Node node = enumeration.nextElement();
				if (node.getString(this.label).equals(label)) {
					return visibleNodes.get(node);
				}
			}
		}
		
		return null;
	}

	@Override
	public void setMovedListOfItem(List<Integer> aList) {
		movedList = aList;
	}

	@Override
	public void setAdjacentNodesOfSelectedItem(Dictionary<Node, Direction> nodes) {
		visibleNodes = nodes;
	}

	@Override
	public List<Integer> getMovedItemsList() {
		return movedList;
	}

	@Override
	public VisualItem getActiveItem() {
		return activeItem;
	}

	@Override
	public void setActiveItem(VisualItem i) {
		activeItem = i;
		activeItem.getVisualization().run("repaint");
	}

	@Override
	public Icon getLegendIconBlue() {
		return getIcon(legendBlue);
	}
	
	@Override
	public Icon getLegendIconRed() {
		return getIcon(legendRed);
	}
	
	@Override
	public Icon getLegendIconActive() {
		return getIcon(legendActive);
	}
	
	@Override
	public Icon getLegendIconSearch() {
		return getIcon(legendSearch);
	}
	
	@Override
	public Icon getLegendIconBi() {
		return getIcon(legendBi);
	}
	
	/**
	 * Resolved relative to this class, so the leading slash reads from the classpath root; a
	 * missing image gives null.
	 */
	private Icon getIcon(String aFileName){
		URL url = getClass().getResource(aFileName);

		if (url != null) {
			return new ImageIcon(url);
		}
		return null;
	}

	@Override
	public DegreeHelper getDegree(int row) {
		if (row >= graph.getNodeCount())
			return null;

		Node n = graph.getNode(row);

		return calcDegreeLevels(n);
		
	}
}
