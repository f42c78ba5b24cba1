package com.soldarex;

import com.engine.core.Scene;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Disposable;

public final class Transitions
{
	/**
	 * A transition which has the "from" screen fade
	 * out to black.
	 */
	public static final class FadeOut extends Transition
	{
		Color color = new Color();

		public FadeOut(float duration)
		{
			super(duration);
		}

		@Override
		public void play(Scene from, Scene to)
		{
			// The outgoing scene keeps updating beneath the overlay.
			from.update(Gdx.graphics.getDeltaTime());

			// Alpha climbs from 0 to 1 with progress, ending fully black.
			color.set(0.0F, 0.0F, 0.0F, getProgress());

			// Blending must be on for the alpha to apply; it is turned off again after drawing.
			Gdx.gl.glEnable(GL20.GL_BLEND);

			shapes.setColor(color);
			shapes.begin(ShapeRenderer.ShapeType.Filled);
			// width and height are the screen size when the transition was built.
			shapes.rect(0, 0, width, height);
			shapes.end();

			Gdx.gl.glDisable(GL20.GL_BLEND);

			from.afterFadeOut();
		}
	}

	/**
	 * A transition which has the "to" screen fade in from black.
	 */
	public static final class FadeIn extends Transition
	{
		Color color = new Color();

		public FadeIn(float duration)
		{
			super(duration);
		}

		@Override
		public void play(Scene from, Scene to)
		{
			to.update(Gdx.graphics.getDeltaTime());

			// Alpha falls from 1 to 0, uncovering the incoming scene.
			color.set(0.0F, 0.0F, 0.0F, 1.0F - getProgress());

			Gdx.gl.glEnable(GL20.GL_BLEND);

			shapes.setColor(color);
			shapes.begin(ShapeRenderer.ShapeType.Filled);
			shapes.rect(0, 0, width, height);
			shapes.end();

			Gdx.gl.glDisable(GL20.GL_BLEND);

			to.afterFadeIn();
		}
	}

	public static class Transition implements Disposable
	{
		TransitionTimer timer;

		public ShapeRenderer shapes;

		public final float width, height;

		public Transition(float duration)
		{
			shapes = new ShapeRenderer();

			width = Gdx.graphics.getWidth();
			height = Gdx.graphics.getHeight();

			timer = new TransitionTimer();
			timer.duration = duration;
			timer.elapsed = 0.0f;
			timer.finished = false;
		}

		/**
		 * Get the value of the transition. It will range from 0 to 1
		 * and can be used if you want to fade in, fade out, draw
		 * at a relative distance, etc.
		 *
		 * @return The value of the transition.
		 */
		protected final float getProgress()
		{
			// A zero duration counts as complete rather than dividing by zero. An elapsed time of
			// 0.25 out of 0.5 gives 0.5.
			return timer.duration == 0 ? 1 : timer.elapsed
				/ timer.duration;
		}

		public void play(Scene from, Scene to)
		{
		}

		@Override
		public void dispose()
		{
			shapes.dispose();
		}
	}
}
