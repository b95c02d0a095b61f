package dalravia;

import dalravia.Monitor.JournalStatus;
import dalravia.Monitor.LockInfo;

import dbaut.GuiUt;
import dbaut.comp.ReflectionAction;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAResourceBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * <p>Title: DbFrame</p>
 * <p>Description: The main window: the journal status and the lock information as two tabs,
 * a Help menu and a status line.</p>
 */
public class DbFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/** The one window, set before any pane is built. */
	public static DbFrame frame = null;
	public static HelpSet helpres = loadHelpSet();
	public static DatabaseConnection conn_DatabaseConnection = null;

	public DbProperties px = new DbProperties();

	private DBAResourceBundle res = DBAResourceBundle.getDBAResourceBundle(
			"jdbaproperties.dalravia.MonitorRes", LocaleManager.getLocale());
	private HelpBroker helpBroker = helpres.createHelpBroker();
	private JMenuItem helpMenuitem = new JMenuItem(new ReflectionAction(this, "helpMenuitem_actionPerformed"));
	private JLabel statusDisc = new JLabel(" ");

	public DbFrame() {
		frame = this;
		setTitle(res.getTitle("Monitor_Title"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JMenu helpMenu = new JMenu(res.getString("Help"));
		helpMenuitem.setText(res.getString("Help_Topic"));
		setHelpMenuitem(FIRST_HELP_ID);
		helpMenu.add(helpMenuitem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		JTabbedPane tabs = new JTabbedPane();
		tabs.add(new JournalStatus(), res.getTitle("Journal_Tab"));
		tabs.add(new LockInfo(), res.getTitle("Lock_Tab"));
		getContentPane().add(tabs, BorderLayout.CENTER);
		statusDisc.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		getContentPane().add(statusDisc, BorderLayout.SOUTH);

		// F1 shows the help of the focused component, or of its nearest parent with a help id.
		helpBroker.enableHelpKey(getRootPane(), FIRST_HELP_ID, helpres);
		setSize(950, 720);
	}

	private static final String FIRST_HELP_ID = "status.info.page&IOstatus";

	private static HelpSet loadHelpSet() {
		ClassLoader loader = DbFrame.class.getClassLoader();
		try {
			return new HelpSet(loader, HelpSet.findHelpSet(loader, "jdbahelp/Monitor.hs"));
		}
		catch (HelpSetException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The Help menu's item then shows the topic of this help id.
	 */
	public void setHelpMenuitem(String helpId) {
		helpMenuitem.setActionCommand(helpId);
	}

	public void helpMenuitem_actionPerformed(ActionEvent e) {
		helpBroker.setCurrentID(e.getActionCommand());
		helpBroker.setDisplayed(true);
	}

	/**
	 * Shows the text in the status line at the bottom of the window.
	 */
	public void setStatusDisc(String text) {
		statusDisc.setText(text);
	}

	/**
	 * Takes the server's JDBC URL, user and password, connects and shows the window; a failed
	 * connection shows the SQL error and ends the program.
	 */
	public static void main(String[] args) throws Exception {
		try {
			conn_DatabaseConnection = new DatabaseConnection(args[0], args[1], args[2]);
		}
		catch (SQLException e) {
			GuiUt.showSQLException(null, null, e);
			System.exit(1);
		}
		SwingUtilities.invokeAndWait(() -> new DbFrame().setVisible(true));
	}
}
