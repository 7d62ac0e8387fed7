/*
 * Reacts to mouse events on tree nodes. Hovering a node highlights the nodes moved for its source
 * node, shows its tooltip text in the title label and repaints. Leaving the node clears both. A
 * single left click makes the item active and refreshes the neighbour preview through the shared
 * PreviewAdjacentNodesAction.
 */
package drarovio.visualization;

import java.awt.event.MouseEvent;

import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.util.ui.JFastLabel;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

/** Updates the title label when hovering Nodes and previews the adjacent nodes on click
 */
public class TreeNodeControlAdapter extends ControlAdapter {
	private IDraroVioRunner runner;
	private JFastLabel title;
	private String label;
	private PreviewAdjacentNodesAction action;

	public TreeNodeControlAdapter(String label, JFastLabel title, IDraroVioRunner runner, PreviewAdjacentNodesAction action) {
		this.label = label;
		this.title = title;
		this.runner = runner;
		this.action = action;
	}

	public void itemEntered(VisualItem item, MouseEvent e) {
		if (item instanceof Node) {
			int row = item.getRow();
			// -1 means the hovered row has no source node, so the moved-node list is cleared.
			int visibleSourceNode = this.runner.getSourceNodeForDummyNode(row);
			if(visibleSourceNode != -1) {
				this.runner.setMovedListOfItem(this.runner.getMovedNodesForSourceNode(visibleSourceNode));
			}
			else {
				this.runner.setMovedListOfItem(null);
			}
			// The title is set only if the item has the label field; otherwise it keeps its
			// previous text.
			if (item.canGetString(label)) {
				this.title.setText(this.runner.getToolTipForNodeRow(item.getRow()));
			}
			// The "repaint" action is run so the changed moved-node list is drawn.
			item.getVisualization().run("repaint");
		}
	}

	public void itemExited(VisualItem item, MouseEvent e) {
		this.title.setText(null);
		this.runner.setMovedListOfItem(null);
		item.getVisualization().run("repaint");
	}

	public void itemClicked(VisualItem item, MouseEvent e) {
        // Double clicks and other buttons are ignored, so right clicks stay with the popup menu.
        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
        	this.runner.setActiveItem(item);
        	this.action.runPreviewAdjacentNodesAction(item);
        }
	}
}
