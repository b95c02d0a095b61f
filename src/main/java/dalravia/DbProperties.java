package dalravia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * <p>Title: DbProperties</p>
 * <p>Description: The program's settings, kept in a properties file whose path is the system
 * property "dalravia.settings" (default ~/.dalravia/monitor.properties). Variable 3 is auto
 * refresh ("true"/"false"), variable 4 the auto refresh time in milliseconds.</p>
 */
public class DbProperties {
	public static final int AUTO_REFRESH = 3;
	public static final int AUTO_REFRESH_TIME = 4;

	private File file = new File(System.getProperty("dalravia.settings",
			System.getProperty("user.home") + File.separator + ".dalravia" + File.separator + "monitor.properties"));
	private Properties variables = new Properties();

	/**
	 * Reads the file; a missing file leaves the defaults.
	 */
	public DbProperties() {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				variables.load(in);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getAutoRefresh() {
		return Boolean.parseBoolean(variables.getProperty(key(AUTO_REFRESH), "false"));
	}

	public int getAutoRefreshTime() {
		return Integer.parseInt(variables.getProperty(key(AUTO_REFRESH_TIME), "10000").trim());
	}

	/**
	 * Sets one variable and writes the file at once.
	 */
	public void updateVariables(int index, String value) {
		variables.setProperty(key(index), value);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			variables.store(out, "dalravia monitor settings");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String key(int index) {
		return "variable" + index;
	}
}
