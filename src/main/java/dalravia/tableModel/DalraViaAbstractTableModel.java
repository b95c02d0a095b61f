package dalravia.tableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * <p>Title: DalraViaAbstractTableModel</p>
 * <p>Description: Wraps a model for a JTable and hands every call on to it. A header click
 * sorts the wrapped model's own rows, so the table's row i is always the wrapped model's
 * row i.</p>
 */
public class DalraViaAbstractTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private TableModel model;
	private int sortColumn = -1;
	private boolean ascending = true;

	public DalraViaAbstractTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(e -> fireTableChanged(
				new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType())));
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, row, column);
	}

	/**
	 * A click on a column header sorts by that column; a second click on the same column
	 * reverses the order.
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
				if (column < 0 || !(model instanceof ListTableModel)) {
					return;
				}
				ascending = column != sortColumn || !ascending;
				sortColumn = column;
				((ListTableModel<?>) model).sortByColumn(column, ascending);
			}
		});
	}
}
