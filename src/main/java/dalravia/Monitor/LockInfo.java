/*
 * Shows the database's current locks in a table inside a tab, with filters by object and by
 * connection, an optional lock graph and a button that kills the connection holding a selected
 * lock. getLockInfo runs three catalog queries (table, file and tablespace locks) into modeltb,
 * and getComboBoxList then rebuilds both filter combos from those rows. Refreshes come from the
 * Refresh button, the two system checkboxes, updateTableModel, the Kill button and the Alarm2
 * timer calling wakeUp. The static isRefreshing flag stops these paths from overlapping and makes
 * table_valueChanged ignore selection events fired while rows are being replaced.
 */
package dalravia.Monitor;

import dalravia.DbFrame;
import dalravia.DbaTabbedPane;
import dalravia.tableModel.DalraViaAbstractTableModel;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.alarm.Alarm2;
import dbaut.alarm.Sleeper;
import dbaut.comp.DbaButton;
import dbaut.comp.DbaPanel;
import dbaut.comp.JComboBoxShowPopup;
import dbaut.comp.ReflectionAction;
import dbaut.comp.ReflectionListSelection;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAImageResource;
import dbaut.resource.DBAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import queryAnalyzer.QueryFrame;

public class LockInfo extends DbaTabbedPane implements Sleeper {
	// resource
	private DBAResourceBundle res = DBAResourceBundle.getDBAResourceBundle("jdbaproperties.dalravia.MonitorRes", LocaleManager.getLocale());

	/**
	 * Static, so the lock graph checkbox state carries over to every LockInfo built later; jbInit
	 * reads it back into the checkbox.
	 */
	private static boolean lockSelected = false;

	// table model
	private LockTableModel modeltb = new LockTableModel();
	/**
	 * Separate model that feeds only the lock graph and is filled by UtForSessionAndLock, so the
	 * graph does not follow the table's filters.
	 */
	private LockTableModel model2 = new LockTableModel();

	/**
	 * Wraps modeltb for the JTable; header clicks go through it (addMouseListenerToHeaderInTable),
	 * and every refresh fires its change event so the table redraws.
	 */
	private DalraViaAbstractTableModel absModel = new DalraViaAbstractTableModel(modeltb);

	// components
	private JTable table = new JTable(absModel);
	private JCheckBox show_system_table = new JCheckBox();
	private JCheckBox show_system_level = new JCheckBox();
	public JComboBox Object_Name_Filter = new JComboBox();
	public JComboBox Connection_ID_Filter = new JComboBox();
	private JCheckBox Auto_Refresh_Checkbox = new JCheckBox();
	private JCheckBox lockGraph_Checkbox = new JCheckBox();
	/**
	 * Created in jbInit only when the first lock query succeeds; it calls wakeUp at the auto
	 * refresh interval.
	 */
	private Alarm2 clock = null;
	/**
	 * Static, so it is shared by all instances; set during manual and kill refreshes so wakeUp, a
	 * second refresh and table_valueChanged return early.
	 */
	private static boolean isRefreshing = false;

	private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	private LockGraphScrollPane drawLockGraph = null;

	/**
	 * When true, getLockInfo keeps system owned tables and system level locks whatever the two
	 * checkboxes say; updateTableModel sets it for one query only.
	 */
	private boolean needSystable = false;

	private DefaultComboBoxModel connection_model = null;

	public static boolean selectBlank = true;

	public DefaultComboBoxModel getConnection_model() {
		return connection_model;
	}

	public LockTableModel getModeltb() {
		return modeltb;
	}

	/**
	 * Starts enabled but is switched off by table_valueChanged until a row is selected, because
	 * the kill uses the selected row's connection id.
	 */
	private DbaButton Kill_Button = new DbaButton(new Dimension(120,24), res.getString("Kill_Connection"), 'K', DBAImageResource.getResource(this.getClass(), "/jdbaimages/kill_connection.gif"), new ReflectionAction(this, "Kill_Button_actionPerformed"));


