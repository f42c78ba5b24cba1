package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.core.Prefs;
import com.engine.core.Scene;
import com.framework.ads.AdManager;
import com.gw.studioz.bike.mania.ads.AdPlatform;
import com.gw.studioz.bike.mania.ads.DefaultPlatform;
import com.gw.studioz.bike.mania.screen.*;
import com.ui.widget.ItemStrip;
import com.ui.widget.SpriteButton;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Map select and level select, run in the desktop game, and the map/level rules they rest on. */
public class MapAndLevelSelectTest {

	/** The platform calls, "name arg0 arg1 ...", recorded before they reach DefaultPlatform. */
	static final List<String> calls = new CopyOnWriteArrayList<>();

	/** Starts the game on a recording platform and closes the booster popup as a player does. */
	@BeforeClass
	public static void startGame() throws Exception {
		AdPlatform real = new DefaultPlatform();
		start((AdPlatform) Proxy.newProxyInstance(AdPlatform.class.getClassLoader(), new Class<?>[] {AdPlatform.class},
				(proxy, m, args) -> {
					calls.add(m.getName() + (args == null ? "" : " " + String.join(" ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new))));
					return m.invoke(real, args);
				}));
		Scene booster = SpriteAssets.instance.boosterScreen;
		if (call(booster::isVisible)) {
			SpriteButton close = field(field(booster, "state"), "closeButton");
			tap(close.getX(), close.getY());
		}
		assertFalse(call(booster::isVisible));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (ReflectiveOperationException e) {
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A drag of the finger from (x, y) by dy in UI units, in steps of 10, then the release. */
	static void dragUp(float x, float y, float dy) throws Exception {
		down(x, y);
		for (float d = 10; d <= dy; d += 10) drag(x, y + d);
		up(x, y + dy);
		frames(60);
	}

	static float itemY(MapSelectScreen m, int i) throws Exception {
		ItemStrip strip = field(m, "mapMenu");
		return call(() -> strip.getItem(i).getY());
	}

	static boolean sameArt(Sprite a, Sprite b) {
		return a.getTexture() == b.getTexture() && a.getRegionX() == b.getRegionX() && a.getRegionY() == b.getRegionY();
	}

	@Test
	public void mapSelectDrivesScrollsSnapsAndActs() throws Exception {
		GameState state = GameState.getInstance();
		run(() -> {
			state.maxUnlockedMap = 0;
			Prefs.putInt("MAP", 0);
		});
		MapSelectScreen m = show(MapSelectScreen::new);
		float x0 = call(() -> m.bike.frame.getPosition().x);
		frames(60);
		assertTrue("the preview bike drives", call(() -> m.bike.frame.getPosition().x) > x0 + 0.5f);

		// map 1 (strip slot 2, under map 0) is locked: the popup tells the stars needed and owned; a press
		// held for 15 frames does not move the strip, so the tap lands on the pressed map
		down(620, 40);
		frames(15);
		up(620, 40);
		frames(1);
		assertTrue(field(m, "showingMessage"));
		assertEquals("Min Star required is 16 \n       current is 0", field(m, "message"));
		tap(620, 240);
		assertSame("taps on the strip wait while the popup shows", m, scene());
		tap(410, 170);
		assertFalse("OK closes the popup", field(m, "showingMessage"));
		frames(30);
		assertEquals("the tapped map snaps to the centre", 240, itemY(m, 2), 1.7f);

		// a drag of 120 px moves the strip 240 up; the release snaps promo 0 (40 px off) to the centre
		dragUp(620, 240, 130);
		assertEquals(240, itemY(m, 4), 1.7f);
		assertEquals(440, itemY(m, 2), 1.7f);

		// a long drag stops at the strip's end; the last promo snaps to the centre and a tap opens it
		dragUp(620, 240, 500);
		assertEquals(240, itemY(m, 6), 1.7f);
		tap(620, 240);
		assertTrue(calls.contains("openCrossPromo com.example.unblock.my.car mapselection"));
		assertSame(m, scene());

		tap(70, 30);
		waitFor(() -> scene() instanceof MenuScreen, 5);
	}

	@Test
	public void levelSelectShowsLocksStarsAndActs() throws Exception {
		GameState state = GameState.getInstance();
		run(() -> {
			state.maxUnlockedMap = 1;
			state.starsByMap[1][0] = 2;
			Prefs.putInt("MAP", 0);
			AdManager.getInstance().controller.setEnabled(true);
		});
		show(MapSelectScreen::new);
		tap(620, 40);
		waitFor(() -> scene() instanceof LevelSelectScreen, 5);
		LevelSelectScreen l = (LevelSelectScreen) scene();
		assertEquals("the tapped map is saved", 1, Prefs.getInt("MAP", -1));
		assertFalse("level select hides the in-house ads", AdManager.getInstance().controller.enabled);

		Sprite[] art = field(l, "levelSprites");
		for (int i = 0; i < 8; i++)
			assertTrue("level " + i, sameArt(art[i], i <= 2 ? SpriteAssets.instance.levelSprites[i] : SpriteAssets.instance.storeLock));
		// the two stars of level 0 are drawn right of its box, level 1 has none
		frames(2);
		int[] stars = call(() -> {
			game.render();
			SpriteButton b0 = ((ItemStrip) field(l, "buttons")).getItem(0), b1 = ((ItemStrip) field(l, "buttons")).getItem(1);
			Sprite s = SpriteAssets.instance.puStar;
			int cx = (int) (s.getRegionWidth() / 2f) + 30, cy = (int) (s.getRegionHeight() / 2f) - 2;
			return new int[] {pixel(b0.getHitBounds().x + cx + 36, b0.getHitBounds().y + cy), pixel(b1.getHitBounds().x + cx + 36, b1.getHitBounds().y + cy)};
		});
		assertNotEquals(stars[0], stars[1]);

		tap(615, 340);
		frames(5);
		assertSame("a locked level does not start", l, scene());
		// a level pressed and left by the finger does not start and its art gets its size back
		down(165, 340);
		drag(300, 240);
		up(300, 240);
		frames(5);
		assertSame(l, scene());
		assertEquals(1f, art[0].getScaleX(), 0);
		tap(760, 440);
		assertTrue("more-games asks for ads", AdManager.getInstance().controller.enabled);

		tap(710, 30);
		waitFor(() -> scene() instanceof GarageScreen, 5);
		key(Input.Keys.ESCAPE);
		waitFor(() -> scene() instanceof LevelSelectScreen && scene() != l, 5);
		assertEquals("back from the garage returns to this map", 1, (int) field(scene(), "map"));

		tap(70, 30);
		waitFor(() -> scene() instanceof MapSelectScreen, 5);
		assertEquals("map select opens at the saved map", 240, itemY((MapSelectScreen) scene(), 2), 1.7f);

		tap(620, 240);
		waitFor(() -> scene() instanceof LevelSelectScreen, 5);
		tap(165, 340);
		waitFor(() -> scene() instanceof LevelScreen, 5);
		assertEquals(1, (int) field(scene(), "worldIndex"));
		assertEquals(0, (int) field(scene(), "levelIndex"));
	}

	/** The framebuffer's RGBA at a UI point (the window is 800x480, so UI units are pixels). */
	private static int pixel(float x, float y) {
		ByteBuffer b = ByteBuffer.allocateDirect(4);
		Gdx.gl.glReadPixels((int) x, (int) y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, b);
		return b.getInt(0);
	}

	@Test
	public void mapAndLevelRules() throws Exception {
		GameState s = GameState.getInstance();
		run(() -> {
			s.maxUnlockedMap = 0;
			s.mapMaxLevel[1] = 4;
		});
		assertTrue(s.isMapPlayable(0));
		assertFalse(s.isMapPlayable(1));
		assertFalse("maps past the count never play", s.isMapPlayable(2));
		run(() -> s.maxUnlockedMap = 2);
		assertFalse(s.isMapPlayable(2));
		assertTrue(s.isMapPlayable(1));

		assertTrue("the first three levels are always open", s.isLevelUnlocked(2, 0));
		assertTrue(s.isLevelUnlocked(4, 1));
		assertFalse(s.isLevelUnlocked(5, 1));
		assertFalse(s.isLevelUnlocked(3, 0));
		run(() -> s.mapMaxLevel[1] = 9);
		assertFalse("there are eight levels", s.isLevelUnlocked(8, 1));

		assertEquals("map 0 needs no stars", 0, s.getMapPrice(0));
		assertEquals(16, s.getMapPrice(1));
		run(() -> {
			s.starsByMap[0][0] = 3;
			s.starsByMap[0][7] = 2;
		});
		assertEquals(5, s.getTotalStars(0));
		run(() -> {
			s.starsByMap[0][0] = s.starsByMap[0][7] = 0;
			s.mapMaxLevel[1] = 2;
		});
	}
}
