/*
 * Drives the program end to end: it starts it through DraroVioMain or a DraroVioRunner and sends
 * synthetic mouse events to node positions in the DraroVio display. It presses buttons and menu
 * items on the event thread, then checks visual-item colours, tree roots, Swing label texts and
 * painted pixels. settle waits out the one-second layout animation before a check, and await polls
 * for windows that open later. The @After method disposes every window, so no frame from one test
 * is still showing in the next. Helpers find components with a depth-first walk and find nodes by
 * their "nodename" field.
 */
package drarovio.visualization.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.data.Graph;
import prefuse.data.Tree;
import prefuse.util.ui.JFastLabel;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.VisualItem;

import drarovio.visualization.ColorContext;
import drarovio.visualization.DraroVio;
import drarovio.visualization.GraphView;

/**
 * Drives the program as a user would: the runner's frame, mouse events on the tree view, its
 * buttons, search box and menus.
 */
public class DraroVioRunnerTest {

	/**
	 * Three nodes a, b and c with edges a→b, c→b and b→a. Only b lies on all three edges, and the
	 * tests expect b as the root.
	 */
	private static final String SMALL_GRAPH = "<graphml><key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>"
			+ "<graph edgedefault=\"directed\"><node id=\"1\"><data key=\"name\">a</data></node>"
			+ "<node id=\"2\"><data key=\"name\">b</data></node><node id=\"3\"><data key=\"name\">c</data></node>"
			+ "<edge source=\"1\" target=\"2\"/><edge source=\"3\" target=\"2\"/><edge source=\"2\" target=\"1\"/></graph></graphml>";

	/**
	 * Set by start(). The tests that start through DraroVioMain don't use it.
	 */
	private DraroVioRunner runner;