	public LockInfo() {
		try {
			// An exception here is only printed, so the pane can be left partly built.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		this.setName("LockInfoTabbedPane");

		// setting up components
		DbaPanel jPanel1 = new DbaPanel(DbFrame.helpres, "lock.info");
		JPanel jPanel2 = new JPanel();
		JPanel jPanel21 = new JPanel();
		JPanel jPanel22 = new JPanel();
		JPanel jPanel3 = new JPanel();
		JPanel jPanel4 = new JPanel();
		JLabel jLabel1 = new JLabel();
		JLabel jLabel2 = new JLabel();

		JScrollPane jScrollPane1 = new JScrollPane();

		// jPanel1
		jPanel1.setLayout(new BorderLayout(5, 5));

		// show_system_table
		show_system_table.setName("ShowSystemTableCheckBox");
		show_system_table.setText(res.getString("Show_system_table"));
		show_system_table.addActionListener(new ReflectionAction(this,"show_system_table_actionPerformed"));

		// jPanel2
		jPanel2.setLayout(new GridLayout(2, 1));

		// show_system_level
		show_system_level.setName("ShowSystemLevelCheckBox");
		show_system_level.setText(res.getString("Show_system_level"));
		show_system_level.addActionListener(new ReflectionAction(this,"show_system_level_actionPerformed"));

		// Panel3
		jPanel3.setLayout(new BorderLayout());

		// jPanel4
		jPanel4.setLayout(new BorderLayout());

		// Refresh_Button
		DbaButton Refresh_Button = new DbaButton(new Dimension(120,24), res.getString("Refresh"), 'R', DBAImageResource.getResource(this.getClass(), "/jdbaimages/refresh.gif"), new ReflectionAction(this, "Refresh_Button_actionPerformed"));
		Refresh_Button.setName("RefreshButton");

		// jScrollPane1
		jScrollPane1.setPreferredSize(new Dimension(400, 300));

		// jLabel1
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText(res.getString("Object_"));

		// jLabel2
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText(res.getString("Connection_ID") + ":");

		// Object_Name_Filter
		Object_Name_Filter.setName("ObjectNameComboBox");
		Object_Name_Filter.setMinimumSize(new Dimension(200, 24));
		Object_Name_Filter.setPreferredSize(new Dimension(200, 24));

		// Connection_ID_Filter
		Connection_ID_Filter.setName("ConnectionIDComboBox");
		Connection_ID_Filter.setMinimumSize(new Dimension(200, 24));
		Connection_ID_Filter.setPreferredSize(new Dimension(200, 24));

		// Auto_Refresh_Checkbox
		if (DbFrame.frame.px.getAutoRefresh()) {
			Auto_Refresh_Checkbox.setSelected(true);
		} else {
			Auto_Refresh_Checkbox.setSelected(false);
		}
		Auto_Refresh_Checkbox.setMargin(new Insets(0,0,0,0));
		Auto_Refresh_Checkbox.setText(res.getString("Auto_Refresh"));
		Auto_Refresh_Checkbox.addActionListener(new ReflectionAction(this,"Auto_Refresh_Checkbox_actionPerformed"));

		// lockGraph_Checkbox
		lockGraph_Checkbox.setText(res.getString("Lock_Graph"));
		lockGraph_Checkbox.addActionListener(new ReflectionAction(this,"LockGraphCheckBox_actionPreformed"));

		// add
		this.add(jPanel1, res.getTitle("Lock"));
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		jPanel1.add(jPanel3, BorderLayout.NORTH);
		jPanel3.setName("LockInfoButtonPanel");
		jPanel3.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jPanel21);
		jPanel2.add(jPanel22);
		jPanel21.setLayout(new FlowLayout(FlowLayout.LEFT));
		jPanel22.setLayout(new FlowLayout(FlowLayout.LEFT));

		jPanel21.add(show_system_table);
		jPanel21.add(show_system_level);
		jPanel21.add(lockGraph_Checkbox);
		jPanel22.add(jLabel2);
		jPanel22.add(Connection_ID_Filter);
		jPanel22.add(jLabel1);
		jPanel22.add(Object_Name_Filter);
		jPanel3.add(jPanel4, BorderLayout.NORTH);

		final JPanel panel0 = new JPanel(new GridLayout(1,2,1,1));
		panel0.add(Refresh_Button);
		panel0.add(Kill_Button);

		jPanel4.add(panel0, BorderLayout.WEST);
		jPanel4.add(Auto_Refresh_Checkbox, BorderLayout.EAST);

		// table
		table.setName("LockInfoTable");
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		jScrollPane1.getViewport().add(table, null);

		DefaultComboBoxModel object_model = new DefaultComboBoxModel();
		// Both combos start with the "All" entry; getLockInfo treats "All" in the connection combo
		// as no filter, and getComboBoxList puts it back at index 0 on each rebuild.
		object_model.addElement("All");
		Object_Name_Filter.setModel(object_model);
		connection_model = new DefaultComboBoxModel();
		connection_model.addElement("All");
		Connection_ID_Filter.setModel(connection_model);

		// Loads the rows before the combos are filled, since getComboBoxList builds its lists from
		// modeltb.
		boolean result = getLockInfo();
		getComboBoxList();

		// The refresh timer is only started when the first load worked, so a failed connection
		// leaves clock null.
		if (result) {
			clock = new Alarm2();
			clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
		}

		// initialize column sizes
		initColumnSizes();

		absModel.addMouseListenerToHeaderInTable(table);

		// add ListSelectionListener
		table.getSelectionModel().addListSelectionListener(new ReflectionListSelection(this, "table_valueChanged"));

		// The combos become editable so the user can type; JComboBoxShowPopup is installed as the
		// editor's document.
		Object_Name_Filter.setEditable(true);
		JTextComponent editor = (JTextComponent)Object_Name_Filter.getEditor().getEditorComponent();
		editor.setDocument(new JComboBoxShowPopup(Object_Name_Filter));

		Connection_ID_Filter.setEditable(true);
		JTextComponent editor2 = (JTextComponent)Connection_ID_Filter.getEditor().getEditorComponent();
		editor2.setDocument(new JComboBoxShowPopup(Connection_ID_Filter));

		jPanel1.setPreferredSize(new Dimension(600, 400));
		// split pane
		splitPane.setDividerSize(7);
		splitPane.setLeftComponent(jPanel1);
		this.add(splitPane, res.getTitle("Lock"));

		if(lockSelected){
			lockGraph_Checkbox.setSelected(true);
		}

		// Called with a null event so the graph pane is created and shown when the remembered
		// lockSelected state is on.
		LockGraphCheckBox_actionPreformed(null);
	}


