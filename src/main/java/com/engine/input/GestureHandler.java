package com.engine.input;

import com.badlogic.gdx.input.GestureDetector;
import com.engine.core.SceneManager;

/**
 * Gesture callbacks (pan, tap, ...) that reach a scene once attached to the scene manager. The
 * manager removes them again when the scene they were attached for is replaced.
 */
public class GestureHandler extends GestureDetector.GestureAdapter {

	private GestureDetector detector;

	public void attach(SceneManager manager) {
		if (detector == null) detector = new GestureDetector(this);
		if (!manager.getProcessors().contains(detector, true)) manager.addProcessor(detector);
	}

	public void detach(SceneManager manager) {
		if (detector != null) manager.removeProcessor(detector);
	}
}
