package com.framework.graphics.animation;

import com.badlogic.gdx.math.MathUtils;

/**
 * A run of frames shown for a fixed time each. shiftBy moves the animation to a point in time:
 * it sets position to the frame shown then and returns the scale of a pulse that swells and
 * settles over the run.
 *
 * @param <T> the frame type
 */
public class FrameAnimation<T> {

	/** Plays once and stays on the last frame. */
	public static final int NONLOOPING = 1;

	/** Seconds each frame is shown. */
	public static final float FRAME_TIME = 0.2f;

	/** How far the pulse swells past scale 1. */
	public static final float PULSE = 0.15f;

	public final T[] items;

	/** The index of the frame shown at the time given to shiftBy. */
	public int position;

	public FrameAnimation(T[] items) {
		this.items = items;
	}

	public float shiftBy(float time, int mode) {
		int frame = (int) (time / FRAME_TIME);
		float run = FRAME_TIME * (items.length - 1);
		float progress;
		if (mode == NONLOOPING) {
			position = Math.min(items.length - 1, frame);
			progress = Math.min(time / run, 1f);
		} else {
			position = frame % items.length;
			progress = (time % run) / run;
		}
		return 1f + PULSE * MathUtils.sin(MathUtils.PI * progress);
	}
}
