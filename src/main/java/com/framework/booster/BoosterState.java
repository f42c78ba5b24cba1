package com.framework.booster;

import com.engine.core.Prefs;
import com.engine.notify.Reminder;
import com.framework.services.ServiceListener;
import com.gw.studioz.bike.mania.GameState;

/**
 * The daily booster. A new booster comes a day after the last one; a day in a row raises the
 * day, a missed day starts again from the first. Each read of getDay() brings the state up to
 * date. Notifications go through the platform that the Reminder holds.
 */
public final class BoosterState {

	/** The booster notification's id; the reminder uses GameState.NOTIF_ID. */
	public static final int NOTIFICATION_ID = GameState.NOTIF_ID + 1;

	private static final long HOUR = 60L * 60L * 1000L;

	/** Today's booster has been taken. */
	public boolean consumed;

	/** Hours until the next booster. */
	public int hoursLeft;

	/** A line telling when the next booster comes. */
	public String caption = "";

	private int day;

	private long nextTime;

	BoosterState() {
		getDay();
	}

	/** The booster day, counting from GameState.FIRST_DAY. */
	public int getDay() {
		long now = System.currentTimeMillis();
		long last = Prefs.getLong("BOOSTER_TIME", 0L);
		long passed = now - last;
		if (last == 0L || passed < 0L || passed >= GameState.DAY_DIFF) {
			boolean inRow = last != 0L && passed >= 0L && passed < 2 * GameState.DAY_DIFF;
			day = inRow ? Prefs.getInt("BOOSTER_DAY", GameState.FIRST_DAY - 1) + 1 : GameState.FIRST_DAY;
			last = now;
			Prefs.putLong("BOOSTER_TIME", now);
			Prefs.putInt("BOOSTER_DAY", day);
			Prefs.putBoolean("BOOSTER_COLLECTED", false);
		} else {
			day = Prefs.getInt("BOOSTER_DAY", GameState.FIRST_DAY);
		}
		consumed = Prefs.getBoolean("BOOSTER_COLLECTED", false);
		nextTime = last + GameState.DAY_DIFF;
		hoursLeft = (int) ((nextTime - now + HOUR - 1) / HOUR);
		caption = "Next booster in " + hoursLeft + " hours";
		return day;
	}

	/** Arms the notification of the next booster and the come-back reminder. */
	public void scheduleNotifications() {
		getDay();
		platform().scheduleNotification(NOTIFICATION_ID, "Day " + (day + 1) + " booster is ready!", day + 1,
				nextTime - System.currentTimeMillis());
		Reminder.instance.schedule();
	}

	public void cancelNotifications() {
		platform().cancelNotifications();
	}

	public static boolean notificationsEnabled() {
		return Prefs.getBoolean("BOOSTER_NOTIFICATION", true);
	}

	public static void logEvent(String event) {
		platform().log(event);
	}

	private static ServiceListener platform() {
		return Reminder.instance.platform;
	}
}
