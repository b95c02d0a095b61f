package dalravia.Monitor;

import dalravia.tableModel.ListTableModel;

/**
 * <p>Title: LockTableModel</p>
 * <p>Description: Rows of LockRowInfo; eight columns are shown, the raw object id stays
 * hidden.</p>
 */
public class LockTableModel extends ListTableModel<LockRowInfo> {
	private static final long serialVersionUID = 1L;

	public LockTableModel() {
		super("Object_ID", "Object_Name", "Lock_Granularity", "Connection_ID", "User_Name",
				"Lock_Status", "Current_Mode", "New_Mode");
	}

	protected Object getValue(LockRowInfo row, int column) {
		return row.getValueAt(column);
	}

	public LockRowInfo getRowInfo(int row) {
		return rows.get(row);
	}
}
