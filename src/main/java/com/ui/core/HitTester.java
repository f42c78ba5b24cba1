package com.ui.core;

import com.badlogic.gdx.math.Rectangle;

/**
 * Hit tests for touch handling.
 */
public final class HitTester {

	/** True when the point lies inside the rectangle, edges included. */
	public static boolean contains(Rectangle r, float x, float y) {
		return r.contains(x, y);
	}

	private HitTester() {
	}
}
