package com.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.framework.billing.Store;
import com.ui.core.GameContext;

/**
 * The base class of every screen. The SceneManager updates, draws and feeds input to the current
 * scene: touch coordinates are unprojected through stage into touchPoint before each touch hook.
 */
public abstract class Scene {

	/** The shared batch. The manager sets its projection to stage before render. */
	public SpriteBatch batch;

	/** The scene's UI camera. */
	public UiCamera stage;

	/** The current touch in UI units; the same object as GameContext.touchPoint. */
	public Vector3 touchPoint;

	/** The owning scene manager. */
	public SceneManager manager;

	/** Half the UI size, set by refreshLayout before layout. */
	public float centerX, centerY;

	/** Configuration values of the scene. */
	public String sizeMode, transitionDirection, verticalAlign, horizontalAlign;

	/** Set once onEnter has run. */
	boolean entered;

	public Scene() {
		batch = GameContext.batch;
		manager = GameContext.sceneManager;
		touchPoint = GameContext.touchPoint;
		stage = new UiCamera();
	}

	/** Per-frame logic. */
	public void update(float delta) {
	}

	/** Draws the scene. */
	public void render(float delta) {
	}

	/** BACK or ESCAPE; true when handled. */
	public boolean goBack() {
		return false;
	}

	/** A touch went down; its position is in touchPoint. True when consumed. */
	public boolean touchDown(int pointer) {
		return false;
	}

	public boolean touchUp(int pointer) {
		return false;
	}

	public boolean touchDragged(int pointer) {
		return false;
	}

	/** Places the widgets for the current viewport. */
	public void layout() {
	}

	/** The scene becomes the displayed one. */
	public void onShow() {
	}

	/** The scene stops being displayed. */
	public void onHide() {
	}

	/** Runs once, the first time the scene is displayed. */
	public void onEnter() {
	}

	public void pause() {
	}

	public void resume() {
	}

	/** Called once the scene has been replaced. */
	public void dispose() {
	}

	/** Rereads shared state after the app resumes. */
	public void refresh() {
	}

	/** Called on each frame of a fade out from this scene. */
	public void afterFadeOut() {
	}

	/** Called on each frame of a fade in to this scene. */
	public void afterFadeIn() {
	}

	public boolean isUpdatable() {
		return true;
	}

	public boolean isDrawable() {
		return true;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isPaused() {
		return false;
	}

	/** True for the splash scene that loads the assets. */
	public boolean isLoading() {
		return false;
	}

	public boolean isSoundOff() {
		return false;
	}

	public boolean usesMusic() {
		return false;
	}

	public boolean keepsAudio() {
		return true;
	}

	public boolean isBlocking() {
		return false;
	}

	public boolean isModal() {
		return false;
	}

	public boolean isOverlay() {
		return false;
	}

	/** When false the manager does not forward the app's pause. */
	public boolean isPausable() {
		return true;
	}

	public boolean isMenu() {
		return false;
	}

	public boolean canExit() {
		return false;
	}

	public void clearScreen() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** Fits stage to the screen, sets centerX/centerY and the shared viewport size, then lays out. */
	public void refreshLayout() {
		stage.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		centerX = stage.width / 2;
		centerY = stage.height / 2;
		GameContext.viewportWidth = stage.width;
		GameContext.viewportHeight = stage.height;
		layout();
	}

	public void updateCamera() {
		stage.update();
	}

	public void syncWorld() {
		updateCamera();
	}

	/** A banner may show over this scene unless ads were removed. */
	public boolean shouldShowBanner() {
		return !Store.instance().purchases.adFree;
	}

	/** Makes sure the manager receives the input. */
	public void initInput() {
		if (manager != null) Gdx.input.setInputProcessor(manager);
	}

	/** Removes the input handlers this scene attached to the manager. */
	public void detach() {
		if (manager != null) manager.removeProcessorsOf(this);
	}

	/** Whether the game session runs (created, not paused or disposed). */
	public static final class Session {

		static boolean active;

		public static boolean isActive() {
			return active;
		}
	}
}
