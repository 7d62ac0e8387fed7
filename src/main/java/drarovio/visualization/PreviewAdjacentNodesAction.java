/*
 * Fills a preview panel with the neighbours of a clicked node, split into those currently visible
 * in the visualization and those that are not. runPreviewAdjacentNodesAction clears the panel and
 * gets the incoming and outgoing neighbour lists. processAdjacentNodes collects the visible rows,
 * sorts each neighbour into one of two tables through processNodes, then renders each table with
 * renderNodes. Each neighbour is tagged In, Out or Bi, and the tag picks the icon and background
 * colour of its label. The visible table is also handed to the runner.
 */
package drarovio.visualization;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import prefuse.Visualization;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

public class PreviewAdjacentNodesAction {
	private IDraroVioRunner runner;
	/**
	 * Name of the node column whose string is shown for each neighbour.
	 */
	private String label;

	private JPanel previewPanel;

	public PreviewAdjacentNodesAction(String label, JPanel previewPanel, IDraroVioRunner runner) {
		this.label = label;
		this.runner = runner;
		this.previewPanel = previewPanel;
	}

	@SuppressWarnings("unchecked")
	public void runPreviewAdjacentNodesAction(VisualItem item) {
		Visualization vis = item.getVisualization();
		if(item instanceof NodeItem) {
			NodeItem nodeItem = (NodeItem) item;
			Graph graph = this.runner.getGraph();
			int rowmax = this.runner.getGraph().getNodeCount();
			// Rows at or beyond the runner graph's node count have no matching graph node, so
			// nothing is previewed.
			if(item.getRow() >= rowmax)
				return;
			Node activeNode = graph.getNode(nodeItem.getRow());

			// The old preview is removed first; revalidate and updateUI afterwards make Swing lay
			// out and paint the new contents.
			this.previewPanel.removeAll();
			processAdjacentNodes(DraroVioGraphHelper.findAdjacentNodes(graph.inEdges(activeNode), activeNode)
					, DraroVioGraphHelper.findAdjacentNodes(graph.outEdges(activeNode), activeNode)
					, nodeItem.getGraph(), activeNode, vis);
			this.previewPanel.revalidate();
			this.previewPanel.updateUI();
		}
	}

	private void processAdjacentNodes(List<Node> inAdjacentNodes, List<Node> outAdjacentNodes, Graph graph,
			Node activeNode, Visualization vis) {
		Hashtable visibleAdjacentNodes = new Hashtable();
		// The runner gets the same table object before it is filled, so it later sees every
		// visible neighbour added by processNodes.
		this.runner.setAdjacentNodesOfSelectedItem(visibleAdjacentNodes);
		Hashtable invisibleAdjacentNodes = new Hashtable();
		List<Integer> visibleItems = getVisibleItems(vis);
		processNodes(inAdjacentNodes, Direction.In, visibleAdjacentNodes, invisibleAdjacentNodes, graph, activeNode,
				visibleItems);

		processNodes(outAdjacentNodes, Direction.Out, visibleAdjacentNodes, invisibleAdjacentNodes, graph,
				activeNode, visibleItems);

		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.PAGE_AXIS));
		JScrollPane scrollPane = new JScrollPane(listPanel);
		// Sizes the scroll pane from the preview panel's current size, 10 pixels narrower than it.
		scrollPane.setPreferredSize(new Dimension(this.previewPanel.getWidth() - 10, this.previewPanel.getHeight()));
		renderNodes(visibleAdjacentNodes, "visible Adjacent nodes", listPanel);
		renderNodes(invisibleAdjacentNodes, "invisible Adjacent nodes", listPanel);

		this.previewPanel.add(scrollPane);
	}

	@SuppressWarnings("unchecked")
	private List<Integer> getVisibleItems(Visualization vis) {
		List<Integer> visibleItems = new ArrayList<Integer>();
		Iterator iter = vis.visibleItems();
		while(iter.hasNext()) {
			Object next = iter.next();
			if(next instanceof VisualItem) {
				if (next instanceof Node) {
					visibleItems.add(((Node) next).getRow());
				}
				if(next instanceof Edge) {
					Edge edge = (Edge) next;
					visibleItems.add(edge.getInt("source"));
					visibleItems.add(edge.getInt("target"));
				}
			}
		}
		return visibleItems;
	}

	private void renderNodes(Dictionary<Node, Direction> adjacentNodes, String name, JPanel listPanel) {
		// An empty table adds no heading, so a section appears only when it has entries.
		if (adjacentNodes == null || adjacentNodes.isEmpty()) return;
		
		JLabel nameLabel = new JLabel(name, SwingConstants.CENTER);
		nameLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		nameLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		listPanel.add(nameLabel);
		listPanel.add(Box.createRigidArea(new Dimension(0, 10)));

		JLabel label = null;
		// Hashtable key order is not defined, so neighbours are not listed in any fixed order.
		for(Enumeration<Node> e = adjacentNodes.keys(); e.hasMoreElements();) {
			Node node = e.nextElement();
			Direction direction = adjacentNodes.get(node);

			// In uses the red-right icon and the in colour, Out uses the blue-left icon, and
			// anything else (Bi) uses the bidirectional ones.
			if(direction == Direction.In) {
				label = this.getNodeLabel(node.getString(this.label),
						this.runner.getRedRightFile(), ColorContext.NodeInColor);
			}
			else if(direction == Direction.Out) {
				label = this.getNodeLabel(node.getString(this.label),
						this.runner.getBlueLeftFile(), ColorContext.NodeOutColor);
			}
			else {
				label = this.getNodeLabel(node.getString(this.label),
						this.runner.getBidirectionalFile(), ColorContext.NodeBiColor);
			}
			listPanel.add(label);
			listPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		}
	}

	@SuppressWarnings("deprecation")
	private JLabel getNodeLabel(String labelText, String iconFileName, int backGroundColor) {
		URL nodeResource = this.getClass().getResource(iconFileName);
		ImageIcon icon = new ImageIcon(nodeResource);
		JLabel label = new JLabel(labelText, icon, SwingConstants.LEADING);
		label.setOpaque(true);
		// The int is read as an RGB value for the label background; setOpaque above is needed for
		// it to be painted.
		label.setBackground(new Color(backGroundColor));
		return label;
	}
	
	@SuppressWarnings("unchecked")
	private void processNodes(List<Node> nodes, Direction direction, Dictionary<Node, Direction> visibleAdjacentNodes,
			Dictionary<Node, Direction> invisibleAdjacentNodes, Graph graph, Node activeNode,
			List<Integer> visibleItems) {
		boolean isVisible;
		// A neighbour found through both an in-edge and an out-edge is put twice under the same
		// key, so it is listed once. For example, with edges A→B and B→A, B appears once, tagged
		// Bi.
		for (Node node : nodes) {
			isVisible = visibleItems.contains(node.getRow());
			Direction tmpDirection = direction;
			// Look if there is also a edge back
			if (DraroVioGraphHelper.isBidirectionalAdjacent(this.runner.getGraph(), activeNode.getRow(), node.getRow()))
				tmpDirection = Direction.Bi;

			if(isVisible) {
				visibleAdjacentNodes.put(node, tmpDirection);
			}
			else {
				invisibleAdjacentNodes.put(node, tmpDirection);
			}
		}
	}
}
