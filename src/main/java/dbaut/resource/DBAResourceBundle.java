package dbaut.resource;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>Title: DBAResourceBundle</p>
 * <p>Description: The program's texts; a key the bundle lacks comes back as the key itself.</p>
 */
public class DBAResourceBundle {
	private ResourceBundle bundle;

	private DBAResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static DBAResourceBundle getDBAResourceBundle(String baseName, Locale locale) {
		return new DBAResourceBundle(ResourceBundle.getBundle(baseName, locale));
	}

	public String getString(String key) {
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}

	/**
	 * Titles read the same texts as getString.
	 */
	public String getTitle(String key) {
		return getString(key);
	}
}
