/*
 * Animates the display toward the first focused item as a prefuse Action driven with a fraction
 * from 0 to 1. The first call, with a fraction below 0.01, records the start and end points. Later
 * calls interpolate between them and pan there, so the first call must come before the others.
 */
package drarovio.visualization;

import java.awt.geom.Point2D;

import prefuse.Constants;
import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

public class AutoPanAction extends Action {

	private Point2D m_start = new Point2D.Double();
	private Point2D m_end = new Point2D.Double();
	private Point2D m_cur = new Point2D.Double();
	private int m_bias = 150;

	private DraroVio mainWindow = null;

	public AutoPanAction(DraroVio mainWindow) {
		this.mainWindow = mainWindow;
	}

	public void run(double frac) {
		TupleSet ts = m_vis.getFocusGroup(Visualization.FOCUS_ITEMS);
		if (ts.getTupleCount() == 0)
			return;

		// Setup step: the start is the window centre passed through getAbsoluteCoordinate. The end
		// is the item position pushed m_bias pixels along the layout orientation. Nothing is
		// panned on this call.
		if (frac < 0.01) {
			int xbias = 0, ybias = 0;
			switch (mainWindow.getOrientation()) {
			case Constants.ORIENT_LEFT_RIGHT:
				xbias = m_bias;
				break;
			case Constants.ORIENT_RIGHT_LEFT:
				xbias = -m_bias;
				break;
			case Constants.ORIENT_TOP_BOTTOM:
				ybias = m_bias;
				break;
			case Constants.ORIENT_BOTTOM_TOP:
				ybias = -m_bias;
				break;
			}

			VisualItem vi = (VisualItem) ts.tuples().next();
			m_cur.setLocation(this.mainWindow.getWidth() / 2,
					this.mainWindow.getHeight() / 2);
			mainWindow.getAbsoluteCoordinate(m_cur, m_start);
			m_end.setLocation(vi.getX() + xbias, vi.getY() + ybias);
		} else {
			// Linear interpolation, for example start (0,0), end (300,100), frac 0.5 gives
			// (150,50).
			m_cur.setLocation(m_start.getX() + frac
					* (m_end.getX() - m_start.getX()), m_start.getY() + frac
					* (m_end.getY() - m_start.getY()));
			mainWindow.panToAbs(m_cur);
		}
	}
}