	/**
	 * Rebuilds modeltb from three queries and returns false after showing the error when any SQL
	 * step fails. Each query joins SYSLOCK to the locked object's catalog table and to SYSUSER for
	 * the holder's name and excludes this tool's own connection, and the results are added in
	 * order: table locks, then file locks, then tablespace locks.
	 */
	private synchronized boolean getLockInfo() {
		Statement stmt = null;
		ResultSet rs = null;

		try {

			// clear model
			modeltb.removeAll();
			// get CONNECTION_ID of this connection
			stmt = DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
			// Reads this session's own connection id; if more than one row comes back the last one
			// wins, and zero stays if none does.
			String query1 = "SELECT CONNECTION_ID FROM SYSCONINFO";
			rs = stmt.executeQuery(query1);
			int my_connection_id = 0;
			while (rs.next()) {
				my_connection_id = rs.getInt(1);
			}
			rs.close();

			// query - TABLE LOCK
			// query - FILE LOCK
			// query - TABLESPACE LOCK
			String[] query = new String[3];
			query[0] = "";
			query[1] = "";
			query[2] = "";

			// Newer database files return the object id through OIDTOSTR for display; column 9
			// always keeps the raw LK_OBJECT_ID, which the object filter later puts back into
			// queries.
			if(DbFrame.conn_DatabaseConnection.isFileVersionLater35()){
				query[0] = "select OIDTOSTR(a.LK_OBJECT_ID,1), ";
			}
			else{
				query[0] = "select a.LK_OBJECT_ID, ";
			}

			query[0] +=	"RTRIM(b.TABLE_OWNER)||'.'||b.TABLE_NAME, a.LK_GRAN, "
						+ "c.CONNECTION_ID, c.USER_NAME, a.LK_STATUS, "
						+ "a.LK_CURRENT_MODE, a.LK_NEW_MODE, a.LK_OBJECT_ID "
						+ "from SYSTEM.SYSLOCK a, SYSTEM.SYSTABLE b, SYSTEM.SYSUSER c "
						+ "where a.TABLE_ID=b.TABLE_OID "
						+ "and a.TABLE_ID != '0000000000000000'x "
						+ "and a.HOLD_LK_CONNECTION = c.CONNECTION_ID "
						+ "and a.HOLD_LK_CONNECTION != " + my_connection_id;

			// System owned tables and system level locks are dropped unless their checkbox is
			// ticked or needSystable forces them in; these two filters apply only to the table
			// lock query.
			if ((!(show_system_table.isSelected())) && (!(needSystable))) {
				query[0] += " and b.TABLE_OWNER != 'SYSTEM' ";
			}
			if ((!(show_system_level.isSelected())) && (!(needSystable))) {
				query[0] += " and a.LK_GRAN != 'SYSTEM' ";
			}

			if(DbFrame.conn_DatabaseConnection.isFileVersionLater35()){
				query[1] += "select OIDTOSTR(a2.LK_OBJECT_ID,1), ";
			}
			else{
				query[1] += "select a2.LK_OBJECT_ID, ";
			}

			query[1] +=	"b2.FILE_NAME, 'FILE', "
						+ "c2.CONNECTION_ID, c2.USER_NAME, a2.LK_STATUS, "
						+ "a2.LK_CURRENT_MODE, a2.LK_NEW_MODE, a2.LK_OBJECT_ID "
						+ "from SYSTEM.SYSLOCK a2, SYSTEM.SYSFILE b2, SYSTEM.SYSUSER c2 "
						+ "where a2.LK_OBJECT_ID=b2.FILE_OID "
						+ "and a2.HOLD_LK_CONNECTION = c2.CONNECTION_ID "
						+ "and a2.HOLD_LK_CONNECTION != " + my_connection_id;


			if(DbFrame.conn_DatabaseConnection.isFileVersionLater35()){
				query[2] += "select OIDTOSTR(a3.LK_OBJECT_ID,1), ";
			}
			else{
				query[2] += "select a3.LK_OBJECT_ID, ";
			}

			query[2] +=	"b3.TS_NAME, 'TABLESPACE', "
						+ "c3.CONNECTION_ID, c3.USER_NAME, a3.LK_STATUS, "
						+ "a3.LK_CURRENT_MODE, a3.LK_NEW_MODE, a3.LK_OBJECT_ID "
						+ "from SYSTEM.SYSLOCK a3, SYSTEM.SYSTABLESPACE b3, SYSTEM.SYSUSER c3 "
						+ "where a3.LK_OBJECT_ID=b3.TS_OID "
						+ "and a3.HOLD_LK_CONNECTION = c3.CONNECTION_ID "
						+ "and a3.HOLD_LK_CONNECTION != " + my_connection_id;


			// object name select
			Object object = Object_Name_Filter.getSelectedItem();
			// The filter only applies when a row object from the list is selected; typed text is a
			// String and is ignored here. The same OID is put into all three queries, each as a
			// hex literal against its own id column.
			if (object instanceof LockRowInfo) {
				LockRowInfo one_row = (LockRowInfo) object;
				String oid = (String) one_row.getValueAt(LockRowInfo.OID);

				query[1] = query[1] + " and b2.FILE_OID = '" + oid + "'x";	// file
				query[2] = query[2] + " and b3.TS_OID = '" + oid + "'x";	// tablespace
				query[0] = query[0] + " and a.TABLE_ID = '" + oid + "'x";	// table

			}

			// connection id select
			String connection_id = Connection_ID_Filter.getSelectedItem().toString();
			// Any value other than "All" must parse as an integer; typed text such as "abc"
			// becomes an SQLException, so it is shown as an error and the method returns false.
			if (!connection_id.equals("All")) {
				int filter_connection_id;
				try {
					filter_connection_id = Integer.parseInt(connection_id.trim());
				}
				catch (NumberFormatException nfe) {
					throw new SQLException(nfe.getMessage());
				}
				query[0] += " and a.HOLD_LK_CONNECTION = " + filter_connection_id;
				query[1] += " and a2.HOLD_LK_CONNECTION = " + filter_connection_id;
				query[2] += " and a3.HOLD_LK_CONNECTION = " + filter_connection_id;
			}

			// execute query
			for (int i = 0; i < query.length; i++) {
				// " for browse" goes on the end of each query after all filters have been added.
				lockInfoSub(stmt, query[i] + " for browse");
			}

			stmt.close();
			stmt = null;
			rs = null;

			// repaint table
			absModel.fireTableChanged(new TableModelEvent(absModel));

			// Called directly so the Kill button state matches the new, empty selection even when
			// no selection event fires.
			table_valueChanged(null);

			return true;

		}
		catch (SQLException sqle) {
			// On failure both closes are attempted and the table keeps whatever rows were added
			// before the error.
			DbaObject.close(rs);
			DbaObject.close(stmt);
			GuiUt.showSQLException(DbFrame.frame, null, sqle);
			return false;
		}
	}

