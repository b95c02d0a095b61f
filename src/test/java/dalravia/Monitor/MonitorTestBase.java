/*
 * Builds a fresh monitor for each test and gives the test classes helpers to drive it. Before each
 * test it writes a temporary settings file, starts a daemon thread that records and closes
 * dialogs, opens the database from the sample script, and then builds and shows the frame on the
 * event thread. After each test it undoes these steps. The helpers run code on the event thread,
 * run SQL on the same connection the monitor uses, read private fields, find named components,
 * print table rows as text, click headers and poll conditions. The dialogs list is written by the
 * closer thread and read by the tests, which is why it is synchronized.
 */
package dalravia.Monitor;

import dalravia.DatabaseConnection;
import dalravia.DbFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program as DbFrame.main joins it, on the stand-in with the sample script, and
 * closes its modal dialogs from another thread, keeping their messages.
 */
public abstract class MonitorTestBase {
	/**
	 * Set inside onEdt in startMonitor, so it is null until the first onEdt returns.
	 */
	protected DbFrame frame;
	protected File settings;
	protected final List<String> dialogs = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile so the closer thread sees stopMonitor's false on its next poll.
	 */
	private volatile boolean running = true;

	@Before
	public void startMonitor() throws Exception {
		// A fresh file per test with the values variable3=false and variable4=100, deleted in
		// stopMonitor.
		settings = File.createTempFile("monitor", ".properties");
		try (FileWriter out = new FileWriter(settings)) {
			out.write("variable3=false\nvariable4=100\n");
		}
		System.setProperty("dalravia.settings", settings.getPath());
		// The closer starts before the frame is built, so dialogs raised during construction are
		// also closed. As a daemon it cannot keep the JVM alive.
		Thread closer = new Thread(this::closeDialogs);
		closer.setDaemon(true);
		closer.start();
		// The connection is assigned before the frame is built, and the tests read data from the
		// panes with no reload first.
		DbFrame.conn_DatabaseConnection = new DatabaseConnection("jdbc:standin:stubs/sample.sql", "SYSADM", "secret");
		onEdt(() -> {
			frame = new DbFrame();
			frame.setVisible(true);
		});
	}

	@After
	public void stopMonitor() throws Exception {
		// The closer thread stops first, then the frame is disposed, and only then is the
		// connection closed.
		running = false;
		onEdt(() -> frame.dispose());
		DbFrame.conn_DatabaseConnection.getDbConnection().close();
		settings.delete();
	}

	private void closeDialogs() {
		// Identity keys record each dialog once, even while its dispose queued on an earlier poll
		// is still pending.
		Map<Window, Boolean> seen = new IdentityHashMap<Window, Boolean>();
		while (running) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && seen.put(w, true) == null) {
					// Assumes each dialog's first content component is a JOptionPane and records
					// its message as text.
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					dialogs.add(String.valueOf(pane.getMessage()));
					// A modal dialog blocks the doClick that showed it. Disposing it on the event
					// thread lets that call, and the test's onEdt, return.
					SwingUtilities.invokeLater(w::dispose);
				}
			}
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}

	protected interface Step {
		void run() throws Exception;
	}

	protected static void onEdt(Step step) throws Exception {
		Exception[] thrown = new Exception[1];
		// invokeAndWait must not be called from the event thread. Steps therefore do not nest
		// onEdt calls.
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			}
			catch (Exception e) {
				// Exceptions thrown by the step are rethrown on the test thread as they are.
				// Errors such as failed assertions reach the caller through invokeAndWait instead.
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	protected JTabbedPane tabs() {
		// Assumes the content pane's first component is the frame's JTabbedPane.
		return (JTabbedPane) frame.getContentPane().getComponent(0);
	}

	protected static void sql(String update) throws Exception {
		try (Statement stmt = DbFrame.conn_DatabaseConnection.getDbConnection().createStatement()) {
			stmt.executeUpdate(update);
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Class<?> type, Object owner, String name) throws Exception {
		// Only fields declared in the given type are found, not inherited ones. A null owner reads
		// a static field, and the caller's variable type fixes the unchecked cast.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	protected static Component named(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return c;
			}
			// Searches depth first and returns the first match in component order, or null if
			// there is none.
			Component found = c instanceof Container ? named((Container) c, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The table's rows as shown, the given columns joined by spaces, each row ended by ";". */
	protected static String rows(JTable table, int... columns) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			for (int c = 0; c < columns.length; c++) {
				// getValueAt takes view indexes, so header sorting shows in the result, for
				// example "ALICE 101;".
				rows.append(c > 0 ? " " : "").append(table.getValueAt(i, columns[c]));
			}
			rows.append(';');
		}
		return rows.toString();
	}

	/** A user's click on the header of a table column. */
	protected static void clickHeader(JTable table, int column) throws Exception {
		onEdt(() -> {
			JTableHeader header = table.getTableHeader();
			Rectangle r = header.getHeaderRect(column);
			// A single click 3 pixels inside the column's header rectangle reaches whatever mouse
			// listeners the header has.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 3, r.y + 3, 1, false));
		});
	}

	/** Waits up to five seconds for the condition, read on the event thread. */
	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		boolean[] met = new boolean[1];
		for (int i = 0; i < 100 && !met[0]; i++) {
			// Sleeps before each check, so the first check comes after 50 ms. It returns false if
			// the condition never holds, and exceptions from the condition propagate through
			// onEdt.
			Thread.sleep(50);
			onEdt(() -> met[0] = condition.call());
		}
		return met[0];
	}
}
