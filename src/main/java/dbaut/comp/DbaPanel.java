package dbaut.comp;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.JPanel;

/**
 * <p>Title: DbaPanel</p>
 * <p>Description: A panel that carries a help id and is registered for context help under it.</p>
 */
public class DbaPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public DbaPanel(HelpSet helpSet, String helpId) {
		CSH.setHelpSet(this, helpSet);
		CSH.setHelpIDString(this, helpId);
	}

	public String getHelpIDString() {
		return CSH.getHelpIDString(this);
	}
}