	/**
	 * Turns each result row into a LockRowInfo. Columns 1 to 8 are trimmed, while column 9 (the
	 * raw object id) is stored untrimmed for reuse in filter literals.
	 */
	private void lockInfoSub(Statement stmt, String query) throws SQLException{
		ResultSet rs = stmt.executeQuery(query);
		while (rs.next()) {
			String object_id = rs.getString(1).trim();
			String object_name = rs.getString(2).trim();
			String lk_gran = rs.getString(3).trim();
			int lk_connection = rs.getInt(4);
			String user_name = rs.getString(5).trim();
			String lk_status = rs.getString(6).trim();
			String lk_current_mode = rs.getString(7).trim();
			String lk_new_mode = rs.getString(8).trim();
			String oid = rs.getString(9);

			LockRowInfo one_row = new LockRowInfo(object_id, object_name, lk_gran, lk_connection, user_name, lk_status, lk_current_mode, lk_new_mode, oid);
			modeltb.addValue(one_row);
		}
		rs.close();
	}

	// add item to objectNameCombobox and connectionID combobox
	private synchronized void getComboBoxList() {

		// remove
		DefaultComboBoxModel object_model = (DefaultComboBoxModel) Object_Name_Filter.getModel();
		Object selected_object = null;
		// The selection is read before the elements are removed, since clearing the model also
		// clears its selected item.
		if (object_model.getSize() > 0) {
			selected_object = object_model.getSelectedItem();
			object_model.removeAllElements();
		}
		object_model.addElement("All");

		DefaultComboBoxModel connection_model = (DefaultComboBoxModel) Connection_ID_Filter.getModel();
		Object selected_connection = null;
		if (connection_model.getSize() > 0) {
			selected_connection = connection_model.getSelectedItem();
			connection_model.removeAllElements();
		}
		connection_model.addElement("All");

		// make list
		int size = modeltb.getRowCount();
		Vector v = new Vector();
		String object_name = null;
		Integer connection_id = null;

		int selected_index = -1;
		int[] connectionIndex= new int[size];
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			object_name = (String)modeltb.getValueAt(i,LockRowInfo.NAME);
			// Only the first row for each name is kept; list records that row's index so the row
			// object can be added later. selected_index is 1-based because "All" sits at index 0.
			if (v.indexOf(object_name) < 0) {
				list.add(i);
				v.addElement(object_name);

				if (object_name.equals(selected_object.toString())) {
					selected_index = v.size();
				}
			}

			// At this point the model holds only "All", so this test passes for every row and each
			// row's id is stored; duplicates are removed after sorting.
			connection_id = (Integer)modeltb.getValueAt(i,LockRowInfo.LK_CONNECTION);
			if (connection_model.getIndexOf(connection_id) < 0) {
				connectionIndex[i]= connection_id;
			}
		}

