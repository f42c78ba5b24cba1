/*
 * Turns a fired reminder alarm into a posted notification. The id, text and sound and vibration
 * flags all come from the intent that BoosterManager scheduled, so nothing depends on state in the
 * app's process.
 */
package com.gw.studioz.bike.mania.booster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gw.studioz.bike.mania.AndroidLauncher;

/**
 * Posts the reminder notification that BoosterManager scheduled; a tap opens the game.
 */
public final class ReminderReceiver extends BroadcastReceiver {

	static final String ID = "id", MESSAGE = "message", SOUND = "sound", VIBRATE = "vibrate";
	private static final String CHANNEL = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing extra reads as false, so an intent without the flags posts without sound or
		// vibration.
		boolean sound = intent.getBooleanExtra(SOUND, false);
		boolean vibrate = intent.getBooleanExtra(VIBRATE, false);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 on, sound and vibration belong to the channel, not to the notification,
			// so the flags are applied to the channel here.
			NotificationChannel channel = new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibrate);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			// Below API 26 the same flags become the legacy defaults bits, or 0 when both are off.
			builder = new Notification.Builder(context)
					.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
		}
		Intent open = new Intent(context, AndroidLauncher.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra(MESSAGE))
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		// Posting under the scheduled id replaces an earlier notification with that id; a missing
		// id extra gives 0.
		manager.notify(intent.getIntExtra(ID, 0), builder.build());
	}
}
