/*
 * Tests the first tab of the monitor, the journal pane, against the sample database. The tests
 * check its statistics and connection tables, the coloured block bars per journal file and in
 * total, reloading after SQL edits, surviving a failed query, checkpoint, deleting a connection
 * and auto refresh. The statistics model, the connection table and the bars are static fields of
 * JournalStatus, read by reflection with a null owner. Because of that, the helpers read whatever
 * pane built them last.
 */
package dalravia.Monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dalravia.DbProperties;
import dalravia.tableModel.BasicInfoTableModel;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

public class JournalStatusTest extends MonitorTestBase {

	/**
	 * The journal pane is the tabbed pane's tab at index 0.
	 */
	private JournalStatus pane() {
		return (JournalStatus) tabs().getComponentAt(0);
	}

	/**
	 * Scans column 0 of the static statistics model for the label and returns the column 1 text of
	 * that row. It returns null when no row has the label, as after a failed statistics query.
	 */
	private static String statistic(String label) throws Exception {
		BasicInfoTableModel models = field(JournalStatus.class, null, "models");
		for (int i = 0; i < models.getRowCount(); i++) {
			if (label.equals(models.getValueAt(i, 0))) {
				return (String) models.getValueAt(i, 1);
			}
		}
		return null;
	}

	private static String connections() throws Exception {
		// Columns 0 and 1 of each shown row, so the sample data gives "ALICE 101;BOB 102;".
		return rows(field(JournalStatus.class, null, "table1"), 0, 1);
	}

	/** "u" used, "f" free, "h" held: one letter a cell. */
	private static String cells(Bar bar, Color free) {
		// The free colour is a parameter because the file bars use Bar.ijColor and the total bar
		// uses Bar.tjColor. A cell of any other colour shows as '?'.
		StringBuilder cells = new StringBuilder();
		for (int j = 0; j < JournalStatus.block_number; j++) {
			Color c = bar.getBlock(j).getBackground();
			cells.append(c.equals(Bar.juColor) ? 'u' : c.equals(free) ? 'f' : c.equals(Bar.jhColor) ? 'h' : '?');
		}
		return cells.toString();
	}

	private static String run(int count, char c) {
		// Builds expected bar strings, for example run(3, 'u') gives "uuu".
		return String.valueOf(c).repeat(count);
	}

	@Test
	public void statisticsAndConnectionTabsShowTheServersJournal() throws Exception {
		assertEquals("2", statistic("Journal files"));
		assertEquals("700", statistic("Free journal blocks"));
		// CAROL has written no journal and the monitor's own connection holds none.
		assertEquals("ALICE 101;BOB 102;", connections());
	}

	@Test
	public void graphMarksUsedRangeSpillingIntoEarlierFileAndHeldCells() throws Exception {
		// 300 used blocks end at block 200 of file 1: file 1 from 0 to 200, file 0 from 400 to 500.
		assertEquals(run(12, 'u') + "h" + run(8, 'u') + run(29, 'f'), cells(JournalStatus.bar[1], Bar.ijColor));
		// Cell 43 is the held cell, after 40 free and 3 used cells. Its tooltip is checked below.
		assertEquals(run(40, 'f') + "uuuhuuuuuu", cells(JournalStatus.bar[0], Bar.ijColor));
		// Every expected string has 50 letters, so these checks assume JournalStatus.block_number
		// is 50.
		assertEquals(run(21, 'f') + run(15, 'u') + run(14, 'f'), cells(JournalStatus.totalBar, Bar.tjColor));
		assertEquals("<html>101 ALICE<br>", JournalStatus.bar[0].getBlock(43).getToolTipText());
	}

