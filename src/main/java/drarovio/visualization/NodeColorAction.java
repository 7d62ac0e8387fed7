package drarovio.visualization;

import prefuse.Visualization;
import prefuse.action.assignment.ColorAction;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

/**
 * global action to color the nodes
 * 
 */
public class NodeColorAction extends ColorAction {

	private IDraroVioRunner runner;

	/**
	 * Create a new NodeColorAction.
	 * 
	 * @param data
	 *            the data field to process
	 */
	public NodeColorAction(String data, IDraroVioRunner runner) {
		super(data, VisualItem.FILLCOLOR);
		this.runner = runner;
	}

	/**
	 * Set color of node
	 */
	public int getColor(VisualItem item) {
		// Checks run in order: search match, then moved list, then active item, then direction,
		// then transparent.
		Direction dir = runner.isInVisibleNodesOfClickedItem(item
				.getString(runner.getLabel()));
		if (m_vis.isInGroup(item, Visualization.SEARCH_ITEMS)) {
			return ColorContext.NodeSearchColor;

		} else if (runner.getMovedItemsList() != null)// show items which are
														// moved by deleting in
														// another tree
		{
			int row = item.getRow();
			for (int i = 0; i < runner.getMovedItemsList().size(); i++) {
				// The list holds Integer row numbers compared with the visual item's row.
				if (runner.getMovedItemsList().get(i).intValue() == row) {
					return ColorContext.NodeMovedColor;
				}
			}
			return ColorContext.NodeTransparent;

		} else if (item.equals(runner.getActiveItem())) {
			return ColorContext.NodeActiveColor;
		} else if (dir != null) {
			if (dir == Direction.In) {
				return ColorContext.NodeInColor;
			} else {
				if (dir == Direction.Out) {
					return ColorContext.NodeOutColor;
				} else {
					return ColorContext.NodeBiColor;
				}
			}
		}
		return ColorContext.NodeTransparent;
	}
}
