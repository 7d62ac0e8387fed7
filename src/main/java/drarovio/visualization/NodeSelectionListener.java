/*
 * Reacts to focus-set changes by unfixing removed nodes, fixing the first added node and passing
 * it to the runner as the spanning-tree root.
 */
package drarovio.visualization;

import prefuse.data.Node;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

/**
 * Listener of the selection event
 * 
 * 
 */
public class NodeSelectionListener implements TupleSetListener {

	private IDraroVioRunner runner;

	public NodeSelectionListener(IDraroVioRunner runner) {
		this.runner = runner;
	}

	public void tupleSetChanged(TupleSet tset, Tuple[] add, Tuple[] rem) {
		for (int i = 0; i < rem.length; ++i) {
			((VisualItem) rem[i]).setFixed(false);
		}
		// only the first added item becomes the new selection
		if (add.length > 0) {
			((VisualItem) add[0]).setFixed(false);
			((VisualItem) add[0]).setFixed(true);

			// The visual item's row is used as the row in the runner's graph, which assumes both
			// share row numbering.
			Node rootNode = runner.getGraph()
					.getNode(((VisualItem) add[0]).getRow());

			runner.setAdjacentNodesOfSelectedItem(null);
			runner.setSelectedGraphNodeForSpanningTree(rootNode);
		}
		// When the focus set becomes empty, the first removed item is put back, so focus is never
		// left empty.
		if (tset.getTupleCount() == 0) {
			tset.addTuple(rem[0]);
			((VisualItem) rem[0]).setFixed(false);
		}
	}

}
