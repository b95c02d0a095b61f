package dalravia.Monitor;

import dalravia.tableModel.BasicInfoTableModel;

/**
 * <p>Title: JournalStatusTableModel</p>
 * <p>Description: The connections that hold journal: the six columns of JournalStatus's
 * connection query.</p>
 */
public class JournalStatusTableModel extends BasicInfoTableModel {
	private static final long serialVersionUID = 1L;

	public JournalStatusTableModel() {
		super("User_Name", "Connection_ID", "First_Journal_File", "First_Journal_Block",
				"Time_of_SQL_Command", "SQL_Command");
	}
}
