/*
 * Runs the desktop game once on a platform proxy that records every call, then checks the main
 * menu's jobs: the loading bar, the calls made at start, the wheel's snapping, the settings
 * dialog, the daily booster, the rate prompt and the back key. startGame snapshots coins, popup,
 * calls and the saved coins right after start, because later tests change all of them. Tests share
 * the one running game, so each builds a fresh MenuScreen through menu() or show, and clears calls
 * before the checks that need only new entries.
 */
package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.engine.core.Prefs;
import com.engine.core.Settings;
import com.framework.ads.AdManager;
import com.framework.booster.BoosterState;
import com.framework.booster.Boosters;
import com.gw.studioz.bike.mania.ads.AdPlatform;
import com.gw.studioz.bike.mania.ads.DefaultPlatform;
import com.gw.studioz.bike.mania.screen.GarageScreen;
import com.gw.studioz.bike.mania.screen.LoadingScreen;
import com.gw.studioz.bike.mania.screen.MapSelectScreen;
import com.gw.studioz.bike.mania.screen.MenuScreen;
import com.raltaria.ProgressSprite;
import com.ui.widget.ItemStrip;
import com.ui.widget.Oscillator;
import com.ui.widget.SpriteButton;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** The desktop game's start, main menu, settings dialog, daily booster, rate prompt, back. */
public class MenuJobsTest {

	/** The platform calls, as "name arg0 arg1 ...". */
	static final List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * Read once at start, before any test can change the coins, close the popup or clear the call
	 * list.
	 */
	static int startCoins;
	static boolean startPopup;
	static List<String> startCalls;
	static String startSaved;

	@BeforeClass
	public static void startGame() throws Exception {
		DefaultPlatform real = new DefaultPlatform();
		// Records every call and hands it to DefaultPlatform, except exit and the store page (a browser).
		start((AdPlatform) Proxy.newProxyInstance(AdPlatform.class.getClassLoader(), new Class<?>[] {AdPlatform.class}, (p, m, a) -> {
			StringBuilder s = new StringBuilder(m.getName());
			if (a != null) for (Object o : a) s.append(' ').append(o);
			calls.add(s.toString());
			// The first sample is queued when the platform reports that loading began, so sampling
			// starts while the loading scene still shows.
			if (s.toString().equals("setLoading true")) Gdx.app.postRunnable(MenuJobsTest::sampleBar);
			// exitGame is recorded but never forwarded to DefaultPlatform, so a back press that
			// exits leaves the game running for the other tests.
			if (m.getName().equals("exitGame")) return null;
			if (m.getName().equals("openRateApp")) return true;
			return m.invoke(real, a);
		}));
		startCoins = call(() -> GameState.getInstance().coins);
		startPopup = call(() -> SpriteAssets.instance.boosterScreen.isVisible());
		// A copy, because tests clear the shared list later.
		startCalls = new ArrayList<>(calls);
		// Read from the file rather than from GameState, so the check proves the start grant
		// reached disk.
		startSaved = saved("COINS");
	}

	/** The loading bar's filled width, once a frame while the loading scene shows. */
	static final List<Float> bar = new ArrayList<>();

