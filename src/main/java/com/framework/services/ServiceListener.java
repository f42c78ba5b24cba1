/*
 * The game's calls into the platform: BoosterState and Reminder post and cancel notifications and
 * log through it, and PromptDialog opens the rate page with it.
 */
package com.framework.services;

/**
 * Platform services: logging, store links, exit, reporting and reminder notifications.
 */
public interface ServiceListener {

	void log(String message);

	void sendReferral();

	boolean openRateApp();

	boolean openCrossPromo(String packageName, String place);

	void exitGame();

	boolean openUrl(String url);

	boolean isPackageInstalled(String packageName);

	void reportEvent(int a, String b, int c, long d);

	void reportTiming(int a, String b, long c, long d);

	void flushReports();

	/**
	 * BoosterState passes the next booster's day and the milliseconds left until it comes.
	 */
	void scheduleNotification(int id, String message, int days, long delay);

	void scheduleNotification(int id, String message, long time, long delay);

	void cancelNotifications();
}
