package dalravia;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

/**
 * <p>Title: DbaTabbedPane</p>
 * <p>Description: A tabbed pane that calls this_stateChanged on every tab change.</p>
 */
public class DbaTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	public DbaTabbedPane() {
		addChangeListener(e -> this_stateChanged(e));
	}

	/**
	 * The hook for a tab change; subclasses override it.
	 */
	public void this_stateChanged(ChangeEvent e) {
	}
}
