/*
 * Declares what the tree and graph views need from the runner: the graph and frame, re-rooting at
 * a chosen node, per-row tooltips and degrees, row-keyed bookkeeping of moved nodes and dummy-node
 * sources, arrow and legend images, and selection state.
 */
package drarovio.visualization.demo;

import java.util.Dictionary;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.VisualItem;

import drarovio.visualization.DegreeHelper;
import drarovio.visualization.Direction;

public interface IDraroVioRunner {

	public void setGraph(Graph graph, String label);
	public Graph getGraph();
	public JFrame getEnclosingFrame();
	public void setSelectedGraphNodeForSpanningTree(Node selectedNode);
	public String getToolTipForNodeRow(int row);
	public DegreeHelper getDegree(int row);
	/**
	 * All node arguments here are table rows, not node objects.
	 */
	public List<Integer> getMovedNodesForSourceNode(int sourceNodeRow);
	public void addMovedNodeForSourceNode(int sourceNodeRow, int movedNodeRow);
	public void removeMovedNodeForSourceNode(int sourceNodeRow, int movedNodeRow);
	public void clearMovedNodesForSourceNode(int sourceNodeRow);
	public Set<Integer> getSourceNodes();
	public void setSourceNodeForDummyNode(int dummyNodeRow, int sourceNodeRow);
	/**
	 * Gives -1 when the dummy row has no recorded source.
	 */
	public int getSourceNodeForDummyNode(int dummyNodeRow);
	public void clearSourceNodeForDummyNode(int dummyNodeRow);
	public String getBidirectionalFile();
	public String getRedRightFile();
	public String getBlueRightFile();
	public String getRedLeftFile();
	public String getBlueLeftFile();
	public Icon getLegendIconBlue();
	public Icon getLegendIconRed();
	public Icon getLegendIconBi();
	public Icon getLegendIconActive();
	public Icon getLegendIconSearch();
	/**
	 * Matches by the text in the runner's label column and returns that node's direction, or null.
	 */
	public Direction isInVisibleNodesOfClickedItem(String label);
	public void setMovedListOfItem(List<Integer> movedList);
	public void setAdjacentNodesOfSelectedItem(Dictionary<Node, Direction> visibleNodes);
	public List<Integer> getMovedItemsList();
	public VisualItem getActiveItem();
	public void setActiveItem(VisualItem item);
	public String getLabel();
	public JComponent getActualTreeView();
	public JComponent getActualGraphView();
	public void setActualGraphView(JComponent graphView);
}
