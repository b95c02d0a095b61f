package dbaut;

/**
 * <p>Title: DbaObject</p>
 * <p>Description: Helpers shared by the database objects of the program.</p>
 */
public class DbaObject {

	/**
	 * Closes a result set, statement or connection and ignores any error; null is allowed.
	 */
	public static void close(AutoCloseable resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		}
		catch (Exception e) {
			// closing quietly
		}
	}
}
