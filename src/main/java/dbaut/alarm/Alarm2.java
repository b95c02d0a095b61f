package dbaut.alarm;

import javax.swing.Timer;

/**
 * <p>Title: Alarm2</p>
 * <p>Description: Wakes a Sleeper on the Swing event thread every given number of
 * milliseconds, until the next setAlarm on the same Alarm2 replaces it.</p>
 */
public class Alarm2 {
	private Timer timer = null;

	public synchronized void setAlarm(Sleeper sleeper, int time) {
		if (timer != null) {
			timer.stop();
		}
		timer = new Timer(time, e -> sleeper.wakeUp());
		timer.start();
	}
}