		// add to combo, sorted by object name

		String[] objOld = new String[v.size()];
		for(int i=0;i<objOld.length;i++)
			objOld[i] =(String) v.get(i);

		String[] objSort = Arrays.copyOf(objOld, objOld.length);
		int[] strindex = new int [objOld.length];

		Arrays.sort(objSort);

		// the previous selection is restored by its position in the sorted list ("All" is at index 0)
		if (selected_index >= 0) {
			// Maps the old position to the sorted one. For first-seen names {"B","A"} with "B"
			// selected, selected_index is 1, objSort is {"A","B"}, indexOf("B") is 1, so the new
			// index is 2.
			selected_index = Arrays.asList(objSort).indexOf(objOld[selected_index - 1]) + 1;
		}

		// strindex[i] is the position in objOld of the i-th sorted name, so rows go in sorted
		// order; names are unique in v, so each match is the only one.
		for (int i=0;i<objSort.length;i++){
		 for (int j=0;j<strindex.length;j++){
		     if (objSort[i].equals(objOld[j])) {
		    	 strindex[i] = j;
		    	 break;
		     }
		 }
		}


		for(int i=0;i<strindex.length;i++){
			object_model.addElement(modeltb.getRowInfo(list.get(strindex[i])));
		}

		// add each connection id once, in ascending order
		Arrays.sort(connectionIndex);
		// Adds an id only where it differs from the next one, or at the end. For ids {7,3,7},
		// sorting gives {3,7,7}, and the combo becomes All, 3, 7.
		for(int i=0;i<connectionIndex.length;i++){
			if(i==(connectionIndex.length-1)){
				connection_model.addElement(connectionIndex[i]);
			}   else if(connectionIndex[i]!=connectionIndex[i+1]){
				 connection_model.addElement(connectionIndex[i]);
			 }
		}


