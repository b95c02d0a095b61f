package dalravia.tableModel;

import dbaut.locale.LocaleManager;
import dbaut.resource.DBAResourceBundle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: ListTableModel</p>
 * <p>Description: A table model over a list of rows, with column names from MonitorRes. Its
 * rows can be sorted in place, so table row i stays model row i.</p>
 */
public abstract class ListTableModel<R> extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	protected static DBAResourceBundle res = DBAResourceBundle.getDBAResourceBundle(
			"jdbaproperties.dalravia.MonitorRes", LocaleManager.getLocale());

	protected List<R> rows = new ArrayList<R>();
	private String[] columnKeys;

	protected ListTableModel(String... columnKeys) {
		this.columnKeys = columnKeys;
	}

	/** The value of one column of one row. */
	protected abstract Object getValue(R row, int column);

	public void removeAll() {
		rows.clear();
		fireTableDataChanged();
	}

	public void addValue(R row) {
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columnKeys.length;
	}

	@Override
	public String getColumnName(int column) {
		return res.getString(columnKeys[column]);
	}

	public Object getValueAt(int row, int column) {
		return getValue(rows.get(row), column);
	}

	/**
	 * Sorts the rows by one column; values that are both numbers compare as numbers, others as
	 * text, and nulls come first.
	 */
	public void sortByColumn(int column, boolean ascending) {
		Comparator<R> order = (a, b) -> compareValues(getValue(a, column), getValue(b, column));
		rows.sort(ascending ? order : order.reversed());
		fireTableDataChanged();
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		try {
			return Double.compare(Double.parseDouble(a.toString().trim()), Double.parseDouble(b.toString().trim()));
		}
		catch (NumberFormatException e) {
			return a.toString().compareTo(b.toString());
		}
	}
}
