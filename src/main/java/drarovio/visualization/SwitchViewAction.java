/*
 * Toggles the frame between the tree view and the graph view. The button text is the current
 * target ("Show graph" or "Show tree") and serves as the action command; switchName flips it on
 * each press. The graph view is built on first use and cached in the runner until OpenGraphAction
 * clears it.
 */
package drarovio.visualization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import drarovio.visualization.demo.IDraroVioRunner;

public class SwitchViewAction
extends AbstractAction {
	public static final int SWITCH_TO_TREE = 0;
	public static final int SWITCH_TO_GRAPH = 1;
	private IDraroVioRunner runner;
	
	public SwitchViewAction(IDraroVioRunner runner) { 
		this.runner = runner;
		putValue(Action.NAME, "Show graph");
	}

	public void actionPerformed(ActionEvent evt) {
		// With no explicit command set, a Swing button uses its text as the action command, so
		// this compares against the current name.
		if(evt.getActionCommand().equals("Show graph")) {
			switchName(SWITCH_TO_TREE);
			// Initialize actual Graphview
			if(this.runner.getActualGraphView() == null) {
				JComponent graphView = null;
				try {
					graphView = GraphView.demo(this.runner.getGraph(), this.runner.getLabel(), this.runner);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure to build the graph view ends the whole program.
					System.exit(1);
				}
				this.runner.setActualGraphView(graphView);
			}
			this.runner.getEnclosingFrame().setContentPane(this.runner.getActualGraphView());
		}
		else
		{
			switchName(SWITCH_TO_GRAPH);
			this.runner.getEnclosingFrame().setContentPane(this.runner.getActualTreeView());
		}
		// The frame must be validated and repainted after swapping its content pane, or the new
		// view does not show.
		this.runner.getEnclosingFrame().validate();
		this.runner.getEnclosingFrame().repaint();
	}
	
	public void switchName(int direction) {
		if(direction == SWITCH_TO_TREE)
			putValue(Action.NAME, "Show tree");
		if(direction == SWITCH_TO_GRAPH)
			putValue(Action.NAME, "Show graph");
	}
}