	/**
	 * Each run queues the next one, which gives one sample per frame; the chain ends on the first
	 * frame whose scene is no longer the LoadingScreen.
	 */
	static void sampleBar() {
		try {
			if (!(scene() instanceof LoadingScreen)) return;
			bar.add(((ProgressSprite) field(scene(), "progressBar")).fill.getWidth());
			Gdx.app.postRunnable(MenuJobsTest::sampleBar);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Walks from the object's runtime class up to Object; only a name missing on the whole chain
	 * rethrows NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class) throw e;
			}
		}
	}

	/** The value saved in the preferences file. */
	static String saved(String key) throws Exception {
		// The prefs file is read as XML properties; a key never written gives null.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(prefsDir, Settings.prefsName))) {
			p.loadFromXML(in);
		}
		return p.getProperty(key);
	}

	/**
	 * A prefix match, because calls carry arguments such as message texts after the name.
	 */
	static boolean called(String prefix) {
		for (String c : calls) if (c.startsWith(prefix)) return true;
		return false;
	}

	/** A new main menu, with the booster popup closed as a player does. */
	static MenuScreen menu() throws Exception {
		MenuScreen menu = show(MenuScreen::new);
		// The assert fails if the tap missed, so later taps never land on the popup.
		if (call(() -> SpriteAssets.instance.boosterScreen.isVisible())) tap(571, 411);
		assertFalse(call(() -> SpriteAssets.instance.boosterScreen.isVisible()));
		return menu;
	}

	/** Drags the wheel vertically by dy UI units (the first 10 stay in the tap square), releases it and lets it snap. */
	static float turn(MenuScreen menu, int dy) throws Exception {
		down(675, 240);
		// Steps of 10 with integer division: dy = 80 gives eight drags down to y 160 and a release
		// there; dy = -60 gives six drags up to y 300.
		for (int i = 1; i <= Math.abs(dy) / 10; i++) drag(675, 240 - i * 10 * Math.signum(dy));
		up(675, 240 - dy);
		// Seventy frames give the snap time to end before scrollOffset is read.
		frames(70);
		return ((ItemStrip) field(menu, "wheelGroup")).scrollOffset;
	}

	static Oscillator dialog(MenuScreen menu) throws Exception {
		return (Oscillator) field(menu, "dialog");
	}

	/** Opens the settings dialog through the wheel and waits until it stands open. */
	static Oscillator openSettings(MenuScreen menu) throws Exception {
		// Needs the wheel at offset 0, as on a new menu: the 80-unit drag then snaps to 90, the
		// slot whose front tap opens the dialog.
		assertEquals(90, turn(menu, 80), 0);
		tap(675, 240);
		Oscillator dialog = dialog(menu);
		// Waits out the opening animation, so later taps hit the dialog where it comes to rest.
		waitFor(() -> dialog.active && !dialog.animating, 5);
		return dialog;
	}

	static ByteBuffer pixels(int x, int y, int w, int h) throws Exception {
		return call(() -> {
			// The read runs through call, with the GL context; glReadPixels leaves the buffer's
			// position at 0, so two buffers compare equal only when every byte matches.
			ByteBuffer b = BufferUtils.newByteBuffer(w * h * 4);
			Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, b);
			return b;
		});
	}

	@Test
	public void startLoadsTheStateArmsTheReminderAndShowsTheMenu() throws Exception {
		assertTrue(scene() instanceof MenuScreen);
		// The bar fills as the assets load.
		assertTrue(bar.toString(), bar.size() > 2 && bar.get(0) < bar.get(bar.size() - 1));
		// The samples must never fall.
		for (int i = 1; i < bar.size(); i++) assertTrue(bar.get(i - 1) <= bar.get(i));
		assertTrue(startCalls.contains("sendReferral"));
		assertTrue(Settings.online);
		assertTrue(startCalls.contains("scheduleNotification " + GameState.NOTIF_ID + " " + GameState.MISSING_MSG + " 1 " + GameState.DAY_DIFF));
		assertTrue(SpriteAssets.instance.ratePrompt.ready);
		assertFalse(SpriteAssets.instance.ratePrompt.isVisible());
		// First day: the booster popup shows and its 10 coins are granted and saved.
		assertTrue(startPopup);
		assertEquals(10, startCoins);
		assertEquals("10", startSaved);
	}

	@Test
	public void menuIntroAnimatesTheWheelSnapsAndItsFrontButtonActs() throws Exception {
		MenuScreen menu = menu();
		// The riders' intro tweens move the lower left part of the picture.
		frames(20);
		ByteBuffer before = pixels(0, 0, 300, 300);
		// Real time passes here so the tweens can advance between the two reads.
		Thread.sleep(300);
		assertNotEquals(before, pixels(0, 0, 300, 300));

		// Forced off first, so the assert shows that the tap turned it on.
		AdManager.getInstance().controller.enabled = false;
		tap(50, 50);
		assertTrue(AdManager.getInstance().controller.enabled);

		// Past half a quarter a release turns on to the next quarter; short of it, back.
		assertEquals(90, turn(menu, 80), 0);
		// The offset carries over from the last turn: from 90, a drag of 110 passes the half
		// quarter and lands at 180, 40 falls short and stays at 180, -60 goes back to 90.
		assertEquals(180, turn(menu, 110), 0);
		assertEquals(180, turn(menu, 40), 0);
		assertEquals(90, turn(menu, -60), 0);
		tap(675, 240);
		Oscillator dialog = dialog(menu);
		waitFor(() -> dialog.active && !dialog.animating, 5);
		key(Input.Keys.ESCAPE);
		waitFor(() -> !dialog.active, 5);

		// From 90, the 180 slot's front tap opens the garage, where the bottom banner hides.
		assertEquals(180, turn(menu, 80), 0);
		tap(675, 240);
		waitFor(() -> scene() instanceof GarageScreen, 10);
		assertFalse(AdManager.getInstance().bottomBanner.visible);

		// A fresh menu starts the wheel at 0 again, so the front tap now opens map select.
		menu();
		assertTrue(AdManager.getInstance().bottomBanner.visible);
		tap(675, 240);
		waitFor(() -> scene() instanceof MapSelectScreen, 10);
	}

	@Test
	public void settingsDialogSetsVolumeMusicRemindersAndCredits() throws Exception {
		MenuScreen menu = menu();
		Oscillator dialog = openSettings(menu);
		tap(500, 250);
		assertEquals(0.6f, Settings.volume, 1e-6);
		// The prefs file holds every value as text, so saved values are compared as strings.
		assertEquals("0.6", saved("VOLUME"));

		// Toggled from its current value, since earlier tests may have left it either way.
		boolean sound = Settings.soundEnabled;
		tap(500, 200);
		assertEquals(!sound, Settings.soundEnabled);
		assertEquals(String.valueOf(!sound), saved("SOUND_ENABLE"));

		// Cleared so that called() sees only the calls of this toggle.
		calls.clear();
		tap(500, 150);
		assertFalse(BoosterState.notificationsEnabled());
		assertEquals("false", saved("BOOSTER_NOTIFICATION"));
		assertTrue(called("cancelNotifications"));
		calls.clear();
		tap(500, 150);
		assertEquals("true", saved("BOOSTER_NOTIFICATION"));
		// Turning reminders back on schedules the booster reminder and the game's own reminder
		// again.
		assertTrue(called("scheduleNotification " + BoosterState.NOTIFICATION_ID + " "));
		assertTrue(called("scheduleNotification " + GameState.NOTIF_ID + " "));

		tap(260, 320);
		assertTrue((Boolean) field(menu, "creditsShown"));
		// Closing the credits leaves the dialog open; a later tap closes the dialog itself.
		tap(605, 300);
		assertFalse((Boolean) field(menu, "creditsShown"));
		assertTrue(dialog.active);

		tap(600, 365);
		waitFor(() -> !dialog.active, 5);
	}

	@Test
	public void dailyBoosterGrantsTheDaysCoinsOnceAndMarksToday() throws Exception {
		// Day 1's booster was taken a day ago.
		run(() -> {
			Prefs.putInt("BOOSTER_DAY", 1);
			// One day and a minute ago, so a new booster day is due when the menu opens.
			Prefs.putLong("BOOSTER_TIME", System.currentTimeMillis() - GameState.DAY_DIFF - 60000);
		});
		int coins = call(() -> GameState.getInstance().coins);
		show(MenuScreen::new);
		assertEquals(coins + 20, (int) call(() -> GameState.getInstance().coins));
		assertTrue(call(() -> SpriteAssets.instance.boosterScreen.isVisible()));
		// The panel holds a background item, then three items per day, so index 1 is day 1's mask
		// and index 4 is day 2's mask.
		List<SpriteButton> panel = ((ItemStrip) field(field(SpriteAssets.instance.boosterScreen, "state"), "panel")).items;
		// bg, then mask, icon and label of each day: day 2 is marked today.
		assertEquals("selectedBooster", field(panel.get(1 + 3), "label"));
		assertEquals("normalMask", field(panel.get(1), "label"));

		// A second menu on the same day grants nothing more.
		show(MenuScreen::new);
		assertEquals(coins + 20, (int) call(() -> GameState.getInstance().coins));
		tap(571, 411);
		assertFalse(call(() -> SpriteAssets.instance.boosterScreen.isVisible()));
	}

	@Test
	public void boosterDayKeepsWithinADayRisesNextDayAndRestartsAfterAMissedDay() throws Exception {
		BoosterState state = Boosters.instance.state;
		long day = GameState.DAY_DIFF, now = System.currentTimeMillis();
		run(() -> {
			Prefs.putInt("BOOSTER_DAY", 3);
			Prefs.putBoolean("BOOSTER_COLLECTED", true);
			// Twelve hours and one minute have passed since day 3 was collected, so the day stays
			// 3 and remains consumed.
			Prefs.putLong("BOOSTER_TIME", now - day / 2 - 60000);
		});
		assertEquals(3, (int) call(state::getDay));
		assertTrue(state.consumed);
		assertEquals(12, state.hoursLeft);

		// One day and a minute: the day rises to 4, unconsumed, with a full 24 hours.
		run(() -> Prefs.putLong("BOOSTER_TIME", now - day - 60000));
		assertEquals(4, (int) call(state::getDay));
		assertFalse(state.consumed);
		assertEquals(24, state.hoursLeft);
		// A second read on the same stored time does not advance the day again.
		assertEquals(4, (int) call(state::getDay));

		// Two days and a minute means a day was missed, so the count restarts.
		run(() -> Prefs.putLong("BOOSTER_TIME", now - 2 * day - 60000));
		assertEquals(GameState.FIRST_DAY, (int) call(state::getDay));
	}

	@Test
	public void ratePromptFromTheRateSlotCancelsOrConfirmsAndOpensTheStore() throws Exception {
		MenuScreen menu = menu();
		// Unrated, so the rate slot opens the prompt; -80 snaps the wheel to -90, that slot's
		// offset.
		Settings.rated = false;
		assertEquals(-90, turn(menu, -80), 0);
		tap(675, 240);
		assertTrue(SpriteAssets.instance.ratePrompt.isVisible());
		tap(490, 175);
		assertFalse(SpriteAssets.instance.ratePrompt.isVisible());

		tap(675, 240);
		// A press on confirm that is let go on cancel does nothing.
		down(310, 175);
		up(490, 175);
		assertTrue(SpriteAssets.instance.ratePrompt.isVisible());
		// Cleared so that the list holds exactly the store call; the proxy answers openRateApp
		// with true without forwarding it.
		calls.clear();
		tap(310, 175);
		assertFalse(SpriteAssets.instance.ratePrompt.isVisible());
		assertTrue(Settings.rated);
		assertEquals("true", saved("RATED"));
		assertEquals(List.of("openRateApp"), calls);
	}

	@Test
	public void backClosesCreditsThenTheDialogThenOffersRatingOrExits() throws Exception {
		MenuScreen menu = menu();
		Oscillator dialog = openSettings(menu);
		tap(260, 320);
		// The first back press closes only the credits; the second closes the dialog.
		key(Input.Keys.ESCAPE);
		assertFalse((Boolean) field(menu, "creditsShown"));
		assertTrue(dialog.active);
		key(Input.Keys.ESCAPE);
		waitFor(() -> !dialog.active, 5);

		// Unrated, back on the bare menu offers the rate prompt instead of exiting, and back on
		// the prompt just closes it.
		Settings.rated = false;
		calls.clear();
		key(Input.Keys.ESCAPE);
		assertTrue(SpriteAssets.instance.ratePrompt.isVisible());
		key(Input.Keys.ESCAPE);
		assertFalse(SpriteAssets.instance.ratePrompt.isVisible());
		assertFalse(called("exitGame"));

		// Once rated, back exits at once without the prompt.
		Settings.rated = true;
		key(Input.Keys.ESCAPE);
		assertFalse(SpriteAssets.instance.ratePrompt.isVisible());
		assertTrue(called("exitGame"));
	}
}
