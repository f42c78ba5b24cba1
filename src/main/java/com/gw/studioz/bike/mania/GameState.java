/*
 * Holds the player's saved progress and audio settings as a singleton backed by Prefs.
 * createInstance builds it, and the constructor reads each key once; after that, the setters
 * update a field and write it back at once, so the fields match the stored values. getInstance
 * returns null until createInstance has run. The static initializer sets the preferences name
 * before any Prefs use, and static helpers keep the online, rated and completion values in the
 * shared Settings fields.
 */
package com.gw.studioz.bike.mania;

import com.engine.core.Prefs;
import com.engine.core.Settings;
import com.gw.studioz.bike.mania.ads.AdSettings;

public final class GameState extends Settings {
	private static GameState instance;
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, with the L suffix keeping the
	 * product in long arithmetic.
	 */
	public static final long DAY_DIFF= 24L * 60L * 60L * 1000L;
	public static final int FIRST_DAY= 1;
	public static final String MISSING_MSG= "Come and drive today. Missing You !!! ";
	public static final int NOTIF_ID= 191918;
	static {
		// Runs when the class loads, so prefsName is set before the constructor opens Prefs with
		// it, even if no BikeGame was ever constructed.
		BikeGame.configurePreferences();
	}
	public final int mapCount= 2, levelsPerMap= 2;
	public final int levelCount = 8, levelsOnFirstMap= 2;
	private final int firstMapIndex = 0;
	public int coins;
	public int maxUnlockedMap;
	public int currentTruck;
	public int[] mapMaxLevel;
	/**
	 * Price for each map index; getMapPrice returns 1000 for any index above 1 without reading
	 * this array.
	 */
	private final int[] mapPrices = new int[] {0, 16, 16};
	public int[][] starsByMap;
	public final int truckCount = 5;
	public int[] truckTyres;
	public boolean[] truckUnlocked;
	public final int tyreCount = 5;
	public boolean[] tyreUnlocked;

	public AdSettings adSettings = new AdSettings();

	private GameState() {
		// The Prefs object is not kept; the static Prefs getters below are used once it has been
		// built with the preferences name.
		new Prefs(Settings.prefsName);
		mapMaxLevel= new int[mapCount];
		// One row per map with levelCount entries, stored as keys like "STAR_M0_L3".
		starsByMap= new int[mapCount][levelCount];
		truckTyres= new int[truckCount];
		truckUnlocked= new boolean[truckCount];
		tyreUnlocked= new boolean[tyreCount];

		for (int i= 0; i < mapCount; i++) {
			// When nothing is stored, each map starts with levelsOnFirstMap (2) as its highest
			// unlocked level.
			mapMaxLevel[i]= Prefs.getInt("MAP_" + i + "_MAX_UN_LEVEL", levelsOnFirstMap);
			for (int level= 0; level < levelCount; level++)
				starsByMap[i][level]= Prefs.getInt("STAR_M" + i + "_L" + level, 0);
		}

		for (int i= 0; i < tyreCount; i++) {
			// Only tyre 0 and truck 0 default to unlocked; every other index defaults to locked.
			tyreUnlocked[i]= Prefs.getBoolean("TYRE_UNLOCKED" + i, i == 0);
		}

		for (int i= 0; i < truckCount; i++) {
			truckTyres[i]= Prefs.getInt("TRUCK_TYRE" + i, 0);
			truckUnlocked[i]= Prefs.getBoolean("TRUCK_UNLOCKED" + i, (i == 0));
		}
		currentTruck= Prefs.getInt("CURRENT_TRUCK", 0);
		maxUnlockedMap= Prefs.getInt("MAX_UN_MAP", 0);
		coins= Prefs.getInt("COINS", 0);
		// Sound defaults to off, and soundActive and soundEnabled start out equal.
		Settings.soundActive= Settings.soundEnabled= Prefs.getBoolean("SOUND_ENABLE", false);
		Settings.volume= Prefs.getFloat("VOLUME");
		Settings.rated= Prefs.getBoolean("RATED", false);
		Settings.completions= Prefs.getInt("NO_OF_COMPLETION", 0);
	}

	public static GameState getInstance() {
		return instance;
	}

	public static void createInstance() {
		instance = new GameState();
	}

	/**
	 * AdHandler passes its network result here; canShowRate needs this flag true, the game not yet
	 * rated, and the rate prompt not disabled.
	 */
	public static void setRateEligible(boolean online) {
		Settings.online = online;
	}

	public static boolean canShowRate() {
		return Settings.online && !Settings.rated && !Settings.ratePromptDisabled;
	}

	/**
	 * This and incrementCompletions change the shared Settings value and save it at once.
	 */
	public static void markRated() {
		Settings.rated = true;
		Prefs.putBoolean("RATED", Settings.rated);
	}

	public static void incrementCompletions() {
		Settings.completions++;
		Prefs.putInt("NO_OF_COMPLETION", Settings.completions);
	}


	public int getTotalStars(int map) {
		int stars = 0;
		// Sums all levelCount entries in one map's row; for example stars 3, 2 and then all zeros
		// give 5. A map index outside 0..1 throws.
		for (int i = 0; i < starsByMap[map].length; i++) {
			stars += starsByMap[map][i];
		}
		return stars;
	}

	public int getMapPrice(int mapIndex) {
		// Indices 0 and 1 read mapPrices, giving 0 and 16; index 2 and above cost 1000.
		if (mapIndex > 1) return 1000;
		return mapPrices[mapIndex];
	}


	public void setTruckTyre(int truckIndex, int tyreIndex) {
		truckTyres[truckIndex]= tyreIndex;
		Prefs.putInt("TRUCK_TYRE" + truckIndex, truckTyres[truckIndex]);
	}

	public void addCoins(int coins) {
		this.coins+= coins;
		Prefs.putInt("COINS", this.coins);
	}

	public boolean isLevelUnlocked(int level, int map) {
		// Example: level 2 is unlocked on any map because it is within levelsOnFirstMap; level 5
		// needs mapMaxLevel[map] >= 5; level 8 or higher is never unlocked.
		return level <= levelCount - 1 && (level <= levelsOnFirstMap || mapMaxLevel[map] >= level);
	}

	public boolean isMapPlayable(int map) {
		// A map is playable when its index is at most 1 and does not exceed maxUnlockedMap.
		return map <= mapCount - 1 && maxUnlockedMap >= map;
	}

	public static void setVolume(float volume) {
		Settings.volume= volume;
		Prefs.putFloat("VOLUME", Settings.volume);
	}

	public static void setSoundEnabled(boolean value) {
		Settings.soundEnabled= value;
		Settings.soundActive= value;
		Prefs.putBoolean("SOUND_ENABLE", Settings.soundEnabled);
	}

	public void giveFreeGift() {
		// Notifies through the static platform handler, so a BikeGame must have been constructed
		// first; 10 coins are then added and saved.
		BikeGame.platformHandler.notifyPlace("freeGift Coin ");
		addCoins(10);
	}
}
