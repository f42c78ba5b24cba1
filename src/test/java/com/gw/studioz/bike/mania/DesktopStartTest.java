/*
 * Starts the shared desktop game unless it is already running, and checks that it reached the menu
 * with its assets and game state created.
 */
package com.gw.studioz.bike.mania;

import static org.junit.Assert.*;

import com.gw.studioz.bike.mania.screen.MenuScreen;
import org.junit.Test;

public class DesktopStartTest {

	@Test
	public void loadsTheAssetsAndReachesTheMenu() throws Exception {
		DesktopGame.start();
		assertTrue(DesktopGame.scene() instanceof MenuScreen);
		assertNotNull(SpriteAssets.instance);
		assertNotNull(GameState.getInstance());
	}
}
