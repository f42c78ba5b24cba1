package com.framework.booster;

/**
 * Holds the daily booster. Built on first use, once the preferences are open; with notifications
 * on, it arms the next booster's notification.
 */
public final class Boosters {

	public static final Boosters instance = new Boosters();

	public final BoosterState state;

	private Boosters() {
		state = new BoosterState();
		if (BoosterState.notificationsEnabled()) state.scheduleNotifications();
	}
}
