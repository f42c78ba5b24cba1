package com.engine.core;

/**
 * Settings shared by the framework and the game. GameState extends this class and loads the
 * values from the preferences.
 */
public class Settings {

	/** The app's tag, e.g. for logs. */
	public static String gameTag;

	/** The name of the preferences file. */
	public static String prefsName;

	/** The player's sound preference, music and effects alike. */
	public static boolean soundEnabled;

	/** Whether sound plays now; GameMusic and GameSound follow it. */
	public static boolean soundActive;

	/** Music and effects volume, 0 to 1. */
	public static float volume;

	/** The player has rated the app. */
	public static boolean rated;

	/** Levels won. */
	public static int completions;

	/** The rate prompt may be offered (online). */
	public static boolean online;

	public static boolean ratePromptDisabled;

	/** Set by the scene manager when the game runs on a desktop. */
	public static boolean desktop;

	/** Touches released since the start, counted by the scene manager. */
	public static int tapCount;
}
