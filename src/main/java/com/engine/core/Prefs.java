package com.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Persistent key/value store. It is opened once with new Prefs(name); the static methods then
 * read and write it, and every put is saved at once.
 */
public class Prefs {

	private static Preferences prefs;

	public Prefs(String name) {
		prefs = Gdx.app.getPreferences(name);
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInteger(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	/** 0 when the key was never written. */
	public static float getFloat(String key) {
		return prefs.getFloat(key, 0f);
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs.putInteger(key, value);
		prefs.flush();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
		prefs.flush();
	}

	public static void putFloat(String key, float value) {
		prefs.putFloat(key, value);
		prefs.flush();
	}

	public static void putLong(String key, long value) {
		prefs.putLong(key, value);
		prefs.flush();
	}
}
