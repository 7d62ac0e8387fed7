/*
 * Draws node labels with extra room below the text for three degree bars (out, bi, in). The bars
 * are scaled against the graph's node count and shown only after toggle switches them on. For
 * nodes linked to the clicked item, it also draws a direction arrow image on whichever label side
 * faces that item. Direction, degree data and the active item all come from the shared runner, so
 * rendering reflects the runner's current state at each repaint.
 */
package drarovio.visualization;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import prefuse.Constants;
import prefuse.render.LabelRenderer;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

/**
 * custom label node renderer, implements all the degree bars to be drawn
 * 
 * 
 */
public class BarLabelRenderer extends LabelRenderer {

	private IDraroVioRunner runner;

	/**
	 * Starts hidden; only toggle flips it.
	 */
	private boolean barsDisplayed = false;
	private double arcWidth = 8;
	private double arcHeight = 8;
	private double defaultWidth = 200;

	private int strokeThickness = 2;
	private int barDistance = 3;
	private int barDistanceToText = 5;

	/**
	 * Arrow images come from classpath resources named by the runner. imgRedRight's width sets the
	 * horizontal padding, and imgBlueRight's width sets where the bars start.
	 */
	private BufferedImage imgRedRight;
	private BufferedImage imgRedLeft;
	private BufferedImage imgBlueRight;
	private BufferedImage imgBlueLeft;
	private BufferedImage imgBidirectional;

	public BarLabelRenderer(IDraroVioRunner draroVioRunner) {
		this(draroVioRunner, 8, 8, 2, 3, 200);
	}

