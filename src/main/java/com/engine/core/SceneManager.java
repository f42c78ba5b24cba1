package com.engine.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.framework.scene.SceneListener;
import com.soldarex.TransitionSequence;
import com.soldarex.Transitions;
import com.soldarex.Transitions.Transition;
import com.ui.core.GameContext;

import java.util.ArrayList;

/**
 * The application: it runs the current scene, switches scenes with a fade, draws the popup
 * overlays over the displayed scene and dispatches the input. Input processors added to it (the
 * gesture detectors) get the events after the overlays and the scene.
 */
public abstract class SceneManager extends InputMultiplexer implements ApplicationListener {

	/** Length of each half of the fade between two scenes, in seconds. */
	public static final float FADE_TIME = 0.3f;

	private static SceneManager instance;

	public final SceneListener listener;

	/** The scene that is updated and gets the input; a TransitionSequence during a switch. */
	protected Scene current;

	/** The scene that is drawn. */
	protected Scene shown;

	private final SnapshotArray<Scene> overlays = new SnapshotArray<Scene>(Scene.class);

	/** The pointers whose touch went down on an overlay; their events stay with the overlays. */
	private final IntSet captured = new IntSet();

	/** The scene each added input processor belongs to, so they leave with it. */
	private final ObjectMap<InputProcessor, Scene> owners = new ObjectMap<InputProcessor, Scene>();

	public SceneManager(SceneListener listener) {
		this.listener = listener;
	}

	public abstract Scene getStartScene();

	@Override
	public void create() {
		if (GameContext.batch == null) GameContext.batch = new SpriteBatch();
		GameContext.sceneManager = this;
		instance = this;
		Settings.desktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		Scene.Session.active = true;
		setScene(getStartScene(), false);
	}

	/** Switches to the scene with a fade out and in. Requests during a switch are ignored. */
	public void setScene(Scene next) {
		if (current instanceof TransitionSequence || next == null || next == shown) return;
		if (shown == null) {
			setScene(next, false);
			return;
		}
		ArrayList<Transition> fades = new ArrayList<Transition>();
		if (shown.isLoading()) {
			// The loading scene builds its successor on every update, so it is left at once and
			// only the fade in plays.
			show(next);
			fades.add(new Transitions.FadeIn(FADE_TIME));
			current = new TransitionSequence(next, next, fades);
		} else {
			fades.add(new Transitions.FadeOut(FADE_TIME));
			fades.add(new Transitions.FadeIn(FADE_TIME));
			current = new TransitionSequence(shown, next, fades);
		}
	}

	/** Makes the scene current and displays it at once, with no fade (transition is false). */
	public void setScene(Scene next, boolean transition) {
		current = next;
		show(next);
	}

	/** Displays the scene now; the current scene (a transition) keeps running. */
	public static void changeTo(Scene to) {
		instance.show(to);
	}

	private void show(Scene to) {
		if (to == shown) return;
		Scene old = shown;
		if (old != null) old.onHide();
		shown = to;
		if (!to.entered) {
			to.entered = true;
			to.onEnter();
		}
		to.refreshLayout();
		to.onShow();
		listener.setLoading(to.isLoading());
		if (old != null) {
			removeProcessorsOf(old);
			old.dispose();
		}
	}

	/** Draws the overlay above the displayed scene and gives it the input first. */
	public void addOverlay(Scene overlay) {
		if (!overlays.contains(overlay, true)) overlays.add(overlay);
	}

	public void removeOverlay(Scene overlay) {
		overlays.removeValue(overlay, true);
	}

	@Override
	public void addProcessor(InputProcessor processor) {
		super.addProcessor(processor);
		// During a switch the processor belongs to the incoming scene.
		Scene owner = current instanceof TransitionSequence ? ((TransitionSequence) current).to : shown;
		if (owner != null) owners.put(processor, owner);
	}

	@Override
	public void removeProcessor(InputProcessor processor) {
		super.removeProcessor(processor);
		owners.remove(processor);
	}

