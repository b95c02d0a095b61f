package queryAnalyzer;

import javax.help.CSH;
import javax.swing.JPanel;

/**
 * <p>Title: QueryFrame</p>
 * <p>Description: A tab component that carries a help id.</p>
 */
public class QueryFrame extends JPanel {
	private static final long serialVersionUID = 1L;

	public QueryFrame(String helpId) {
		CSH.setHelpIDString(this, helpId);
	}

	public String getHelpIDString() {
		return CSH.getHelpIDString(this);
	}
}
