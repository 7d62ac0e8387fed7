package drarovio.visualization;

import prefuse.action.assignment.ColorAction;
import prefuse.visual.VisualItem;

/**
 * Edge color is assigned to a constant color.
 */
public class EdgeColorAction extends ColorAction {

	/**
	 * Creates a new ColorAction.
	 * 
	 * @param group
	 *            the data field to process
	 */
	public EdgeColorAction(String group) {
		super(group, VisualItem.STROKECOLOR);
	}

	/**
	 * The item is ignored, so every edge stroke gets the same shared color.
	 */
	public int getColor(VisualItem item) {
		return ColorContext.NormalEdgeColor;
	}

}
