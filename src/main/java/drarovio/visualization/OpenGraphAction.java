/*
 * Loads a graph file chosen by the user, then asks which node column should supply the labels.
 * actionPerformed gets the graph through prefuse's IOLib and passes it to getLabel, which lists
 * the node table's column names in a modal dialog. Only when a column is picked is the graph
 * handed to the runner. The cached graph view is then cleared, so the next switch to graph view
 * builds a fresh one for the new graph.
 */
package drarovio.visualization;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.util.io.IOLib;

import drarovio.visualization.demo.IDraroVioRunner;

/**
 * Open Graph: loads a graph file and lets the user choose the label field.
 */
@SuppressWarnings({ "rawtypes" })
public class OpenGraphAction extends AbstractAction {
	private IDraroVioRunner runner;

	public OpenGraphAction(IDraroVioRunner runner) {
		this.runner = runner;
		putValue(Action.NAME, "Open File...");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl O"));
	}

	public void actionPerformed(ActionEvent evt) {
		Graph graph = IOLib.getGraphFile(this.runner
				.getEnclosingFrame());
		// A null graph ends the action and leaves the current graph in place.
		if (graph == null) {
			return;
		}
		String label = getLabel(this.runner, graph);
		if (label != null) {
			this.runner.setGraph(graph, label);
			// Clearing the cached view matters because SwitchViewAction only builds a graph view
			// when this is null; otherwise it would show the old graph.
			this.runner.setActualGraphView(null);
		}
	}

	// Returns the chosen column name, or null after Cancel; the dialog is modal, so this call
	// blocks until the dialog is hidden.
	public static String getLabel(final IDraroVioRunner runner, final Graph graph) {
		Table t = graph.getNodeTable();
		int n = t.getColumnCount();
		String[] columnNames = new String[n];
		for (int i = 0; i < n; i++) {
			columnNames[i] = t.getColumnName(i);
		}

		// A one-element array lets the anonymous listeners below write the result, since they can
		// only capture final locals.
		final String[] label = new String[1];
		final JFrame enclosingFrame = runner.getEnclosingFrame();
		final JDialog dialog = new JDialog(enclosingFrame,
				"Choose Label Field", true);
		final JButton ok = new JButton("OK");
		// OK stays disabled until a column is selected, so pressing it always returns a column
		// name.
		ok.setEnabled(false);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label[0] = null;
				dialog.setVisible(false);
			}
		});
		final JList list = new JList(columnNames);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int idx = list.getSelectedIndex();
                if ( idx >= 0 ) {
                    ok.setEnabled(true);
                    // The selection listener, not the OK button, stores the choice; OK only closes
                    // the dialog.
                    label[0] = (String)list.getModel().getElementAt(idx);
                } else {
                    ok.setEnabled(false);
                    label[0] = null;
                }
            }
        });
		JScrollPane scroller = new JScrollPane(list);
		JLabel msg = new JLabel("Choose a field to use for node labels:");
		Box bb = new Box(BoxLayout.X_AXIS);
		bb.add(Box.createHorizontalStrut(5));
		bb.add(Box.createHorizontalGlue());
		bb.add(ok);
		bb.add(Box.createHorizontalStrut(5));
		bb.add(cancel);
		bb.add(Box.createHorizontalStrut(5));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(msg, BorderLayout.NORTH);
		panel.add(scroller, BorderLayout.CENTER);
		panel.add(bb, BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(enclosingFrame);
		// Blocks here until OK or Cancel hides the dialog; dispose then frees it before the stored
		// choice is returned.
		dialog.setVisible(true);
		dialog.dispose();
		return label[0];
	}
}
