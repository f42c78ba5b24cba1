package com.ui.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.engine.core.SceneManager;
import com.engine.core.UiCamera;

/**
 * Globals shared by the framework, the widgets and the screens.
 */
public final class GameContext {

	/** The one batch everything draws with. */
	public static SpriteBatch batch;

	/** The touch being dispatched, unprojected into the receiving scene's UI space. */
	public static final Vector3 touchPoint = new Vector3();

	/** The pointer index of the touch being dispatched. */
	public static int primaryPointer;

	/** The size of the displayed scene's UI space. */
	public static float viewportWidth = UiCamera.VIRTUAL_WIDTH, viewportHeight = UiCamera.VIRTUAL_HEIGHT;

	public static SceneManager sceneManager;

	private GameContext() {
	}
}