	@After
	public void closeWindows() throws Exception {
		edt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	@Test
	public void startWithOneArgumentShowsTheSampleRootedAtItsHighestDegreeNode() throws Exception {
		// The file doesn't exist, yet the test expects a frame showing the sample graph rooted at
		// Herring.
		DraroVioMain.main(new String[] { "no-such-file.graphml" });
		assertEquals("Herring", root(newestFrame().getContentPane(), "nodename"));
	}

	@Test
	public void startWithFileAndLabelShowsThatFile() throws Exception {
		DraroVioMain.main(new String[] { smallGraphFile().getPath(), "name" });
		assertEquals("b", root(newestFrame().getContentPane(), "name"));
	}

	@Test
	public void hoverShowsNameAndDegreesWithTwoWayNeighboursCountedOnce() throws Exception {
		start();
		mouse("Cod", MouseEvent.MOUSE_MOVED, 0);
		// The first JFastLabel under the view is the title. The two-way neighbour Herring is
		// counted as bi only, not also as out and in.
		assertEquals("Cod, out: 1, bi: 1, in: 1", find(runner.getActualTreeView(), JFastLabel.class, null).getText());
	}

	@Test
	public void clickColoursTheNodeAndItsNeighboursAndPreviewsThem() throws Exception {
		start();
		click("Cod", MouseEvent.BUTTON1);
		settle();
		assertEquals(ColorContext.NodeActiveColor, item("Cod").getFillColor());
		assertEquals(ColorContext.NodeOutColor, item("Seal").getFillColor());
		assertEquals(ColorContext.NodeInColor, item("Squid").getFillColor());
		assertEquals(ColorContext.NodeBiColor, item("Herring").getFillColor());
		List<String> texts = previewTexts();
		// The first label is the heading. The rest are sorted because the test doesn't depend on
		// their order.
		assertEquals("visible Adjacent nodes", texts.remove(0));
		Collections.sort(texts);
		assertEquals("[Herring, Seal, Squid]", texts.toString());
	}

	@Test
	public void previewSplitsNeighboursHiddenByTheTreeFilter() throws Exception {
		start();
		click("Phytoplankton", MouseEvent.BUTTON1);
		List<String> texts = previewTexts();
		// Neighbours listed before the "invisible" heading are shown in the tree. Zooplankton is
		// shown, while Crab is hidden by the fisheye filter.
		int invisible = texts.indexOf("invisible Adjacent nodes");
		assertTrue(texts.indexOf("Zooplankton") < invisible);
		assertTrue(texts.indexOf("Crab") > invisible);
	}

	@Test
	public void makeRootRebuildsTheTreeRootedAtTheNode() throws Exception {
		start();
		click("Seal", MouseEvent.BUTTON3);
		// The popup menu appears asynchronously in a window of its own, so it is polled for across
		// all showing windows.
		final AbstractButton makeRoot = await(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return findInWindows(AbstractButton.class, "Make root");
			}
		});
		edt(new Runnable() {
			public void run() {
				makeRoot.doClick();
			}
		});
		assertEquals("Seal", root(runner.getActualTreeView(), "nodename"));
	}

	@Test
	public void toggleHintsShowsAndHidesTheDegreeBars() throws Exception {
		start();
		// Degree bars start hidden, so no pure-blue pixels are painted until the first toggle.
		assertEquals(0, outBarPixels());
		press("Toggle Hints");
		assertTrue(outBarPixels() > 0);
		press("Toggle Hints");
		assertEquals(0, outBarPixels());
	}

	@Test
	public void legendButtonHidesAndShowsTheLegend() throws Exception {
		start();
		Container legend = find(runner.getActualTreeView(), JLabel.class, "search hit").getParent();
		press("Legend");
		assertFalse(legend.isVisible());
		press("Legend");
		assertTrue(legend.isVisible());
	}

	@Test
	public void searchColoursTheMatchingNodes() throws Exception {
		start();
		// The text field inside the search panel; the prefix typed into it drives the prefix
		// search.
		final JTextField field = find(find(runner.getActualTreeView(), JSearchPanel.class, null), JTextField.class, null);
		edt(new Runnable() {
			public void run() {
				// The prefix "Se" matches Seal and Seabird but not Cod.
				field.setText("Se");
			}
		});
		settle();
		assertEquals(ColorContext.NodeSearchColor, item("Seal").getFillColor());
		assertEquals(ColorContext.NodeSearchColor, item("Seabird").getFillColor());
		assertNotEquals(ColorContext.NodeSearchColor, item("Cod").getFillColor());
	}

	@Test
	public void openFileShowsTheNewGraphAndCancelKeepsTheOld() throws Exception {
		start();
		File file = smallGraphFile();
		Graph before = runner.getGraph();
		// A null label cancels the label dialog, so the runner must keep the very same Graph
		// object.
		openFile(file, null);
		assertSame(before, runner.getGraph());
		openFile(file, "name");
		settle();
		assertEquals(3, runner.getGraph().getNodeCount());
		assertEquals("b", root(runner.getActualTreeView(), "name"));
	}

	@Test
	public void switchViewShowsTheGraphAndAGraphClickRootsANewTree() throws Exception {
		start();
		final JComponent tree = runner.getActualTreeView();
		// Menu 1, item 0 toggles views: the first press shows a GraphView, the second restores the
		// same tree component, and the third shows the graph again.
		final AbstractButton switchView = runner.getEnclosingFrame().getJMenuBar().getMenu(1).getItem(0);
		press(switchView);
		final GraphView graphView = find(runner.getEnclosingFrame().getContentPane(), GraphView.class, null);
		assertNotNull(graphView);
		press(switchView);
		assertSame(tree, runner.getEnclosingFrame().getContentPane());
		press(switchView);
		edt(new Runnable() {
			public void run() {
				// Focusing Seal in the graph view is expected to build a new tree rooted at Seal,
				// show it and reset the menu text to "Show graph".
				graphView.getVisualization().getGroup(Visualization.FOCUS_ITEMS)
						.setTuple(find(graphView, "graph.nodes", "Seal"));
			}
		});
		assertSame(runner.getActualTreeView(), runner.getEnclosingFrame().getContentPane());
		assertEquals("Seal", root(runner.getActualTreeView(), "nodename"));
		assertEquals("Show graph", switchView.getText());
	}

	@Test
	public void hoverOnARecordedDummyRowColoursItsSourcesMovedNodes() throws Exception {
		start();
		// Records Seal's row as a dummy whose source is Herring, and Cod as a moved node of
		// Herring. Hovering Seal should then colour Cod as moved and leave unrelated Krill
		// transparent.
		runner.setSourceNodeForDummyNode(item("Seal").getRow(), item("Herring").getRow());
		runner.addMovedNodeForSourceNode(item("Herring").getRow(), item("Cod").getRow());
		mouse("Seal", MouseEvent.MOUSE_MOVED, 0);
		settle();
		assertEquals(ColorContext.NodeMovedColor, item("Cod").getFillColor());
		assertEquals(ColorContext.NodeTransparent, item("Krill").getFillColor());
	}

	// ------------------------------------------------------------------------

	private void start() throws Exception {
		runner = new DraroVioRunner();
		// Loads the default graph file with "nodename" as label, the field that find matches on.
		runner.run(DraroVioMain.GRAPH_FILE, "nodename");
		settle();
	}

	private static void settle() throws Exception {
		// 1500 ms outlasts the 1000 ms animation. The empty invokeAndWait then waits until the
		// event thread has handled the events queued before it.
		Thread.sleep(1500);
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static <T> T await(Callable<T> c) throws Exception {
		// Up to 100 tries 100 ms apart, about ten seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			T t = c.call();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static File smallGraphFile() throws Exception {
		File f = File.createTempFile("small", ".graphml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(SMALL_GRAPH);
		w.close();
		return f;
	}

	private static JFrame newestFrame() {
		JFrame newest = null;
		// Keeps the last showing frame in getFrames order. The cast assumes it is a JFrame.
		for (Frame f : Frame.getFrames())
			if (f.isShowing())
				newest = (JFrame) f;
		return newest;
	}

	private static String root(Container c, String label) {
		// "tree" is the group DraroVio's constructor adds, and label names the field read from the
		// root.
		Tree t = (Tree) find(c, DraroVio.class, null).getVisualization().getGroup("tree");
		return t.getRoot().getString(label);
	}

	private DraroVio treeDisplay() {
		return find(runner.getActualTreeView(), DraroVio.class, null);
	}

	private VisualItem item(String name) {
		return find(treeDisplay(), "tree.nodes", name);
	}

	private static VisualItem find(Display d, String group, String name) {
		Iterator<?> it = d.getVisualization().items(group);
		while (it.hasNext()) {
			VisualItem i = (VisualItem) it.next();
			// Matches on "nodename" only, so item and find work only for graphs labelled by that
			// field, and return null when no node matches.
			if (name.equals(i.getString("nodename")))
				return i;
		}
		return null;
	}

	/** The first component of the type under c, with the given text when text is not null. */
	private static <T extends Component> T find(Component c, Class<T> type, String text) {
		// Pre-order, so c itself is checked before its children and the first match in that order
		// wins.
		if (type.isInstance(c) && (text == null || text.equals(text(c))))
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Only buttons, dialogs (by title) and labels have text here. Any other component gives null,
	 * so it never matches a non-null text.
	 */
	private static String text(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof Dialog)
			return ((Dialog) c).getTitle();
		return c instanceof JLabel ? ((JLabel) c).getText() : null;
	}

	private static <T extends Component> T findInWindows(Class<T> type, String text) {
		for (Window w : Window.getWindows()) {
			// Windows that aren't showing are skipped, so a hidden window doesn't hide a match in
			// a later one.
			T found = w.isShowing() ? find(w, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private void mouse(String name, final int id, final int button) throws Exception {
		final DraroVio d = treeDisplay();
		Rectangle2D b = item(name).getBounds();
		// Item bounds are in visualization coordinates, and the display transform maps the centre
		// to the pixel the event is sent to.
		final Point2D p = d.getTransform().transform(new Point2D.Double(b.getCenterX(), b.getCenterY()), null);
		final int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		edt(new Runnable() {
			public void run() {
				// Paints synchronously so the display has been drawn at its current state before
				// the event arrives.
				d.paintImmediately(0, 0, d.getWidth(), d.getHeight());
				// A move carries no modifiers, and a button event carries the mask of its button;
				// the click count is 1.
				d.dispatchEvent(new MouseEvent(d, id, System.currentTimeMillis(), button == 0 ? 0 : mask,
						(int) p.getX(), (int) p.getY(), 1, false, button));
			}
		});
	}

	private void click(String name, int button) throws Exception {
		// Sends the same sequence a real click produces: hover, press, release, click.
		mouse(name, MouseEvent.MOUSE_MOVED, 0);
		mouse(name, MouseEvent.MOUSE_PRESSED, button);
		mouse(name, MouseEvent.MOUSE_RELEASED, button);
		mouse(name, MouseEvent.MOUSE_CLICKED, button);
	}

	private void press(String text) throws Exception {
		press(find(runner.getActualTreeView(), JButton.class, text));
	}

	private static void press(final AbstractButton button) throws Exception {
		edt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	private List<String> previewTexts() {
		List<String> texts = new ArrayList<String>();
		// Child 2 of the demo panel is the preview panel, following the add order in
		// DraroVio.demo.
		Container preview = (Container) ((Container) runner.getActualTreeView()).getComponent(2);
		collectLabels(preview, texts);
		return texts;
	}

	private static void collectLabels(Component c, List<String> texts) {
		if (c instanceof JLabel)
			texts.add(((JLabel) c).getText());
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collectLabels(child, texts);
	}

	/**
	 * Paints into an offscreen RGB image and counts pure-blue pixels; the mask drops the alpha
	 * byte before comparing.
	 */
	private int outBarPixels() throws Exception {
		final DraroVio d = treeDisplay();
		final BufferedImage img = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(new Runnable() {
			public void run() {
				d.paint(img.createGraphics());
			}
		});
		int count = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == 0x0000FF)
					count++;
		return count;
	}

	/** Opens the file through Data > Open File... and picks the label, or cancels when it is null. */
	private void openFile(final File file, final String label) throws Exception {
		// Menu 0, item 0 opens the file chooser. invokeLater is used because the modal chooser
		// keeps doClick from returning, so invokeAndWait would block this thread.
		final AbstractButton open = runner.getEnclosingFrame().getJMenuBar().getMenu(0).getItem(0);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				open.doClick();
			}
		});
		final JFileChooser chooser = await(new Callable<JFileChooser>() {
			public JFileChooser call() {
				return findInWindows(JFileChooser.class, null);
			}
		});
		edt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				// approveSelection closes the chooser as if Open were pressed, which leads on to
				// the label dialog.
				chooser.approveSelection();
			}
		});
		final JDialog dialog = await(new Callable<JDialog>() {
			public JDialog call() {
				return findInWindows(JDialog.class, "Choose Label Field");
			}
		});
		edt(new Runnable() {
			public void run() {
				if (label != null)
					find(dialog, JList.class, null).setSelectedValue(label, false);
				// OK confirms the selected label, and Cancel drops the whole load.
				find(dialog, JButton.class, label != null ? "OK" : "Cancel").doClick();
			}
		});
		settle();
	}
}
