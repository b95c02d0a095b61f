package dalravia.Monitor;

/**
 * <p>Title: LockRowInfo</p>
 * <p>Description: One current lock: object id, object name, granularity, connection id, user,
 * status, current mode, new mode and the raw object id.</p>
 */
public class LockRowInfo {
	public static final int NAME = 1;
	public static final int LK_CONNECTION = 3;
	public static final int USER_NAME = 4;
	public static final int LK_STATUS = 5;
	public static final int OID = 8;

	private Object[] values;

	public LockRowInfo(String object_id, String object_name, String lk_gran, int lk_connection,
			String user_name, String lk_status, String lk_current_mode, String lk_new_mode, String oid) {
		values = new Object[] { object_id, object_name, lk_gran, Integer.valueOf(lk_connection),
				user_name, lk_status, lk_current_mode, lk_new_mode, oid };
	}

	public Object getValueAt(int column) {
		return values[column];
	}

	/**
	 * A lock that is not yet granted waits for another connection's lock.
	 */
	public boolean isWaiting() {
		return "WAIT".equalsIgnoreCase((String) values[LK_STATUS]);
	}

	/** The object name, which the object filter lists and compares. */
	@Override
	public String toString() {
		return (String) values[NAME];
	}
}
