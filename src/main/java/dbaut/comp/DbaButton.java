package dbaut.comp;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * <p>Title: DbaButton</p>
 * <p>Description: A button of a fixed preferred size that fires its action.</p>
 */
public class DbaButton extends JButton {
	private static final long serialVersionUID = 1L;

	public DbaButton(Dimension size, String text, char mnemonic, Icon icon, Action action) {
		super(action);
		setText(text);
		setMnemonic(mnemonic);
		setIcon(icon);
		setPreferredSize(size);
	}
}
