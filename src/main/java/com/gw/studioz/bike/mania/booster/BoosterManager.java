package com.gw.studioz.bike.mania.booster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.engine.notify.NotifySettings;
import com.gw.studioz.bike.mania.AndroidLauncher;
import com.gw.studioz.bike.mania.GameState;

/**
 * Schedules the reminder notifications as inexact alarms; ReminderReceiver posts each one when its
 * alarm fires. reminders.first is the "missing you" reminder (GameState.NOTIF_ID), reminders.second
 * the booster one. The same id replaces the earlier alarm.
 */
public final class BoosterManager {

	public final Context context;
	public final Reminders reminders = new Reminders();

	public static final class Reminders {
		public PendingIntent first, second;
	}

	public BoosterManager(AndroidLauncher launcher) {
		context = launcher;
	}

	/**
	 * Fires after delay ms. day, the caller's day number (int callers widen to it), is not needed
	 * here. The sound and vibration flags travel in the intent: the receiver may run in a new process.
	 */
	public void scheduleNotification(int id, String message, long day, long delay) {
		Intent intent = new Intent(context, ReminderReceiver.class)
				.putExtra(ReminderReceiver.ID, id)
				.putExtra(ReminderReceiver.MESSAGE, message)
				.putExtra(ReminderReceiver.SOUND, NotifySettings.soundEnabled)
				.putExtra(ReminderReceiver.VIBRATE, NotifySettings.vibrationEnabled);
		PendingIntent pending = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pending);
		if (id == GameState.NOTIF_ID) {
			reminders.first = pending;
		} else {
			reminders.second = pending;
		}
	}

	public void cancelReminder(PendingIntent reminder) {
		if (reminder == null) {
			return;
		}
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
		reminder.cancel();
	}
}
