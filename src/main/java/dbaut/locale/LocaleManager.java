package dbaut.locale;

import java.util.Locale;

/**
 * <p>Title: LocaleManager</p>
 * <p>Description: The locale the program's texts are read in.</p>
 */
public class LocaleManager {

	public static Locale getLocale() {
		return Locale.getDefault();
	}
}
