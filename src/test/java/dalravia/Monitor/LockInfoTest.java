/*
 * Tests the second tab, the lock pane, against the sample locks. The tests cover which rows the
 * table shows and how the waiting row is coloured, the system-lock checkboxes, the object and
 * connection filters and how they keep their choice over refresh. They also cover a non-numeric
 * filter, killing a connection after a header sort, the lock graph and the help id of a newly
 * added tab. LockInfo is a tabbed pane itself, since the tests add and select tabs on it. Its
 * private fields are read by reflection from the instance that pane() returns.
 */
package dalravia.Monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import dalravia.DbFrame;

import dbaut.comp.ReflectionListSelection;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Test;

import queryAnalyzer.QueryFrame;

public class LockInfoTest extends MonitorTestBase {

	private LockInfo pane() {
		// The lock pane is the frame's tab at index 1.
		return (LockInfo) tabs().getComponentAt(1);
	}

	private JTable table() throws Exception {
		return field(LockInfo.class, pane(), "table");
	}

	/** The shown rows as "object connection status;". */
	private String locks() throws Exception {
		return rows(table(), LockRowInfo.NAME, LockRowInfo.LK_CONNECTION, LockRowInfo.LK_STATUS);
	}

	private static String items(JComboBox<?> combo) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.append(combo.getItemAt(i)).append(';');
		}
		return items.toString();
	}

	private void refresh() throws Exception {
		// The refresh button is found by its component name, not by a field.
		onEdt(() -> ((JButton) named(pane(), "RefreshButton")).doClick());
	}

	@Test
	public void lockTableLeavesOutOwnAndSystemLocksAndMarksTheWaitingOne() throws Exception {
		// Five rows are shown: the sample data's own and system locks are left out.
		assertEquals("SALES.ORDERS 101 GRANT;SALES.ORDERS 102 WAIT;SALES.CUSTOMERS 102 GRANT;"
				+ "SALES.SDB 101 GRANT;DEFTABLESPACE 102 GRANT;", locks());
		JTable table = table();
		onEdt(() -> {
			// Row 0, 101 GRANT, and row 1, 102 WAIT, are rendered in column 1, and their
			// backgrounds must differ.
			Component granted = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
			Color grantedColor = granted.getBackground();
			Component waiting = table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
			assertNotEquals(grantedColor, waiting.getBackground());
		});
	}

	@Test
	public void systemCheckboxesAndUpdateTableModelShowSystemLocks() throws Exception {
		JCheckBox systemTable = field(LockInfo.class, pane(), "show_system_table");
		onEdt(() -> systemTable.doClick());
		// Each system checkbox alone adds one lock, giving 6. Each box is clicked again to clear
		// it before the next check.
		assertEquals(6, table().getRowCount());
		onEdt(() -> systemTable.doClick());
		JCheckBox systemLevel = field(LockInfo.class, pane(), "show_system_level");
		onEdt(() -> systemLevel.doClick());
		assertEquals(6, table().getRowCount());
		onEdt(() -> systemLevel.doClick());
		// Passing true shows 7 rows, the five plus both system locks.
		onEdt(() -> pane().updateTableModel(true));
		assertEquals(7, table().getRowCount());
		// The refresh button goes back to 5, so the true argument does not carry over to later
		// reloads.
		refresh();
		assertEquals(5, table().getRowCount());
	}

	@Test
	public void filtersListSortedUniqueValuesAndKeepTheChoiceOverRefresh() throws Exception {
		// Each filter lists "All" first, then each distinct value once, in sorted order.
		assertEquals("All;DEFTABLESPACE;SALES.CUSTOMERS;SALES.ORDERS;SALES.SDB;", items(pane().Object_Name_Filter));
		assertEquals("All;101;102;", items(pane().Connection_ID_Filter));
		// Index 3 is SALES.ORDERS in the list above.
		onEdt(() -> pane().Object_Name_Filter.setSelectedIndex(3));
		refresh();
		assertEquals("SALES.ORDERS", String.valueOf(pane().Object_Name_Filter.getSelectedItem()));
		assertEquals("SALES.ORDERS 101 GRANT;SALES.ORDERS 102 WAIT;", locks());
		// The choice 102 narrows the SALES.ORDERS filter still in place to the single waiting row.
		onEdt(() -> pane().Connection_ID_Filter.setSelectedItem("102"));
		refresh();
		assertEquals("SALES.ORDERS 102 WAIT;", locks());
		// Reloads add no further selection listener of the pane's.
		assertEquals(1, Arrays.stream(((DefaultListSelectionModel) table().getSelectionModel()).getListSelectionListeners())
				.filter(l -> l instanceof ReflectionListSelection).count());
	}

	@Test
	public void connectionFilterThatIsNotANumberShowsTheSqlErrorAndNoRows() throws Exception {
		// "abc" is not in the list, yet the test expects an error. So the filter takes typed text.
		onEdt(() -> pane().Connection_ID_Filter.setSelectedItem("abc"));
		refresh();
		// The recorded message is the text of the number parse failure, and the table is left
		// empty.
		assertEquals("[For input string: \"abc\"]", dialogs.toString());
		assertEquals("", locks());
	}

	@Test
	public void killActsOnTheSelectedRowAfterHeaderSort() throws Exception {
		JTable table = table();
		// After two clicks on the connection column, view row 0 holds 102, so the kill targets 102
		// although model row 0 is a 101 lock.
		clickHeader(table, LockRowInfo.LK_CONNECTION);
		clickHeader(table, LockRowInfo.LK_CONNECTION);
		assertEquals(102, table.getValueAt(0, LockRowInfo.LK_CONNECTION));
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		JButton kill = field(LockInfo.class, pane(), "Kill_Button");
		onEdt(() -> kill.doClick());
		// The kill result is read from the frame's status label.
		JLabel status = field(DbFrame.class, frame, "statusDisc");
		assertEquals("Connection 102 has been killed.", status.getText());
		assertEquals("SALES.ORDERS 101 GRANT;SALES.SDB 101 GRANT;", locks());
		// Only 101's locks remain, and the button is disabled because no row is selected after the
		// reload.
		assertFalse(kill.isEnabled());
	}

	@Test
	public void lockGraphShowsAllLocksAndReopensInANewPane() throws Exception {
		JCheckBox graph = field(LockInfo.class, pane(), "lockGraph_Checkbox");
		onEdt(() -> graph.doClick());
		LockTableModel model2 = field(LockInfo.class, pane(), "model2");
		// The graph's model holds all 7 locks, including those the table leaves out.
		assertEquals(7, model2.getRowCount());
		Component drawn = field(LockInfo.class, pane(), "drawLockGraph");
		assertTrue(drawn.isVisible());
		LockInfo[] later = new LockInfo[1];
		// A LockInfo built afterwards starts with its graph box selected, so the choice outlives
		// the pane it was made in.
		onEdt(() -> later[0] = new LockInfo());
		JCheckBox laterGraph = field(LockInfo.class, later[0], "lockGraph_Checkbox");
		assertTrue(laterGraph.isSelected());
		onEdt(() -> graph.doClick());
		assertFalse(drawn.isVisible());
		onEdt(() -> laterGraph.doClick());
	}

	@Test
	public void tabChangePutsTheTabsHelpIdOnTheHelpMenu() throws Exception {
		JMenuItem help = field(DbFrame.class, frame, "helpMenuitem");
		onEdt(() -> pane().add(new QueryFrame("query.analyzer"), "Query"));
		// Selecting the added tab puts its help id on the frame's help menu item as the action
		// command.
		onEdt(() -> pane().setSelectedIndex(pane().getTabCount() - 1));
		assertEquals("query.analyzer", help.getActionCommand());
	}

	@Test
	public void autoRefreshReloadsTheShownTab() throws Exception {
		// Shows the lock tab in the frame, since auto refresh reloads only the shown tab.
		onEdt(() -> tabs().setSelectedIndex(1));
		JCheckBox auto = field(LockInfo.class, pane(), "Auto_Refresh_Checkbox");
		onEdt(() -> auto.doClick());
		// Connection 101's locks are deleted directly, so only a timed reload can drop them from
		// the table.
		sql("DELETE FROM SYSLOCK WHERE HOLD_LK_CONNECTION = 101");
		assertTrue(waitFor(() -> locks().equals("SALES.ORDERS 102 WAIT;SALES.CUSTOMERS 102 GRANT;DEFTABLESPACE 102 GRANT;")));
	}
}
