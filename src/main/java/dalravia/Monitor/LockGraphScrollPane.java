package dalravia.Monitor;

import dbaut.resource.DBAResourceBundle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>Title: LockGraphScrollPane</p>
 * <p>Description: The lock graph: a node per connection (id and user) on the left, a node per
 * locked object (name) on the right, and a line from each connection to each object it locks;
 * a waiting lock is a dashed red line, a granted one a solid line.</p>
 */
public class LockGraphScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;
	private static final int NODE_WIDTH = 200, NODE_HEIGHT = 24, ROW = 36, TOP = 40;
	private static final int OBJECT_X = 460;
	private static final Stroke WAITING = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
			new float[] { 6, 4 }, 0);
	private static final Stroke GRANTED = new BasicStroke(1.5f);

	private LockTableModel model;
	private DBAResourceBundle res;

	public LockGraphScrollPane(LockTableModel model, DBAResourceBundle res, LockInfo owner) {
		this.model = model;
		this.res = res;
	}

	public void setModel(LockTableModel model) {
		this.model = model;
	}

	/**
	 * Draws the model's locks as they are now in a new panel; the scroll pane's parts are put
	 * back first, since the caller may have removed them.
	 */
	public void drawPanel() {
		TreeMap<Integer, String> connections = new TreeMap<Integer, String>();
		TreeSet<String> objects = new TreeSet<String>();
		List<LockRowInfo> locks = new ArrayList<LockRowInfo>();
		for (int i = 0; i < model.getRowCount(); i++) {
			LockRowInfo lock = model.getRowInfo(i);
			locks.add(lock);
			connections.put((Integer) lock.getValueAt(LockRowInfo.LK_CONNECTION), (String) lock.getValueAt(LockRowInfo.USER_NAME));
			objects.add(lock.toString());
		}
		List<Integer> connectionRows = new ArrayList<Integer>(connections.keySet());
		List<String> objectRows = new ArrayList<String>(objects);

		JPanel graph = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(Color.BLACK);
				g2.setStroke(GRANTED);
				g2.drawLine(10, 15, 40, 15);
				g2.drawString(res.getString("Lock_Granted"), 45, 20);
				g2.setColor(Color.RED);
				g2.setStroke(WAITING);
				g2.drawLine(160, 15, 190, 15);
				g2.drawString(res.getString("Lock_Waiting"), 195, 20);
				for (LockRowInfo lock : locks) {
					int from = connectionRows.indexOf(lock.getValueAt(LockRowInfo.LK_CONNECTION));
					int to = objectRows.indexOf(lock.toString());
					g2.setColor(lock.isWaiting() ? Color.RED : Color.BLACK);
					g2.setStroke(lock.isWaiting() ? WAITING : GRANTED);
					g2.drawLine(10 + NODE_WIDTH, y(from) + NODE_HEIGHT / 2, OBJECT_X, y(to) + NODE_HEIGHT / 2);
				}
				g2.setStroke(GRANTED);
				for (int i = 0; i < connectionRows.size(); i++) {
					Integer id = connectionRows.get(i);
					node(g2, 10, y(i), new Color(210, 230, 255), id + " " + connections.get(id));
				}
				for (int i = 0; i < objectRows.size(); i++) {
					node(g2, OBJECT_X, y(i), new Color(255, 240, 200), objectRows.get(i));
				}
			}
		};
		graph.setBackground(Color.WHITE);
		graph.setPreferredSize(new Dimension(OBJECT_X + NODE_WIDTH + 10,
				y(Math.max(connectionRows.size(), objectRows.size()))));

		setViewport(createViewport());
		setVerticalScrollBar(createVerticalScrollBar());
		setHorizontalScrollBar(createHorizontalScrollBar());
		setViewportView(graph);
		revalidate();
	}

	private static int y(int row) {
		return TOP + row * ROW;
	}

	private static void node(Graphics2D g2, int x, int y, Color fill, String text) {
		g2.setColor(fill);
		g2.fillRect(x, y, NODE_WIDTH, NODE_HEIGHT);
		g2.setColor(Color.DARK_GRAY);
		g2.drawRect(x, y, NODE_WIDTH, NODE_HEIGHT);
		g2.drawString(text, x + 6, y + 17);
	}
}
