/*
 * Plays levels of the shared desktop game and checks the rules they rest on: stars and coins from
 * the finishing time, unlocking of levels and maps, crash and restart, the pause panel, and
 * obstacle bodies built from a level file. Taps go through the game's input dispatch, but held
 * controls use a Robot on the real window, whose screen position is read once at start. Private
 * fields are read by reflection, and the level's int state is compared with the constants here.
 * Tests change the shared GameState directly, so each first sets the values it depends on.
 */
package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.engine.core.Settings;
import com.framework.ads.AdManager;
import com.gw.studioz.bike.mania.physics.GameWorld;
import com.gw.studioz.bike.mania.screen.LevelScreen;
import com.gw.studioz.bike.mania.screen.LevelSelectScreen;
import com.ui.core.GameContext;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;

/**
 * Playing a level and pausing it, in the desktop game, and the level rules they rest on. The level
 * polls gas, brake and the slider from Gdx.input, so those are held with the real mouse (a Robot).
 */
public class LevelPlayTest {

	/**
	 * These are the values LevelScreen's private state field takes, compared through is and state.
	 */
	static final int INTRO = 0, PLAY = 1, PAUSE = 2, WIN = 3, MENU = 5, LOADING = 7;
	static Robot mouse;
	static int windowX, windowY;
	static GameState g;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		if (call(SpriteAssets.instance.boosterScreen::isVisible)) tap(570, 412);
		assertFalse(call(SpriteAssets.instance.boosterScreen::isVisible));
		// The window's top-left screen position, read once on the render thread, turns UI points
		// into Robot ones.
		windowX = call(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow().getPositionX());
		windowY = call(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow().getPositionY());
		mouse = new Robot();
		g = GameState.getInstance();
	}

	/** Presses the real mouse at (x, y) in the 800x480 UI space and waits until the game sees it. */
	static void press(int x, int y) throws Exception {
		// UI y grows upwards and screen y downwards, so UI (720, 70) becomes (windowX + 720,
		// windowY + 410).
		mouse.mouseMove(windowX + x, windowY + 480 - y);
		mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Returning only once Gdx.input reports the touch means the level's next poll sees the
		// button held.
		waitFor(() -> Gdx.input.isTouched(), 5);
	}

	static void release() throws Exception {
		mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> !Gdx.input.isTouched(), 5);
		// Two frames let the level act on the release before the caller goes on.
		frames(2);
	}

	/** Reads a field on the render thread; get reads it on the calling (render) thread. */
	static <T> T field(Object o, String name) throws Exception {
		return call(() -> get(o, name));
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int state(LevelScreen s) throws Exception {
		return field(s, "state");
	}

	/**
	 * This runs inside waitFor conditions, which already execute on the render thread; field there
	 * would post to that same thread and wait on itself until call times out.
	 */
	static boolean is(LevelScreen s, int state) {
		return (int) get(s, "state") == state;
	}

	static float speed(GameWorld w) throws Exception {
		return call(() -> w.bike.frame.getLinearVelocity().x);
	}

	/** Starts the level as level select does, and waits until it is shown and set up. */
	static LevelScreen play(int map, int level) throws Exception {
		// The screen is built and set on the render thread, as a level select would.
		LevelScreen s = call(() -> {
			LevelScreen screen = new LevelScreen(map, level);
			GameContext.sceneManager.setScene(screen);
			return screen;
		});
		// Waiting for the scene to be current rules out a transition still showing, and leaving
		// LOADING means the level is set up.
		waitFor(() -> scene() == s && !is(s, LOADING), 10);
		return s;
	}

	/** Holds gas to the end; near it the clock is set to the given time, as for a slower rider. */
	static void rideToTheEnd(LevelScreen s, float time) throws Exception {
		GameWorld w = field(s, "level");
		// elapsedTime is private to LevelScreen, so it is changed by reflection.
		Field elapsed = LevelScreen.class.getDeclaredField("elapsedTime");
		elapsed.setAccessible(true);
		press(720, 70);
		waitFor(() -> {
			try {
				// On each poll, once the bike is within 1 m of goalX, a clock below time is raised
				// to it, so the finish is scored as if reached then; time 0 keeps the real clock.
				if (time > 0 && w.bike.getFrameX() > w.goalX - 1 && elapsed.getFloat(s) < time) elapsed.setFloat(s, time);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			// The wait ends when play ends in any way; the assert below requires a win.
			return !is(s, PLAY);
		}, 40);
		release();
		assertEquals(WIN, state(s));
	}

	@Test
	public void levelOneShowsHelpScrollsInAndIsWonWithGas() throws Exception {
		// A player with 13 stars on map 1's other levels; map 2 needs 16.
		run(() -> {
			// Map 0 is open to level index 2, with no later map, and holds 0+3+3+3+3+1 = 13 stars;
			// three stars on level 0 bring 16.
			g.mapMaxLevel[0] = 2;
			g.maxUnlockedMap = 0;
			System.arraycopy(new int[] {0, 3, 3, 3, 3, 1, 0, 0}, 0, g.starsByMap[0], 0, 8);
		});
		int coins = g.coins, completions = Settings.completions;
		assertFalse(g.isLevelUnlocked(3, 0));
		assertFalse(g.isMapPlayable(1));
		LevelScreen level = play(0, 0);
		GameWorld w = field(level, "level");
		// Level 0 opens on its help panel; the tap closes it and starts the intro.
		assertEquals("the help panel", MENU, state(level));
		tap(610, 345);
		assertEquals(INTRO, state(level));
		assertEquals("mm00.json ends at 70 m", 70f, w.goalX, 0);
		frames(10);
		// The intro camera starts at the goal, 70, and scrolls back, so after 10 frames it lies
		// between 65 and 70.
		float cameraX = call(() -> w.camera.position.x);
		assertTrue("the camera scrolls back from the goal: " + cameraX, cameraX < 70 && cameraX > 65);
		// A drag 200 UI points to the right raises the intro's scroll speed.
		down(100, 240);
		for (int x = 120; x <= 300; x += 20) drag(x, 240);
		up(300, 240);
		assertTrue("a pan speeds the scroll", call(() -> w.scrollSpeed) > 0.1f);
		waitFor(() -> is(level, PLAY), 8);
		// When play begins, the camera is centred at half the view width, so its left edge is at
		// 0.
		assertEquals(w.viewWidth / 2, call(() -> w.camera.position.x), 0.5f);

		press(720, 70);
		waitFor(() -> w.bike.getFrameX() > 8, 10);
		release();
		// With gas released the rear wheel motor is off, so the next check measures the brake
		// alone.
		assertFalse("released gas stops the motors", call(() -> w.bike.rearWheelJoint.isMotorEnabled()));
		float v = speed(w);
		press(720, 220);
		frames(30);
		// 30 frames of brake must take more than 3 off the forward speed.
		assertTrue("the brake slows it hard", speed(w) < v - 3);
		release();
		rideToTheEnd(level, 0);

		float time = field(level, "elapsedTime");
		assertEquals(3, (int) field(level, "starCount"));
		assertEquals(3, g.starsByMap[0][0]);
		assertEquals(3, Gdx.app.getPreferences(Settings.prefsName).getInteger("STAR_M0_L0"));
		// The reward is 25.5 / time × 51, rounded down, within one coin; a 30 s run would give 43.
		assertEquals((int) (25.5f / time * 51f), g.coins - coins, 1);
		assertEquals(completions + 1, Settings.completions);
		assertTrue("the next level opens", g.isLevelUnlocked(3, 0));
		assertEquals(3, Gdx.app.getPreferences(Settings.prefsName).getInteger("MAP_0_MAX_UN_LEVEL"));
		// 13 stars plus the 3 just won give the 16 that open map index 1, stored as MAX_UN_MAP 1.
		assertTrue("16 stars open map 2", g.isMapPlayable(1));
		assertEquals(1, Gdx.app.getPreferences(Settings.prefsName).getInteger("MAX_UN_MAP"));
		String shown = field(field(level, "completionLabel"), "text");
		assertEquals(time, Float.parseFloat(shown.replace("Completion Time is ", "")), 0.1f);
		// With all three stars won, no target time is shown.
		assertEquals("", field(field(level, "minTimeLabel"), "text"));
		assertEquals(String.valueOf(g.coins), field(level, "coinsText"));
	}

	@Test
	public void slowerWinsEarnFewerStarsAndTheBestIsKept() throws Exception {
		// A stored best of 3 stars, which the slower runs below must not lower.
		run(() -> g.starsByMap[0][1] = 3);
		LevelScreen level = play(0, 1);
		key(Input.Keys.ESCAPE);
		assertEquals("back skips the intro", PLAY, state(level));
		int coins = g.coins;
		// 26.1 × 1.1 = 28.71 s earns 2 stars and 26.1 / 28.71 × 52.2 ≈ 47 coins.
		rideToTheEnd(level, 26.1f * 1.1f);
		assertEquals(2, (int) field(level, "starCount"));
		assertEquals("Min Time For 3 Stars is 26.1", field(field(level, "minTimeLabel"), "text"));
		assertEquals(3, g.starsByMap[0][1]);
		assertEquals((int) (26.1f / 28.71f * 52.2f), g.coins - coins, 1);

		tap(300, 180);
		assertEquals("the win panel's restart", INTRO, state(level));
		key(Input.Keys.ESCAPE);
		// 33.93 s earns 1 star and 52.2 s none; the targets shown, 31.3 and 39.2, equal 26.1 × 1.2
		// and 26.1 × 1.5 rounded to one decimal.
		rideToTheEnd(level, 26.1f * 1.3f);
		assertEquals(1, (int) field(level, "starCount"));
		assertEquals("Min Time For 2 Stars is 31.3", field(field(level, "minTimeLabel"), "text"));
		tap(300, 180);
		key(Input.Keys.ESCAPE);
		rideToTheEnd(level, 26.1f * 2);
		assertEquals(0, (int) field(level, "starCount"));
		assertEquals("Min Time For 1 Star is 39.2", field(field(level, "minTimeLabel"), "text"));
	}

	@Test
	public void aHeadHitCrashesAndTheRoundRestartsThreeSecondsLater() throws Exception {
		LevelScreen level = play(1, 2);
		GameWorld w = field(level, "level");
		key(Input.Keys.ESCAPE);
		press(720, 70);
		waitFor(() -> w.bike.crashed, 20);
		// The crash time is taken at once so the restart delay can be measured from it.
		long crash = System.nanoTime();
		release();
		float x = call(() -> w.bike.getFrameX());
		assertTrue("full gas off the ramp at 20 m puts the head into the bar at 29..32 m: " + x, x > 27 && x < 32);
		// Play goes on right after the crash; the restart follows later by itself.
		assertEquals(PLAY, state(level));
		waitFor(() -> !is(level, PLAY), 5);
		// The state left PLAY more than 2.5 s after the crash, and INTRO must follow within 1 s
		// more.
		assertTrue((System.nanoTime() - crash) / 1e9 > 2.5);
		waitFor(() -> is(level, INTRO), 1);
		assertEquals("the bike is back at the start", -2.5f, call(() -> w.bike.getFrameX()), 0.01f);
		assertEquals("the camera is back at the goal", 95f, call(() -> w.camera.position.x), 1f);
		assertFalse(call(() -> w.bike.crashed));
		// This is the body count after the automatic restart, compared below with the count after
		// a restart from the pause panel.
		int bodies = call(() -> w.world.getBodyCount());
		key(Input.Keys.ESCAPE);
		// Back skips the intro, then 120 frames of play, then pause and the panel's restart.
		frames(120);
		tap(760, 450);
		tap(300, 180);
		assertEquals(INTRO, state(level));
		assertEquals("a later restart rebuilds the same rig (the crash's rider body went once)", bodies, (int) call(() -> w.world.getBodyCount()));
	}

	@Test
	public void theSliderLeansAndPauseOffersResumeRestartNextMenuRateAndMore() throws Exception {
		// Level index 2 of map 0 is open, so next from level index 1 can start it.
		run(() -> g.mapMaxLevel[0] = 2);
		LevelScreen level = play(0, 1);
		GameWorld w = field(level, "level");
		key(Input.Keys.ESCAPE);
		frames(120);
		float rest = call(() -> w.bike.frame.getAngle());
		// The knob is pressed at (150, 31) and the held mouse is moved left in 20-point steps to
		// 20, two frames each, so the level polls each position.
		press(150, 31);
		for (int x = 140; x >= 20; x -= 20) {
			mouse.mouseMove(windowX + x, windowY + 480 - 31);
			frames(2);
		}
		frames(20);
		// Box2D angles grow counter-clockwise, so a rise of more than 5e-4 rad means the frame
		// tilts its front upward.
		assertTrue("the knob dragged left leans the bike back", call(() -> w.bike.frame.getAngle()) > rest + 5e-4f);
		release();

		tap(760, 450);
		assertEquals(PAUSE, state(level));
		float x = call(() -> w.bike.getFrameX());
		frames(30);
		// Exact equality: a paused world does not step at all.
		assertEquals("paused play stands still", x, call(() -> w.bike.getFrameX()), 0);
		tap(400, 250);
		assertEquals("resume", PLAY, state(level));
		key(Input.Keys.ESCAPE);
		assertEquals(PAUSE, state(level));
		key(Input.Keys.ESCAPE);
		assertEquals(PLAY, state(level));
		run(game::pause);
		// game.pause(), as when the window loses focus, puts the level into PAUSE.
		assertEquals("the app losing focus pauses", PAUSE, state(level));
		tap(120, 240);
		assertTrue("rate opens the prompt", call(SpriteAssets.instance.ratePrompt::isVisible));
		key(Input.Keys.ESCAPE);
		// The in-house ad controller is switched off first, so only the more button can switch it
		// on.
		run(() -> AdManager.getInstance().controller.setEnabled(false));
		tap(680, 240);
		assertTrue("more asks for the in-house ads", call(() -> AdManager.getInstance().controller.enabled));
		tap(300, 180);
		assertEquals("restart", INTRO, state(level));

		key(Input.Keys.ESCAPE);
		tap(760, 450);
		// From level index 1 this tap opens level index 2; from level index 2 the same tap leads
		// to level select.
		tap(500, 180);
		waitFor(() -> scene() instanceof LevelScreen && scene() != level, 5);
		LevelScreen next = (LevelScreen) scene();
		assertEquals("next opens level 3", 2, (int) field(next, "levelIndex"));
		waitFor(() -> !is(next, LOADING), 5);
		key(Input.Keys.ESCAPE);
		tap(760, 450);
		tap(500, 180);
		waitFor(() -> scene() instanceof LevelSelectScreen, 5);

		play(0, 2);
		key(Input.Keys.ESCAPE);
		tap(760, 450);
		// This pause panel tap goes to level select.
		tap(400, 180);
		waitFor(() -> scene() instanceof LevelSelectScreen, 5);
		assertFalse("menu leaves the in-house ads off", call(() -> AdManager.getInstance().controller.enabled));
	}

	/** Each obstacle body of the world as {left, right, x of its highest point, top}. */
	static float[][] obstacles(GameWorld w) {
		Array<Body> bodies = new Array<>();
		w.world.getBodies(bodies);
		Array<float[]> out = new Array<>();
		Vector2 v = new Vector2();
		for (Body b : bodies) {
			// Bodies whose user data is "ob" and whose first fixture is a polygon count as
			// obstacles; each is reduced to world-space bounds.
			if (!"ob".equals(b.getUserData()) || !(b.getFixtureList().get(0).getShape() instanceof PolygonShape)) continue;
			PolygonShape shape = (PolygonShape) b.getFixtureList().get(0).getShape();
			float[] o = {Float.MAX_VALUE, -Float.MAX_VALUE, 0, -Float.MAX_VALUE};
			for (int i = 0; i < shape.getVertexCount(); i++) {
				shape.getVertex(i, v);
				Vector2 p = b.getWorldPoint(v);
				o[0] = Math.min(o[0], p.x);
				o[1] = Math.max(o[1], p.x);
				// Only a vertex higher by more than 1e-3 replaces the top, so among vertices level
				// at the top, the first one found keeps its x.
				if (p.y > o[3] + 1e-3f) {
					o[2] = p.x;
					o[3] = p.y;
				}
			}
			out.add(o);
		}
		return out.toArray(float[].class);
	}

	@Test
	public void obstaclesComeFromTheLevelFileAndAMirroredRampFallsAway() throws Exception {
		// The world is built on the render thread outside any scene and disposed in finally, so
		// its Box2D world is freed even when an assert fails.
		GameWorld w = call(() -> new GameWorld(0, 2));
		try {
			// 6000 px becomes 100, which is 60 px per world unit.
			assertEquals("end at 6000 px", 100f, w.goalX, 0);
			assertEquals(5, w.bodyFactory.parts.size());
			float[][] bodies = call(() -> obstacles(w));
			assertEquals(5, bodies.length);
			// ramp x 1920 scaleX 4 rises to the right; ramp x 2280 scaleX -4 is its mirror, falling away.
			float[] up = null, down = null;
			for (float[] b : bodies) {
				// Ramps are told apart by left edge: centred at 1920 / 60 = 32 with width 4 gives
				// 30 to 34, and 2280 / 60 = 38 gives 36 to 40.
				if (Math.abs(b[0] - 30) < 1e-3f) up = b;
				if (Math.abs(b[0] - 36) < 1e-3f) down = b;
			}
			// The rising ramp's top, 1.7 high, is at its right edge 34; the mirrored ramp's top is
			// at its left edge 36.
			assertArrayEquals(new float[] {30, 34, 34, 1.7f}, up, 1e-3f);
			assertArrayEquals(new float[] {36, 40, 36, 1.7f}, down, 1e-3f);
			Rectangle r = w.bodyFactory.parts.get(3).sprite.getBoundingRectangle();
			// The flipped sprite covers the body: left 36, bottom 0.7, width 4 and height 1, so
			// its top meets the body's top at 1.7.
			assertArrayEquals("the sprite lies on its body", new float[] {36, 0.7f, 4, 1}, new float[] {r.x, r.y, r.width, r.height}, 1e-3f);
			assertTrue(w.bodyFactory.parts.get(3).sprite.isFlipX() && !w.bodyFactory.parts.get(1).sprite.isFlipX());
		} finally {
			run(w.world::dispose);
		}
	}
}
