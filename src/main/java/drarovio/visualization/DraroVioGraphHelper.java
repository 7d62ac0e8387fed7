package drarovio.visualization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Static helpers over the directed graph: the neighbours reached by a set of edges, and whether
 * two nodes are joined by an edge each way.
 */
public class DraroVioGraphHelper {

	/**
	 * Returns the node at the other end of each edge from node, in edge order.
	 */
	@SuppressWarnings("rawtypes")
	public static List<Node> findAdjacentNodes(Iterator edges, Node node) {
		List<Node> nodes = new ArrayList<Node>();
		while (edges.hasNext()) {
			nodes.add(((Edge) edges.next()).getAdjacentNode(node));
		}
		return nodes;
	}

	/**
	 * True when the graph has a directed edge from a to b and one from b to a.
	 */
	public static boolean isBidirectionalAdjacent(Graph graph, Node a, Node b) {
		return isBidirectionalAdjacent(graph, a.getRow(), b.getRow());
	}

	/**
	 * The same test on node rows.
	 */
	public static boolean isBidirectionalAdjacent(Graph graph, int a, int b) {
		return graph.getEdge(a, b) != -1 && graph.getEdge(b, a) != -1;
	}
}
