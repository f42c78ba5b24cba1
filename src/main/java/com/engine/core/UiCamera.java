package com.engine.core;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The camera of a scene's UI. By default it shows the virtual 800x480 space stretched over the
 * screen, with (0,0) at the bottom-left corner. After setVirtualWidth the width stays fixed and
 * the height follows the screen's aspect ratio.
 */
public class UiCamera extends OrthographicCamera {

	public static final float VIRTUAL_WIDTH = 800f, VIRTUAL_HEIGHT = 480f;

	/** The size of the visible space, in UI units. */
	public float width = VIRTUAL_WIDTH, height = VIRTUAL_HEIGHT;

	/** The fixed width given to setVirtualWidth, or 0 for the plain 800x480 space. */
	private float fixedWidth;

	private int screenWidth, screenHeight;

	public UiCamera() {
		super(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		apply();
	}

	public void setVirtualWidth(float w) {
		fixedWidth = w;
		apply();
	}

	/** Fits the camera to a screen of the given size in pixels. */
	public void resize(int screenW, int screenH) {
		screenWidth = screenW;
		screenHeight = screenH;
		apply();
	}

	private void apply() {
		if (fixedWidth > 0) {
			width = fixedWidth;
			height = screenWidth > 0 && screenHeight > 0 ? fixedWidth * screenHeight / screenWidth : VIRTUAL_HEIGHT;
		} else {
			width = VIRTUAL_WIDTH;
			height = VIRTUAL_HEIGHT;
		}
		viewportWidth = width;
		viewportHeight = height;
		position.set(width / 2, height / 2, 0);
		update();
	}
}
