package com.raltaria;

/** An Animation stores a sequence of frames and picks the frame to show for a given state time.
 * Each frame is shown for a fixed frame duration. The animation either loops or stops on its last frame.
 * An Animation is not a drawable, it is just a utility class to help with keeping track of time.
 *
 * @param <T> the frame type */
public final class Animation<T>{
	/** Animation type for {@link Animation} that causes the animation to play once, and the result of issuing
	 * {@link Animation#getKeyFrame(float, int)} will remain the last frame once it reaches the end of the animation. */
	public static final int ANIMATION_NONLOOPING = 1;

	/** Animation type for {@link Animation} that causes the animation to loop indefinitely. */
	public static final int ANIMATION_LOOPING = 0;

	/** The index of the frame returned by the last call to {@link Animation#getKeyFrame(float, int)}. */
	public int frameIndex;

	/**
	 * A pending duration replaces frameDuration only when a call lands on frame 0, so the change
	 * starts with a fresh cycle.
	 */
	private float pendingDuration;
	private boolean pendingChange;

	private float frameDuration = 0.2f;
	public final T[] frames;

	/**
	 * The array is kept as passed, not copied. At least one frame is required: with none, looping
	 * divides by zero and non-looping indexes -1.
	 */
	public Animation(T ...frames){
		this.frames = frames;
	}

	/** Returns a frame based on the so called state time. This is the amount of seconds an object has spent in the state this
	 * Animation instance represents, e.g. running, jumping and so on. The mode specifies whether the animation is looping or not.
	 *
	 * @param stateTime the time of the state in seconds
	 * @param playMode the animation playback mode, eg. {@link Animation#ANIMATION_LOOPING}, {@link Animation#ANIMATION_NONLOOPING}
	 * @return the frame of animation for the given state time. */
	public final T getKeyFrame(float stateTime, int playMode){
		// The cast truncates toward zero. At 0.2 s per frame, stateTime 0.5 gives 2.5, so frame 2.
		frameIndex = (int)(stateTime / frameDuration);
		// Any mode other than ANIMATION_NONLOOPING wraps, so index 7 of 5 frames shows frame 2.
		if(playMode == ANIMATION_NONLOOPING) frameIndex = Math.min(frames.length - 1, frameIndex);
		else frameIndex %= frames.length;

		if(pendingChange && frameIndex == 0){ frameDuration = pendingDuration; pendingChange = false; }
		return frames[frameIndex];
	}
}
