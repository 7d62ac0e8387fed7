/*
 * Shows a one-item context menu when a node is right-clicked and, on "Make root", roots the
 * spanning tree at that node. itemClicked remembers the clicked item before showing the menu, and
 * actionPerformed later reads that remembered item. Because the menu is only shown from
 * itemClicked, a node has always been stored before the item can fire.
 */
package drarovio.visualization;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import prefuse.controls.ControlAdapter;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import drarovio.visualization.demo.IDraroVioRunner;

/** PopupMenuControler creates the PopupMenu which is shown on a right click on one Node
 */
public class PopupMenuControler
extends ControlAdapter
implements ActionListener {

	private JPopupMenu nodePopupMenu;
	/**
	 * Set only in itemClicked and read when the menu item fires; it holds the node under the
	 * latest right click.
	 */
	private VisualItem clickedItem;
	private IDraroVioRunner runner;
	
	public PopupMenuControler(IDraroVioRunner runner) {
		this.runner = runner;
		this.nodePopupMenu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Make root", 'r');
		item.setActionCommand("root");
		this.nodePopupMenu.add(item);

		item.setMnemonic(KeyEvent.VK_R);
		item.addActionListener(this);
	}
	
	 public void itemClicked(VisualItem item, MouseEvent e) {
         if ( SwingUtilities.isRightMouseButton(e)) {
        	 // Right clicks on edges or other items are ignored and open no menu.
        	 if(item instanceof NodeItem) {
        		 this.clickedItem = item;
        		 this.nodePopupMenu.show(e.getComponent(), e.getX(), e.getY());
        	 }
         }
     }
	
	// Whenever you click on the MenuItem "Make root"
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		if(action.startsWith("root")) {
			// The visual item's row is used as the row of the node in the runner's graph.
			Node node = this.runner.getGraph().getNode(clickedItem.getRow());
			// Clears the stored adjacent-node preview before the root changes.
			this.runner.setAdjacentNodesOfSelectedItem(null);
			this.runner.setSelectedGraphNodeForSpanningTree(node);
		}
	}	
}