	/**
	 * Constructor initialize renderer
	 * 
	 * @param arcWidth
	 *            the arc width of rectangle
	 * @param arcHeight
	 *            the arc height of rectangle
	 * @param strokeThickness
	 *            the thickness of the degree bars
	 * @param barDistance
	 *            the distance between two degree bars
	 * @param defaultWidth
	 *            the 'standard' width of a degree bar
	 */
	public BarLabelRenderer(IDraroVioRunner draroVioRunner, double arcWidth,
			double arcHeight, int strokeThickness, int barDistance,
			double defaultWidth) {

		super(draroVioRunner.getLabel());
		this.runner = draroVioRunner;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.strokeThickness = strokeThickness;
		this.barDistance = barDistance;
		this.defaultWidth = defaultWidth;

		// A failing load is only printed, and construction goes on.
		try {
			this.imgRedRight = loadImage(this.runner.getRedRightFile());
			this.imgRedLeft = loadImage(this.runner.getRedLeftFile());

			this.imgBlueRight = loadImage(this.runner.getBlueRightFile());
			this.imgBlueLeft = loadImage(this.runner.getBlueLeftFile());

			this.imgBidirectional = loadImage(this.runner
					.getBidirectionalFile());
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.setVerticalTextAlignment(Constants.TOP);
		// Padding equals the arrow width so an arrow drawn at either edge does not cover the text.
		setHorizontalPadding(imgRedRight.getWidth());
	}

	private BufferedImage loadImage(String ref) throws IOException {
		return ImageIO.read(getClass().getResource(ref));
	}

	@Override
	protected Shape getRawShape(VisualItem item) {
		Shape shape = super.getRawShape(item);
		// Adds 10 pixels to the label height, and renderBars places its lines inside that band
		// measured up from the bottom edge.
		if (shape instanceof RoundRectangle2D) {
			Rectangle2D r2 = shape.getBounds2D();
			((RoundRectangle2D) shape).setRoundRect(r2.getX(), r2.getY(),
					r2.getWidth(), r2.getHeight() + 10, arcWidth, arcHeight);
		}
		return shape;
	}

	/**
	 * Render node include border, text and bars
	 * 
	 * @see prefuse.render.LabelRenderer#render(java.awt.Graphics2D,
	 *      prefuse.visual.VisualItem)
	 */
	@Override
	public void render(Graphics2D g, VisualItem item) {
		super.render(g, item);

		// Bars are drawn after the base label so they sit on top of its fill.
		if (barsDisplayed) {
			renderBars(g, item);
		}

		// Red images mean In and blue images mean Out, with the left and right images passed
		// swapped. Any other direction uses the one bidirectional image on both sides.
		Direction dir = runner.isInVisibleNodesOfClickedItem(item
				.getString(m_labelName));
		VisualItem clickedItem = runner.getActiveItem();
		if ((dir != null) && (clickedItem != null)) {
			if (dir == Direction.In) {
				this.drawImage(clickedItem, item, g, imgRedRight, imgRedLeft);
			} else {
				if (dir == Direction.Out) {
					this.drawImage(clickedItem, item, g, imgBlueLeft,
							imgBlueRight);
				} else {
					this.drawImage(clickedItem, item, g, imgBidirectional,
							imgBidirectional);
				}
			}
		}
	}

	private void renderBars(Graphics2D g, VisualItem item) {
		Shape shape = getRawShape(item);

		Rectangle2D r2 = shape.getBounds2D();

		if (item instanceof NodeItem) {
			// get degree information of item
			NodeItem nodeItem = (NodeItem) item;
			DegreeHelper degree = runner.getDegree(nodeItem.getRow());

			if (degree != null) {
				double in = degree.getIn();
				double out = degree.getOut();
				double bi = degree.getBi();
				// Bar length is the degree's share of all nodes, for example defaultWidth 200, out
				// 5 of 20 nodes gives 200*0.25 = 50 pixels. A zero degree gives width 0 and draws
				// nothing.
				double max = runner.getGraph().getNodeCount();

				// calculate percent related width of the bar
				int outWidth = (int) ((out == 0) ? 0 : defaultWidth * (out / max));
				int inWidth = (int) ((in == 0) ? 0 : defaultWidth * (in / max));
				int biWidth = (int) ((bi == 0) ? 0 : defaultWidth * (bi / max));
				// border of bar
				int x1 = (int) (r2.getMinX() + imgBlueRight.getWidth());
				// With the defaults (barDistanceToText 5, barDistance 3, strokeThickness 2) and
				// maxY 100, the lines fall at y 92 (out), 95 (bi) and 98 (in).
				int y1 = (int) r2.getMaxY() - barDistanceToText - barDistance;
				int y2 = (int) r2.getMaxY() - barDistance - strokeThickness;
				int y3 = (int) r2.getMaxY() - strokeThickness;

				g.setStroke(new BasicStroke(strokeThickness));

				if (outWidth != 0) {
					g.setPaint(ColorContext.OutBarColor);
					g.drawLine(x1, y1, x1 + outWidth, y1);
				}

				if (biWidth != 0) {
					g.setPaint(ColorContext.BiBarColor);
					g.drawLine(x1, y2, x1 + biWidth, y2);
				}

				if (inWidth != 0) {
					g.setPaint(ColorContext.InBarColor);
					g.drawLine(x1, y3, x1 + inWidth, y3);
				}
			}
		}
	}

	/**
	 * Draw IN, OUT or bidirectional image to symbol direction of searched item
	 */
	private void drawImage(VisualItem v, VisualItem label, Graphics2D g,
			BufferedImage imgRight, BufferedImage imgLeft) {
		// If the clicked item is at or right of this label, the right image is drawn flush with
		// the label's right edge (x + shape width - image width). Otherwise the left image goes at
		// the label's left edge. A fresh JLabel serves as the ImageObserver.
		if (v.getX() >= label.getX()) {
			g.drawImage(imgRight, (int) label.getX()
					+ getRawShape(label).getBounds().width
					- imgRight.getWidth(), (int) label.getY(), imgRight
					.getWidth(), imgRight.getHeight(), new JLabel());
		} else {
			g.drawImage(imgLeft, (int) label.getX(), (int) label.getY(),
					imgLeft.getWidth(), imgLeft.getHeight(), new JLabel());
		}
	}

	/**
	 * change state of degree bar display
	 */
	public void toggle() {
		this.barsDisplayed = !this.barsDisplayed;
	}
}
