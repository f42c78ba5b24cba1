package com.gw.studioz.bike.mania;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector3;
import com.engine.core.Scene;
import com.engine.core.SceneManager;
import com.gw.studioz.bike.mania.ads.AdPlatform;
import com.gw.studioz.bike.mania.screen.MenuScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the desktop game as DesktopLauncher does (an 800x480 Lwjgl3Application with
 * new BikeGame()), once per test JVM, in a real window (under Xvfb here), with its preferences in a
 * fresh folder, and drives it on its render thread through the game's own input dispatch.
 */
final class DesktopGame {

	static File prefsDir;
	static BikeGame game;
	private static volatile Throwable failure;

	private DesktopGame() {
	}

	/** Starts the game and waits until the main menu is shown. */
	static synchronized BikeGame start() throws Exception {
		return start(null);
	}

	/** Starts the game as start() does, with the given platform instead of DefaultPlatform (null: DefaultPlatform). */
	static synchronized BikeGame start(AdPlatform platform) throws Exception {
		if (game != null) return game;
		prefsDir = java.nio.file.Files.createTempDirectory("bike-prefs").toFile();
		game = platform == null ? new BikeGame() : new BikeGame(platform);
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
		Thread thread = new Thread(() -> {
			try {
				new Lwjgl3Application(game, config);
			} catch (Throwable e) {
				failure = e;
			}
		}, "desktop-game");
		thread.setDaemon(true);
		thread.start();
		waitFor(() -> scene() instanceof MenuScreen, 60);
		return game;
	}

	/** Runs the call on the render thread, between two frames, and returns its result. */
	static <T> T call(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) {
				error.set(e);
			}
			done.countDown();
		});
		if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("render thread stalled", failure);
		if (error.get() instanceof Exception) throw (Exception) error.get();
		if (error.get() != null) throw new AssertionError(error.get());
		return result.get();
	}

	static void run(Runnable runnable) throws Exception {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Lets the game render and update n frames. */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) run(() -> { });
	}

	/** Waits until the condition, read on the render thread, holds. */
	static void waitFor(BooleanSupplier condition, float seconds) throws Exception {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			if (failure != null) throw new AssertionError("the game stopped", failure);
			if (Gdx.app != null && call(condition::getAsBoolean)) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out", failure);
	}

	/** The scene that gets the input (a transition while scenes switch). */
	static Scene scene() {
		try {
			Field field = SceneManager.class.getDeclaredField("current");
			field.setAccessible(true);
			return (Scene) field.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Switches to the scene as the game does, and waits until it gets the input. */
	static <T extends Scene> T show(Callable<T> make) throws Exception {
		T next = call(make);
		run(() -> game.setScene(next));
		waitFor(() -> scene() == next, 10);
		return next;
	}

	private static int[] screen(float x, float y) {
		Vector3 p = scene().stage.project(new Vector3(x, y, 0));
		return new int[] {Math.round(p.x), Math.round(Gdx.graphics.getHeight() - p.y)};
	}

	/** Presses at (x, y) in the scene's 800x480 UI space. */
	static void down(float x, float y) throws Exception {
		run(() -> {
			int[] s = screen(x, y);
			game.touchDown(s[0], s[1], 0, 0);
		});
	}

	static void drag(float x, float y) throws Exception {
		run(() -> {
			int[] s = screen(x, y);
			game.touchDragged(s[0], s[1], 0);
		});
	}

	static void up(float x, float y) throws Exception {
		run(() -> {
			int[] s = screen(x, y);
			game.touchUp(s[0], s[1], 0, 0);
		});
	}

	/** A tap: down, a frame, up, a frame. */
	static void tap(float x, float y) throws Exception {
		down(x, y);
		frames(1);
		up(x, y);
		frames(1);
	}

	static void key(int keycode) throws Exception {
		run(() -> game.keyDown(keycode));
		frames(1);
	}
}
