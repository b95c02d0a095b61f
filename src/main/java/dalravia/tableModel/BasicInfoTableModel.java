package dalravia.tableModel;

/**
 * <p>Title: BasicInfoTableModel</p>
 * <p>Description: Rows of values as arrays; by default two columns, label and value.</p>
 */
public class BasicInfoTableModel extends ListTableModel<Object[]> {
	private static final long serialVersionUID = 1L;

	public BasicInfoTableModel() {
		this("Item", "Value");
	}

	protected BasicInfoTableModel(String... columnKeys) {
		super(columnKeys);
	}

	protected Object getValue(Object[] row, int column) {
		return row[column];
	}
}
