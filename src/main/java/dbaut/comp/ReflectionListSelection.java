package dbaut.comp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: ReflectionListSelection</p>
 * <p>Description: A ListSelectionListener that calls the target's public method of the given
 * name, which takes the ListSelectionEvent.</p>
 */
public class ReflectionListSelection implements ListSelectionListener {
	private Object target;
	private String method;

	public ReflectionListSelection(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	public void valueChanged(ListSelectionEvent e) {
		ReflectionAction.invoke(target, method, ListSelectionEvent.class, e);
	}
}
