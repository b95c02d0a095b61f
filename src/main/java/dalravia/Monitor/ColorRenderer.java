package dalravia.Monitor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Title: ColorRenderer</p>
 * <p>Description: The lock table's cells; a row whose lock waits is drawn in the waiting
 * colour.</p>
 */
public class ColorRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	static Color waitColor = new Color(255, 200, 200);
	private LockTableModel model;

	public ColorRenderer(LockTableModel model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			cell.setBackground(model.getRowInfo(row).isWaiting() ? waitColor : table.getBackground());
		}
		return cell;
	}
}
