package com.engine.notify;

import com.framework.booster.BoosterState;
import com.framework.services.ServiceListener;
import com.gw.studioz.bike.mania.GameState;

/**
 * The "come back" notification. Each launch pushes it a day further out, so it fires only after
 * a day without playing. It follows the player's notification setting.
 */
public final class Reminder {

	public static Reminder instance;

	public final String message;

	public final ServiceListener platform;

	public Reminder(String message, ServiceListener platform) {
		this.message = message;
		this.platform = platform;
		if (BoosterState.notificationsEnabled()) schedule();
	}

	/** Arms the notification for one day from now, replacing an earlier one. */
	public void schedule() {
		platform.scheduleNotification(GameState.NOTIF_ID, message, GameState.FIRST_DAY, GameState.DAY_DIFF);
	}

	public void cancel() {
		platform.cancelNotifications();
	}
}
