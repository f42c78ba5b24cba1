package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static com.gw.studioz.bike.mania.MapAndLevelSelectTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.engine.core.Prefs;
import com.gw.studioz.bike.mania.physics.BikeRig;
import com.gw.studioz.bike.mania.screen.GarageScreen;
import com.gw.studioz.bike.mania.screen.LevelSelectScreen;
import com.gw.studioz.bike.mania.screen.MenuScreen;
import com.ui.widget.Dragger;
import com.ui.widget.Oscillator;
import com.ui.widget.SpriteButton;
import com.ui.widget.TextLabel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/** The garage, run in the desktop game: bikes, their purchase and choice, tyres, back. */
public class GarageTest {

	@BeforeClass
	public static void startGame() throws Exception {
		MapAndLevelSelectTest.startGame();
	}

	static void setCoins(int coins) throws Exception {
		GameState s = GameState.getInstance();
		run(() -> s.addCoins(coins - s.coins));
	}

	/** Taps (x, y) once the lock popup has stopped animating. */
	static void tapPopup(GarageScreen g, float x, float y) throws Exception {
		Oscillator popup = field(g, "lockPopup");
		waitFor(() -> popup.active && !popup.animating, 3);
		tap(x, y);
	}

	/** Waits until the lock popup has closed. */
	static void closed(GarageScreen g) throws Exception {
		Oscillator popup = field(g, "lockPopup");
		waitFor(() -> !popup.active, 3);
	}

	@Test
	public void bikesSwitchAndAreBoughtAndChosen() throws Exception {
		setCoins(100);
		GameState s = GameState.getInstance();
		run(() -> s.currentTruck = 0);
		GarageScreen g = show(() -> new GarageScreen(-1));
		List<BikeRig> bikes = field(g, "trucks");
		TextLabel message = field(g, "messageLabel");
		// the label's draw point is its top: the centre it was placed at is half its height below
		Callable<Float> centre = () -> ((Vector2) field(message, "position")).y - message.layout.height / 2;
		float centreY = call(centre);
		float x0 = call(() -> bikes.get(0).getFrameX());
		frames(60);
		assertTrue("the shown bike drives", call(() -> bikes.get(0).getFrameX()) > x0 + 0.2f);
		tap(750, 240);
		waitFor(() -> (int) field(g, "selectedTruck") == 1, 5);
		waitFor(() -> "2000".equals(field(field(g, "truckPriceLabel"), "text")), 5);
		SpriteButton[][] bars = field(g, "slotButtons");
		assertTrue("bike 1 has 2 speed and 3 tyre bars", sameArt(bars[1][2].getSprite(), SpriteAssets.instance.storeYellowBar)
				&& sameArt(bars[0][2].getSprite(), SpriteAssets.instance.storeBlackBar));
		// previous twice wraps round to the last bike
		tap(50, 240);
		tap(50, 240);
		waitFor(() -> (int) field(g, "selectedTruck") == 4, 10);
		waitFor(() -> "8000".equals(field(field(g, "truckPriceLabel"), "text")), 5);

		tap(733, 40);
		assertSame("a locked bike cannot be selected", g, scene());
		// lock, yes: 100 coins don't pay 8000, the watch-video popup shows; its yes asks for a rewarded ad
		tap(400, 200);
		tapPopup(g, 500, 180);
		assertTrue(((Oscillator) field(g, "watchPopup")).active);
		assertEquals("the two-line message stays centred", centreY, call(centre), 0.5f);
		assertFalse(s.truckUnlocked[4]);
		assertEquals(100, Prefs.getInt("COINS", -1));
		tap(515, 140);
		assertFalse(((Oscillator) field(g, "watchPopup")).active);
		assertTrue(calls.contains("showRewardedAd"));

		// coins came in while the game was away; back in the garage, yes pays for the bike
		setCoins(8100);
		run(() -> {
			game.pause();
			game.resume();
		});
		closed(g);
		tap(400, 200);
		tapPopup(g, 500, 180);
		assertTrue(Prefs.getBoolean("TRUCK_UNLOCKED4", false));
		assertEquals(100, Prefs.getInt("COINS", -1));
		closed(g);
		tap(733, 40);
		assertEquals(4, Prefs.getInt("CURRENT_TRUCK", -1));
		waitFor(() -> scene() instanceof MenuScreen, 5);
	}

	static Vector2 tyre(GarageScreen g, int i) throws Exception {
		SpriteButton[] tyres = field(g, "tyreButtons");
		return call(() -> tyres[i].getPosition().cpy());
	}

	@Test
	public void tyresScrollAndAreFittedOrBought() throws Exception {
		setCoins(500);
		GarageScreen g = show(() -> new GarageScreen(0));
		GameState s = GameState.getInstance();
		int truck = s.currentTruck, saved = s.truckTyres[truck];
		frames(60);
		Dragger strip = field(g, "tyreMenu");
		float x0 = call(() -> strip.secondary.position.x);
		// a pan from between tyres 1 and 2
		Vector2 t = tyre(g, 1).add(70, 0);
		down(t.x, t.y);
		for (int d = 10; d <= 100; d += 10) drag(t.x - d, t.y);
		up(t.x - 100, t.y);
		assertEquals("a pan scrolls the tyre strip", x0 - 90, call(() -> strip.secondary.position.x), 1);

		// locked tyre 1, no: the saved tyre stays
		t = tyre(g, 1);
		tap(t.x, t.y);
		assertEquals(1, (int) field(g, "selectedTyre"));
		tapPopup(g, 300, 180);
		assertEquals(saved, (int) field(g, "selectedTyre"));
		// locked tyre 2 costs 700: yes falls back to the saved tyre and offers the video
		t = tyre(g, 2);
		closed(g);
		tap(t.x, t.y);
		tapPopup(g, 500, 180);
		assertEquals(saved, (int) field(g, "selectedTyre"));
		assertEquals(saved, Prefs.getInt("TRUCK_TYRE" + truck, 0));
		assertTrue(((Oscillator) field(g, "watchPopup")).active);
		tap(300, 140);
		// locked tyre 1 costs 300: yes pays and fits it
		t = tyre(g, 1);
		closed(g);
		tap(t.x, t.y);
		tapPopup(g, 500, 180);
		assertTrue(Prefs.getBoolean("TYRE_UNLOCKED1", false));
		assertEquals(200, Prefs.getInt("COINS", -1));
		assertEquals(1, Prefs.getInt("TRUCK_TYRE" + truck, -1));
		// owned tyre 0 is fitted at once
		closed(g);
		t = tyre(g, 0);
		tap(t.x, t.y);
		assertEquals(0, Prefs.getInt("TRUCK_TYRE" + truck, -1));

		tap(65, 36);
		waitFor(() -> scene() instanceof LevelSelectScreen, 5);
	}
}
