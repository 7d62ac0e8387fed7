/*
 * Toggles the visibility of the given legend panel on each action event, hiding it when shown and
 * showing it when hidden.
 */
package drarovio.visualization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * Shows or hide the legend panel
 * 
 */
public class LegendAction extends AbstractAction {

	JPanel legend;

	public LegendAction(JPanel legend) {
		this.legend = legend;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (legend.isVisible()) {
			legend.setVisible(false);
		} else {
			legend.setVisible(true);
		}
	}
}
