package drarovio.visualization;

/**
 * Enum to describe the BFCs direction to the active graph nodes
 */
public enum Direction {
	/**
	 * The renderers map In to red, Out to blue and Bi to purple.
	 */
	In, Out, Bi
}
