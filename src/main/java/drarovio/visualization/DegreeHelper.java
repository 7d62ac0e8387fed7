/*
 * Stores a node's in, out and bidirectional degree counts for the bar renderer.
 */
package drarovio.visualization;

/**
 * Class to store the degree attributes of a node
 * 
 */
public class DegreeHelper {

	private int in;
	private int out;
	private int bi;

	/**
	 * Argument order is out, bi, in, not field order.
	 */
	public DegreeHelper(int out, int bi, int in) {
		this.out = out;
		this.bi = bi;
		this.in = in;
	}

	public void setIn(int in) {
		this.in = in;
	}

	public int getIn() {
		return in;
	}

	public void setOut(int out) {
		this.out = out;
	}

	public int getOut() {
		return out;
	}

	public void setBi(int bi) {
		this.bi = bi;
	}

	public int getBi() {
		return bi;
	}
}