		 v.removeAllElements();
		 v=null;

		if (selected_index >= 0) {
			object_model.setSelectedItem(object_model.getElementAt(selected_index));
		}

		Object_Name_Filter.setModel(object_model);
		// Restores the previous connection choice; after the clear it may no longer be in the
		// list.
		connection_model.setSelectedItem(selected_connection);
		Connection_ID_Filter.setModel(connection_model);

	}

	/**
	 * Gives the first eight columns fixed preferred widths and one shared ColorRenderer built on
	 * modeltb, so the table must have at least eight columns.
	 */
	private void initColumnSizes() {

		TableColumn column = null;
		ColorRenderer renderer = new ColorRenderer(modeltb);

		int[] sizes = { 100, 60, 60, 80, 80, 80, 80, 80 };

		for (int i = 0; i < sizes.length; i++) {
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(sizes[i]);
			column.setCellRenderer(renderer);
		}
	}
	// show system table CheckBox

	public void show_system_table_actionPerformed(ActionEvent e) {
		// Both system checkboxes change the query, so they just run a full manual refresh.
		Refresh_Button_actionPerformed(e);
	}

	// show system level CheckBox
	public void show_system_level_actionPerformed(ActionEvent e) {
		Refresh_Button_actionPerformed(e);
	}

	// wake up method
	// ( Auto Refresh )

	public synchronized void wakeUp() {
		// Timer callback: skipped while another refresh holds isRefreshing, and it only reloads
		// when the tab is on screen and the saved auto refresh preference is on. The lock graph is
		// not updated here.
		if (isRefreshing) return;
		if (this.isShowing()
				&& DbFrame.frame.px.getAutoRefresh()) {
			getLockInfo();
			getComboBoxList();
		}
	}

	/**
	 * Does nothing while the graph checkbox is off. On first use it creates the graph pane on
	 * model2 and puts it under the table in the split pane, then reloads model2 and redraws it
	 * completely.
	 */
	private void updateLockGraph(){
		if (lockGraph_Checkbox.isSelected()) {
			if (drawLockGraph == null) {
				drawLockGraph = new LockGraphScrollPane(model2, res,this);
				splitPane.setRightComponent(drawLockGraph);

			}
			UtForSessionAndLock.getLockInfo(model2);

			drawLockGraph.setModel(model2);
			drawLockGraph.removeAll();
			drawLockGraph.drawPanel();

			drawLockGraph.repaint();
		}

	}


	// manual refresh
	public void Refresh_Button_actionPerformed(ActionEvent e) {
		if (isRefreshing) return;
		// The flag covers only the table and combo reload, so the graph update after it is not
		// guarded.
		isRefreshing = true;
		getLockInfo();
		getComboBoxList();
		isRefreshing = false;
		updateLockGraph();
	}

	/**
	 * Runs one reload with system tables and levels forced on, then resets the flag before the
	 * combos are rebuilt, so later refreshes follow the checkboxes again.
	 */
	public void updateTableModel(boolean bool){
		needSystable = bool;

		getLockInfo();
		needSystable = false;
		getComboBoxList();

	}


	// autoRefresh CheckBox
	public void Auto_Refresh_Checkbox_actionPerformed(ActionEvent e) {
		if (Auto_Refresh_Checkbox.isSelected()) {
			// Saves the choice as a preference that wakeUp reads on each tick; turning it on also
			// re-arms the timer with the current interval.
			DbFrame.frame.px.updateVariables(3,
			                                 "true");
			if (clock == null) clock = new Alarm2();
			clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
		} else {
			DbFrame.frame.px.updateVariables(3,
			                                 "false");
		}
	}

	public void LockGraphCheckBox_actionPreformed(ActionEvent e) {
		boolean isSelected = lockGraph_Checkbox.isSelected();
		// Saves the state in the static field so new LockInfo panes open with the same graph
		// setting.
		lockSelected = isSelected;
		if (isSelected) {
			updateLockGraph();
			// updateLockGraph has already created drawLockGraph when selected, so it is not null
			// below.
			splitPane.setDividerLocation(300);

			drawLockGraph.setVisible(true);
			drawLockGraph.validate();


		}
		else if(drawLockGraph != null){
			drawLockGraph.setVisible(false);
			drawLockGraph.validate();


		}

	}


	@Override
	public void this_stateChanged(ChangeEvent e) {

		// Puts the selected tab's help id on the help menu and in context help, for DbaPanel or
		// QueryFrame tabs. The wait cursor is set and then put back to the default at once, since
		// the switch has only a default branch.
		int index = this.getSelectedIndex();

		if (index >= 0 && index < this.getComponentCount()) {
			Component panel = this.getComponentAt(index);

			// get helpindex string
			if (panel instanceof DbaPanel) {
				String helpid = ((DbaPanel) panel).getHelpIDString();
				DbFrame.frame.setHelpMenuitem(helpid);
				CSH.setHelpIDString(this, helpid);
			}
			else if (panel instanceof QueryFrame) {
				String helpid = ((QueryFrame) panel).getHelpIDString();
				DbFrame.frame.setHelpMenuitem(helpid);
				CSH.setHelpIDString(this, helpid);
			}

			DbFrame.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			switch (index) {
				default:
					DbFrame.frame.setCursor(Cursor.getDefaultCursor());
					break;
			}

		}
	}

	/**
	 * Kills the connection that holds the lock in the selected row, shows the result in the status
	 * bar and reloads the locks and the graph. The button is disabled while this runs, and after
	 * the reload table_valueChanged leaves it disabled because the selection was cleared.
	 */
	public void Kill_Button_actionPerformed(ActionEvent e) {
		Statement stmt = null;

		try {
			// Only enabled when a row is selected (see table_valueChanged), so row is a valid
			// index here.
			int row = table.getSelectedRow();
			String msg = "";

			Kill_Button.setEnabled(false);

			stmt = DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
			Object connection_id = modeltb.getValueAt(row, LockRowInfo.LK_CONNECTION);
			String query = "KILL CONNECTION " + connection_id;

			stmt.execute(query);
			stmt.close();

			msg = res.getString("Connection") + connection_id + res.getString("has_been_killed");

			DbFrame.frame.setStatusDisc(msg);

			table.clearSelection();

			modeltb.removeAll();

			// isRefreshing is set so the selection events fired while rows are replaced do not
			// change the button state partway through.
			isRefreshing = true;
			getLockInfo();
			absModel.fireTableChanged(new TableModelEvent(absModel));
			isRefreshing = false;

			table_valueChanged(null);


			updateLockGraph();

		}

		catch (SQLException sqle) {
			DbaObject.close(stmt);
			GuiUt.showSQLException(DbFrame.frame, null, sqle);
			return;
		}
	}

	/**
	 * Keeps the Kill button enabled only while the table has a selection; getLockInfo and the Kill
	 * button also call it with null to recheck after a reload.
	 */
	public void table_valueChanged(ListSelectionEvent e) {
		// ignore selection changes while refreshing
		if (isRefreshing) return;

		if (table.getSelectionModel().isSelectionEmpty()) {
			Kill_Button.setEnabled(false);
			return;
		}

		Kill_Button.setEnabled(true);
	}
}
