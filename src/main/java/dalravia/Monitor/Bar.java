package dalravia.Monitor;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>Title: Bar</p>
 * <p>Description: One bar of the journal graph: a row of small coloured cells. A holding cell
 * lists, as its tooltip, the connections whose first journal write lies in it.</p>
 */
public class Bar {
	/** Free cell of the total bar. */
	static Color tjColor = new Color(210, 230, 255);
	/** Free cell of a file bar. */
	static Color ijColor = new Color(200, 255, 200);
	/** Used journal. */
	static Color juColor = new Color(255, 170, 80);
	/** Journal held by a connection's first write. */
	static Color jhColor = new Color(220, 40, 40);

	private JPanel[] blocks;

	public Bar(JournalStatus owner, int blockCount) {
		blocks = new JPanel[blockCount];
		for (int j = 0; j < blockCount; j++) {
			blocks[j] = new JPanel();
			blocks[j].setPreferredSize(new Dimension(10, 18));
			blocks[j].setMaximumSize(new Dimension(10, 18));
			blocks[j].setBorder(BorderFactory.createLineBorder(Color.WHITE));
			blocks[j].setBackground(ijColor);
		}
	}

	public JComponent getBlock(int j) {
		return blocks[j];
	}

	public void setBlockUsingColor(int j) {
		paint(j, juColor);
	}

	public void setBlockFreeColor(int j) {
		paint(j, ijColor);
	}

	public void setTotalBlockFreeColor(int k) {
		paint(k, tjColor);
	}

	public void setBlockHoldingColor(int m) {
		blocks[m].setBackground(jhColor);
	}

	/** Used or free again: the cell loses its list of holding connections. */
	private void paint(int j, Color color) {
		blocks[j].setBackground(color);
		blocks[j].setToolTipText(null);
	}

	/**
	 * Gives block j, as its tooltip, the holding connections among rows (column 1 connection id,
	 * 0 user, 2 journal file, 3 journal block) whose first write is in this file and cell, leaving
	 * out the monitor's own connection.
	 */
	public void createBlockHoldingTooltip(int j, Map<Object, Object> rows, int file, int cell, int blockSize,
			int ownConnectionId) {
		StringBuilder text = new StringBuilder("<html>");
		for (Object value : rows.values()) {
			ArrayList<?> row = (ArrayList<?>) value;
			int connectionId = Integer.parseInt(((String) row.get(1)).trim());
			if (connectionId != ownConnectionId
					&& Integer.parseInt(((String) row.get(2)).trim()) == file
					&& Integer.parseInt(((String) row.get(3)).trim()) / blockSize == cell) {
				text.append(connectionId).append(' ').append(((String) row.get(0)).trim()).append("<br>");
			}
		}
		blocks[j].setToolTipText(text.toString());
	}
}
