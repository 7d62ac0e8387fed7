package drarovio.visualization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** Hold the toggle action of the Hints, which can be switched to display or hide
 */
public class ToggleHintsAction 
extends AbstractAction {
	
	private DraroVio drarovio;
	
	public ToggleHintsAction(DraroVio drarovio) {
		this.drarovio = drarovio;
        putValue(Action.NAME, "Toggle Hints");
    }
    
    /**
     * Only forwards to DraroVio, which keeps whether hints are shown.
     */
    public void actionPerformed(ActionEvent evt) {
        this.drarovio.toggleRenderer();
    }
}
