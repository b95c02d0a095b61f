package dalravia.Monitor;

import dalravia.DbFrame;

import dbaut.DbaObject;
import dbaut.GuiUt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: UtForSessionAndLock</p>
 * <p>Description: Reads every current lock, with none of the lock table's filters.</p>
 */
public class UtForSessionAndLock {
	/**
	 * Per locked object kind: its name, its granularity, its catalog table and the join to it;
	 * the table, file and tablespace locks as LockInfo reads them.
	 */
	private static final String[][] OBJECTS = {
		{ "RTRIM(b.TABLE_OWNER)||'.'||b.TABLE_NAME", "a.LK_GRAN", "SYSTEM.SYSTABLE", "a.TABLE_ID=b.TABLE_OID" },
		{ "b.FILE_NAME", "'FILE'", "SYSTEM.SYSFILE", "a.LK_OBJECT_ID=b.FILE_OID" },
		{ "b.TS_NAME", "'TABLESPACE'", "SYSTEM.SYSTABLESPACE", "a.LK_OBJECT_ID=b.TS_OID" }
	};

	/**
	 * Fills the model with the table, file and tablespace locks held by any connection but this
	 * one; an SQL error is shown and leaves the rows read so far.
	 */
	public static void getLockInfo(LockTableModel model) {
		model.removeAll();
		Connection conn = DbFrame.conn_DatabaseConnection.getDbConnection();
		String objectId = DbFrame.conn_DatabaseConnection.isFileVersionLater35()
				? "OIDTOSTR(a.LK_OBJECT_ID,1)" : "a.LK_OBJECT_ID";
		Statement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT CONNECTION_ID FROM SYSCONINFO");
			int myConnectionId = rs.next() ? rs.getInt(1) : 0;
			rs.close();
			for (String[] object : OBJECTS) {
				pstmt = conn.prepareStatement("select " + objectId + ", " + object[0] + ", " + object[1]
						+ ", c.CONNECTION_ID, c.USER_NAME, a.LK_STATUS, a.LK_CURRENT_MODE, a.LK_NEW_MODE, a.LK_OBJECT_ID"
						+ " from SYSTEM.SYSLOCK a, " + object[2] + " b, SYSTEM.SYSUSER c where " + object[3]
						+ " and a.HOLD_LK_CONNECTION = c.CONNECTION_ID and a.HOLD_LK_CONNECTION != ? for browse");
				pstmt.setInt(1, myConnectionId);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					model.addValue(new LockRowInfo(rs.getString(1).trim(), rs.getString(2).trim(),
							rs.getString(3).trim(), rs.getInt(4), rs.getString(5).trim(), rs.getString(6).trim(),
							rs.getString(7).trim(), rs.getString(8).trim(), rs.getString(9)));
				}
				rs.close();
				pstmt.close();
			}
			stmt.close();
		}
		catch (SQLException sqle) {
			DbaObject.close(rs);
			DbaObject.close(pstmt);
			DbaObject.close(stmt);
			GuiUt.showSQLException(DbFrame.frame, null, sqle);
		}
	}
}
