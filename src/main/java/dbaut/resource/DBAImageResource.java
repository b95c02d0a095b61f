package dbaut.resource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p>Title: DBAImageResource</p>
 * <p>Description: Icons from the class path.</p>
 */
public class DBAImageResource {

	/**
	 * The icon at the class-path resource, or null when it is missing.
	 */
	public static Icon getResource(Class<?> owner, String path) {
		URL url = owner.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
