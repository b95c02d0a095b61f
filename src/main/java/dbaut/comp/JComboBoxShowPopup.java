package dbaut.comp;

import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <p>Title: JComboBoxShowPopup</p>
 * <p>Description: The document of an editable combo's editor; while the user types into it,
 * the combo's list is shown.</p>
 */
public class JComboBoxShowPopup extends PlainDocument {
	private static final long serialVersionUID = 1L;
	private JComboBox comboBox;

	public JComboBoxShowPopup(JComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, a);
		// Only typing shows the list, not the combo setting its own editor text.
		if (comboBox.isShowing() && comboBox.getEditor().getEditorComponent().isFocusOwner()) {
			comboBox.showPopup();
		}
	}
}
