/*
 * Starts the desktop game, checks what a fresh save opens, writes progress through the same Prefs
 * keys and GameState calls the game uses, then drops the cached preferences, resets Settings and
 * rebuilds GameState. Each value must then come back from the prefs file.
 */
package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;
import com.engine.core.Prefs;
import com.engine.core.Settings;
import org.junit.Test;

import java.lang.reflect.Field;

/** The progress of the desktop game survives a restart (read back from the prefs file). */
public class ProgressTest {

	@Test
	public void aFreshGameOpensTheFirstOfEachAndProgressSurvivesARestart() throws Exception {
		start();
		GameState before = GameState.getInstance();
		assertArrayEquals(new boolean[] {true, false, false, false, false}, before.truckUnlocked);
		assertArrayEquals(new boolean[] {true, false, false, false, false}, before.tyreUnlocked);
		assertTrue(before.isMapPlayable(0) && !before.isMapPlayable(1));
		assertTrue(before.isLevelUnlocked(2, 0) && !before.isLevelUnlocked(3, 0));

		// Expected values are taken before the writes, from the fresh state.
		int coins = before.coins + 40, completions = Settings.completions + 1;
		run(() -> {
			// Written as the game writes them: a win (LevelScreen), the garage, the settings dialog, the rate prompt.
			Prefs.putInt("STAR_M0_L1", 2);
			Prefs.putInt("MAP_0_MAX_UN_LEVEL", 4);
			Prefs.putInt("MAX_UN_MAP", 1);
			Prefs.putBoolean("TRUCK_UNLOCKED2", true);
			Prefs.putInt("CURRENT_TRUCK", 2);
			Prefs.putBoolean("TYRE_UNLOCKED3", true);
			before.setTruckTyre(2, 3);
			before.addCoins(40);
			GameState.setVolume(0.6f);
			GameState.setSoundEnabled(true);
			GameState.markRated();
			GameState.incrementCompletions();
		});
		run(() -> {
			// The restart: the app's cached preferences are dropped, so Prefs reads the file again.
			try {
				Field cache = Gdx.app.getClass().getDeclaredField("preferences");
				cache.setAccessible(true);
				((ObjectMap<?, ?>) cache.get(Gdx.app)).clear();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// Set to values unlike the ones written, so the asserts prove a reload and not values
			// left in memory.
			Settings.volume = 0;
			Settings.soundEnabled = Settings.soundActive = Settings.rated = false;
			Settings.completions = 0;
			// A new instance reads every key back from the file.
			GameState.createInstance();
		});
		GameState after = GameState.getInstance();
		assertNotSame(before, after);
		assertEquals(coins, after.coins);
		assertEquals(2, after.starsByMap[0][1]);
		// MAP_0_MAX_UN_LEVEL of 4 opens levels 0 to 4 of map 0, but not level 5.
		assertTrue(after.isLevelUnlocked(4, 0) && !after.isLevelUnlocked(5, 0));
		assertTrue(after.isMapPlayable(1));
		// Only trucks 0 and 2 are unlocked, so TRUCK_UNLOCKED2 opened no other truck.
		assertArrayEquals(new boolean[] {true, false, true, false, false}, after.truckUnlocked);
		assertEquals(2, after.currentTruck);
		assertTrue(after.tyreUnlocked[3]);
		// setTruckTyre(2, 3) fitted truck 2 with tyre 3, and that choice survives the restart.
		assertEquals(3, after.truckTyres[2]);
		assertEquals(0.6f, Settings.volume, 0);
		assertTrue(Settings.soundEnabled && Settings.soundActive && Settings.rated);
		assertEquals(completions, Settings.completions);
	}
}
