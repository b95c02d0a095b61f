/*
 * STAND-IN, not the real database server: the server the monitor watches can't be had here.
 * A JDBC driver for jdbc:standin:<path of a .sql script> that opens a private in-memory H2
 * database, runs the script (the catalog in schema SYSTEM) and hands every statement on to H2,
 * mending only the words of the server's dialect that H2 lacks: '...'x hex literals (ids are
 * kept as hex text), a trailing "for browse", "checkpoint" and "kill connection N", and VALUE
 * as a column name. Every answer comes from the script's tables.
 */
package standin;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;
import org.h2.tools.SimpleResultSet;

public class StandinDriver implements Driver {
	private static final String PREFIX = "jdbc:standin:";
	private static final Pattern KILL = Pattern.compile("(?is)\\s*kill\\s+connection\\s+(\\d+)\\s*;?\\s*");
	private static final Pattern CHECKPOINT = Pattern.compile("(?is)\\s*checkpoint\\s*;?\\s*");
	private static final Pattern HEX = Pattern.compile("'([0-9A-Fa-f]*)'[xX]");
	private static final Pattern FOR_BROWSE = Pattern.compile("(?is)\\s+for\\s+browse\\s*;?\\s*$");

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:;NON_KEYWORDS=VALUE", new Properties());
		try (Reader script = new FileReader(url.substring(PREFIX.length()))) {
			RunScript.execute(h2, script);
		}
		catch (IOException e) {
			h2.close();
			throw new SQLException("Cannot read the stand-in script: " + e.getMessage(), e);
		}
		return (Connection) wrap(Connection.class, h2, h2);
	}

	/**
	 * A proxy that hands every call on to target, mending the SQL of statement calls; the
	 * statements a connection makes are wrapped too.
	 */
	private static Object wrap(Class<?> type, Object target, Connection h2) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && isSqlCall(method)) {
				String sql = (String) args[0];
				Matcher kill = KILL.matcher(sql);
				if (kill.matches()) {
					return answer(method, kill(h2, Integer.parseInt(kill.group(1))));
				}
				if (CHECKPOINT.matcher(sql).matches()) {
					try (Statement stmt = h2.createStatement()) {
						stmt.execute("CHECKPOINT");
					}
					return answer(method, 0);
				}
				args[0] = FOR_BROWSE.matcher(HEX.matcher(sql).replaceAll("'$1'")).replaceFirst("");
			}
			try {
				Object result = method.invoke(target, args);
				if (result instanceof PreparedStatement) {
					return wrap(PreparedStatement.class, result, h2);
				}
				return result instanceof Statement ? wrap(Statement.class, result, h2) : result;
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(StandinDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static boolean isSqlCall(Method method) {
		return method.getName().startsWith("execute") || method.getName().startsWith("prepare")
				|| method.getName().equals("addBatch");
	}

	/** What a statement method answers for a statement that returns no rows. */
	private static Object answer(Method method, int count) {
		if (method.getName().equals("executeQuery")) {
			return new SimpleResultSet();
		}
		if (method.getReturnType() == boolean.class) {
			return false;
		}
		return method.getReturnType() == long.class ? (Object) (long) count : (Object) count;
	}

	/** Removes connection id's rows from SYSUSER and SYSLOCK. */
	private static int kill(Connection h2, int id) throws SQLException {
		int count = 0;
		for (String delete : new String[] { "DELETE FROM SYSTEM.SYSLOCK WHERE HOLD_LK_CONNECTION = ?",
				"DELETE FROM SYSTEM.SYSUSER WHERE CONNECTION_ID = ?" }) {
			try (PreparedStatement stmt = h2.prepareStatement(delete)) {
				stmt.setInt(1, id);
				count += stmt.executeUpdate();
			}
		}
		return count;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
