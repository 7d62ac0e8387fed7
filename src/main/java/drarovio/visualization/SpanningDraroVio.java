package drarovio.visualization;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tree;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleManager;

/**
 * Spanning tree of a graph that keeps only the label column of the nodes.
 */
@SuppressWarnings("serial")
public class SpanningDraroVio extends Tree {
	/**
     * Creates a new SpanningDraroVio by extracting a spanning tree from a graph.
     * @param g the graph from which to derive a spanning tree
	 * @param label  label 
     */
	public SpanningDraroVio(Graph g, String label) {
		// With no source, the graph chooses the root of the spanning tree.
		this(g, null, label);
	}

	/**
     * Creates a new SpanningTree by extracting a spanning tree from a graph.
     * @param g the graph from which to derive a spanning tree
     * @param source source node of the spanning tree
	 * @param label  label 
     */
	@SuppressWarnings("unchecked")
	public SpanningDraroVio(Graph g, Node source, String label) {
		// Any failure here ends the whole process with status 1, so t is never null below.
		Tree t = null;
		// use the given source node if one is specified

		try {
			if(source != null)
				t = g.getSpanningTree(source);
			else
				t  = g.getSpanningTree();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		// Only the label column is copied; all other node columns are dropped. Rows are added in
		// order, so row i here matches row i of the spanning tree. This keeps the parent and child
		// row numbers of the edges valid. The label column has to be readable as a string in the
		// graph's node table.
		Table nt = t.getNodeTable();
		Table et = t.getEdgeTable();
		Table nodeTable = getNodeTable();
		nodeTable.addColumn(label, String.class);
		// copy in node data
		for ( int i=0; i<nt.getRowCount(); ++i ) {
			int r = nodeTable.addRow();
			nodeTable.setString(r, label, nt.getString(i,label));
		}
		Table edgeTable = getEdgeTable();
		// copy in edge data
		for ( int i=0; i<et.getRowCount(); ++i ) {
			int r = edgeTable.addRow();
			// The spanning tree's parent and child become this tree's source and target.
			edgeTable.set(r, "source", et.get(i, "parent"));
			edgeTable.set(r, "target", et.get(i, "child"));
		}
	}

	/**
	 * Makes the node with the given row the root, as prefuse's package-private setRoot does.
	 */
	public void setRoot(Node root) {
		m_root = root.getRow();
	}

	// ------------------------------------------------------------------------
	// Unsupported Operations

	public int addChild(int parent) {
		// The structure is fixed once copied. This and every mutator below always throw
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public Node addChild(Node parent) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public int addChildEdge(int parent, int child) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public Edge addChildEdge(Node parent, Node child) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public boolean removeChild(int child) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public boolean removeChild(Node child) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public boolean removeChildEdge(Edge edge) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public boolean removeChildEdge(int edge) {
		throw new UnsupportedOperationException("Changes to tree structure "
				+ "not allowed for spanning trees.");
	}

	public void clear() {
		throw new UnsupportedOperationException("Changes to graph structure "
				+ "not allowed for spanning trees.");
	}
	
	public boolean removeTuple(Tuple t) {
		throw new UnsupportedOperationException("Changes to graph structure "
				+ "not allowed for spanning trees.");
	}

	public void setEdgeTable(Table edges) {
		throw new UnsupportedOperationException("Changes to graph structure "
				+ "not allowed for spanning trees.");
	}

	public void setTupleManagers(TupleManager nodes, TupleManager edges) {
		throw new UnsupportedOperationException("Changes to graph structure "
				+ "not allowed for spanning trees.");
	}
}