	/** Removes the input processors added while the scene was the displayed or incoming one. */
	public void removeProcessorsOf(Scene scene) {
		Array<InputProcessor> gone = new Array<InputProcessor>();
		for (ObjectMap.Entry<InputProcessor, Scene> e : owners) {
			if (e.value == scene) gone.add(e.key);
		}
		for (InputProcessor p : gone) removeProcessor(p);
	}

	@Override
	public void render() {
		if (current == null) return;
		float delta = Gdx.graphics.getDeltaTime();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		SpriteBatch batch = GameContext.batch;
		batch.setProjectionMatrix(shown.stage.combined);
		if (current.isDrawable()) shown.render(delta);
		Scene[] items = overlays.begin();
		for (int i = 0, n = overlays.size; i < n; i++) {
			Scene overlay = items[i];
			batch.setProjectionMatrix(overlay.stage.combined);
			batch.begin();
			overlay.render(delta);
			batch.end();
		}
		overlays.end();
		// Updated after drawing: a transition draws its fade over the scenes as it updates.
		if (current.isUpdatable() && !current.isPaused()) current.update(delta);
	}

	@Override
	public void resize(int width, int height) {
		if (shown == null) return;
		shown.refreshLayout();
		Scene[] items = overlays.begin();
		for (int i = 0, n = overlays.size; i < n; i++) items[i].refreshLayout();
		overlays.end();
	}

	@Override
	public void pause() {
		Scene.Session.active = false;
		if (current != null && current.isPausable()) current.pause();
	}

	@Override
	public void resume() {
		Scene.Session.active = true;
		if (current == null) return;
		current.resume();
		current.refresh();
	}

	@Override
	public void dispose() {
		Scene.Session.active = false;
		if (current != null) current.dispose();
		if (shown != null && shown != current) shown.dispose();
		if (GameContext.batch != null) GameContext.batch.dispose();
	}

	/** Unprojects the touch through the scene's camera into the shared touch point. */
	private void point(Scene scene, int screenX, int screenY, int pointer) {
		GameContext.primaryPointer = pointer;
		scene.stage.unproject(GameContext.touchPoint.set(screenX, screenY, 0));
	}

	/** kind: 0 down, 1 dragged, 2 up. The topmost overlay is asked first. */
	private boolean toOverlays(int kind, int screenX, int screenY, int pointer) {
		Scene[] items = overlays.begin();
		try {
			for (int i = overlays.size - 1; i >= 0; i--) {
				Scene overlay = items[i];
				point(overlay, screenX, screenY, pointer);
				boolean used = kind == 0 ? overlay.touchDown(pointer) : kind == 1 ? overlay.touchDragged(pointer) : overlay.touchUp(pointer);
				if (used) return true;
			}
			return false;
		} finally {
			overlays.end();
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (current == null) return false;
		if (toOverlays(0, screenX, screenY, pointer)) {
			captured.add(pointer);
			return true;
		}
		point(current, screenX, screenY, pointer);
		boolean used = current.touchDown(pointer);
		return super.touchDown(screenX, screenY, pointer, button) || used;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (current == null) return false;
		if (toOverlays(1, screenX, screenY, pointer) || captured.contains(pointer)) return true;
		point(current, screenX, screenY, pointer);
		boolean used = current.touchDragged(pointer);
		return super.touchDragged(screenX, screenY, pointer) || used;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (current == null) return false;
		Settings.tapCount++;
		boolean wasCaptured = captured.remove(pointer);
		if (toOverlays(2, screenX, screenY, pointer) || wasCaptured) return true;
		point(current, screenX, screenY, pointer);
		boolean used = current.touchUp(pointer);
		return super.touchUp(screenX, screenY, pointer, button) || used;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (current != null && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
			goBack();
			return true;
		}
		return super.keyDown(keycode);
	}

	/** BACK goes to the topmost overlay that handles it, else to the current scene. */
	private void goBack() {
		Scene[] items = overlays.begin();
		try {
			for (int i = overlays.size - 1; i >= 0; i--) {
				if (items[i].goBack()) return;
			}
		} finally {
			overlays.end();
		}
		current.goBack();
	}
}
