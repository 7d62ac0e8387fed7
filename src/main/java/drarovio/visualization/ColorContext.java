/*
 * Holds shared colours: packed ARGB ints for prefuse ColorActions on nodes and edges, and Paint
 * objects for the Graphics2D degree bars.
 */
package drarovio.visualization;

import java.awt.Color;
import java.awt.Paint;

import prefuse.util.ColorLib;

/**
 * Global information for color settings. Defines static colors to reuse
 * 
 */
public class ColorContext {

	public static int NodeActiveColor = ColorLib.rgb(151, 212, 131);
	public static int NodeInColor = ColorLib.rgb(252, 200, 200); // red
	public static int NodeOutColor = ColorLib.rgb(200, 210, 252); // blue
	public static int NodeBiColor = ColorLib.rgb(240, 190, 250); // purple
	/**
	 * Alpha 0, so nodes given this fill show no fill at all.
	 */
	public static int NodeTransparent = ColorLib.rgba(255, 255, 255, 0);
	public static int NodeSearchColor = ColorLib.rgb(150, 150, 150); // gray
	public static int NodeMovedColor = ColorLib.rgb(255, 200, 30); // orange

	public static int NormalEdgeColor = ColorLib.rgb(200, 200, 200);

	/*
	 * Bar Colors
	 */
	public static Paint InBarColor = Color.RED;
	public static Paint OutBarColor = Color.BLUE;
	public static Paint BiBarColor = ColorLib.getColor(128, 0, 128);
}
