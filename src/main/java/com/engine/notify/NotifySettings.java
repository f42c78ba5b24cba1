package com.engine.notify;

/**
 * Flags for the notifications the platform posts.
 */
public final class NotifySettings {

	public static boolean soundEnabled;

	public static boolean vibrationEnabled;

	private NotifySettings() {
	}
}
