package dbaut;

import dbaut.locale.LocaleManager;
import dbaut.resource.DBAResourceBundle;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * <p>Title: GuiUt</p>
 * <p>Description: Modal message dialogs with the main window as parent.</p>
 */
public class GuiUt {
	private static DBAResourceBundle res = DBAResourceBundle.getDBAResourceBundle(
			"jdbaproperties.dalravia.MonitorRes", LocaleManager.getLocale());

	/**
	 * Shows the message as information; a null title takes the bundle's "Success".
	 */
	public static void showSuccessDlg(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message,
				title == null ? res.getTitle("Success") : title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows the exception's message as an error; a null title takes the bundle's "SQL_Error".
	 */
	public static void showSQLException(Component parent, String title, SQLException e) {
		JOptionPane.showMessageDialog(parent, e.getMessage(),
				title == null ? res.getTitle("SQL_Error") : title, JOptionPane.ERROR_MESSAGE);
	}
}
