package dbaut.comp;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;

/**
 * <p>Title: ReflectionAction</p>
 * <p>Description: An Action that calls the target's public method of the given name, which
 * takes the ActionEvent.</p>
 */
public class ReflectionAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private Object target;
	private String method;

	public ReflectionAction(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	public void actionPerformed(ActionEvent e) {
		invoke(target, method, ActionEvent.class, e);
	}

	/**
	 * Calls target.method(event); an exception the handler throws is thrown on unchanged.
	 */
	static void invoke(Object target, String method, Class<?> eventType, Object event) {
		try {
			target.getClass().getMethod(method, eventType).invoke(target, event);
		}
		catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(method, e.getCause());
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(method, e);
		}
	}
}
