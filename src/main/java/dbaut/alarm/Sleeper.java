package dbaut.alarm;

/**
 * <p>Title: Sleeper</p>
 * <p>Description: Woken by an Alarm2 when its time has passed.</p>
 */
public interface Sleeper {
	void wakeUp();
}