	@Test
	public void refreshShowsUsedRangeWrappingOntoTailOfCurrentFile() throws Exception {
		// 900 used blocks end at block 200 of file 0: all of file 1, then 300 to 500 of file 0.
		sql("UPDATE SYSINFO SET VALUE = '100' WHERE INFO = 'NUM_JNR_BLOCK_FREE'");
		// File 0 becomes the current journal file and connection 101 now starts writing at block
		// 0. The reload then shows the longer used range.
		sql("UPDATE SYSINFO SET VALUE = '0' WHERE INFO = 'CURRENT_JOURNAL_FN'");
		sql("UPDATE SYSUSER SET FIRST_W_JNR_BN = 0 WHERE CONNECTION_ID = 101");
		onEdt(() -> pane().ButtonReload.doClick());
		assertEquals(run(21, 'u') + run(9, 'f') + run(20, 'u'), cells(JournalStatus.bar[0], Bar.ijColor));
		assertEquals(run(12, 'u') + "h" + run(37, 'u'), cells(JournalStatus.bar[1], Bar.ijColor));
		// The wrap moved the held mark away, so cell 43 of file 0 loses the tooltip it had before.
		assertEquals(null, JournalStatus.bar[0].getBlock(43).getToolTipText());
	}

	@Test
	public void failedStatisticsQueryKeepsTheGraphAndLaterRefreshesWork() throws Exception {
		// With SYSINFO renamed, the statistics query fails on the next reload.
		sql("ALTER TABLE SYSINFO RENAME TO SYSINFO_MOVED");
		onEdt(() -> pane().ButtonReload.doClick());
		// The statistics model then has no row for the label, but the bar below keeps its earlier
		// cells.
		assertEquals(null, statistic("Journal files"));
		assertEquals(run(40, 'f') + "uuuhuuuuuu", cells(JournalStatus.bar[0], Bar.ijColor));
		sql("ALTER TABLE SYSINFO_MOVED RENAME TO SYSINFO");
		onEdt(() -> pane().ButtonReload.doClick());
		assertEquals("2", statistic("Journal files"));
	}

	@Test
	public void checkpointConfirmsAndReloads() throws Exception {
		// The counter is changed before the click, so the new value can only appear through the
		// reload that follows the checkpoint.
		sql("UPDATE SYSINFO SET VALUE = '6000' WHERE INFO = 'NUM_JNL_BLK_WRITE'");
		onEdt(() -> pane().ButtonCheckPoint.doClick());
		// The closer thread in MonitorTestBase records the confirmation dialog's message.
		assertEquals("[Checkpoint done.]", dialogs.toString());
		assertEquals("6000", statistic("Journal blocks written"));
	}

	@Test
	public void deleteKillsTheSelectedConnectionAfterHeaderSort() throws Exception {
		JTable table1 = field(JournalStatus.class, null, "table1");
		// Two header clicks on column 1 make the expected order descending by id.
		clickHeader(table1, 1);
		clickHeader(table1, 1);
		assertEquals("BOB 102;ALICE 101;", connections());
		// View row 1 is ALICE 101 after the sort, while model row 1 is BOB 102. The deletion of
		// 101 shows that the pane maps the view row to the model row.
		onEdt(() -> table1.setRowSelectionInterval(1, 1));
		onEdt(() -> pane().ButtonDelete.doClick());
		assertEquals("[Deleted connection 101]", dialogs.toString());
		assertEquals("BOB 102;", connections());
	}

	@Test
	public void autoRefreshLastsToTheNextStartAndReloads() throws Exception {
		// This box sits on the connection tab, and the check after it shows that the graph tab's
		// box follows it.
		JCheckBox onUserTab = field(JournalStatus.class, pane(), "Auto_Refresh_Checkbox2");
		onEdt(() -> onUserTab.doClick());
		JCheckBox onGraphTab = field(JournalStatus.class, pane(), "Auto_Refresh_Checkbox");
		assertTrue(onGraphTab.isSelected());
		// A new DbProperties reads the settings file again, so the choice has been saved there.
		assertTrue(new DbProperties().getAutoRefresh());
		sql("UPDATE SYSINFO SET VALUE = '6000' WHERE INFO = 'NUM_JNL_BLK_WRITE'");
		// No reload is clicked, so the new counter value can only come from the timer.
		assertTrue(waitFor(() -> "6000".equals(statistic("Journal blocks written"))));
	}
}
