package dalravia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title: DatabaseConnection</p>
 * <p>Description: The JDBC connection to the watched server.</p>
 */
public class DatabaseConnection {
	private Connection connection;
	private boolean fileVersionLater35;

	/*
	 * DriverManager may have looked for drivers before the program's class loader was set (as
	 * under mvn exec:java), so the drivers that loader lists are registered here.
	 */
	static {
		for (Driver driver : ServiceLoader.load(Driver.class)) {
			try {
				DriverManager.registerDriver(driver);
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public DatabaseConnection(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
		DatabaseMetaData meta = connection.getMetaData();
		Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(meta.getDatabaseProductVersion());
		if (m.find()) {
			int major = Integer.parseInt(m.group(1));
			int minor = Integer.parseInt(m.group(2));
			fileVersionLater35 = major > 3 || (major == 3 && minor >= 5);
		}
	}

	public Connection getDbConnection() {
		return connection;
	}

	/**
	 * True when the server's version is 3.5 or later.
	 */
	public boolean isFileVersionLater35() {
		return fileVersionLater35;
	}
}
