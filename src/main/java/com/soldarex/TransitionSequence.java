/*
 * Scene that plays a list of transitions one after another between two scenes, on each update
 * advancing the current transition's timer by the frame delta, clamping it at its duration and
 * calling its play. When a timer finishes the index moves on; once it passes the end of the list,
 * every transition is disposed and the manager is set to the destination scene. The finished flag
 * switches the update, draw, visibility and pause queries from delegating to the source scene to
 * delegating to the destination.
 */
package com.soldarex;

import com.engine.core.Scene;
import com.engine.core.SceneManager;
import com.soldarex.Transitions.Transition;

import java.util.ArrayList;

public final class TransitionSequence extends Scene
{
	public Scene from;
	public Scene to;

	public ArrayList<Transition> transitions;

	private int index;

	private boolean finished;

	public TransitionSequence(Scene from, Scene to,
		ArrayList<Transition> transitions)
	{
		this.from = from;
		this.to = to;

		this.transitions = transitions;

		index = 0;

		stage = this.from.stage;

	}

	@Override
	public void update(float delta)
	{
		if(index >= transitions.size())
		{
			for(Transition transition : transitions)
				transition.dispose();
			manager.setScene(to, false);
		}
		else
		{
			// Advance the timer of the current transition
			TransitionTimer timer = transitions.get(index).timer;
			if(!timer.finished)
			{
				timer.elapsed += delta;

				if(timer.elapsed >= timer.duration)
				{
					timer.elapsed = timer.duration;
					timer.finished = true;
				}
			}

			transitions.get(index).play(from, to);

			if(transitions.get(index).timer.finished)
			{
				++index;

				// With three transitions this fires when the second one finishes (index becomes
				// 2); with a single transition, when that one finishes.
				if(index == (transitions.size() > 1 ? transitions.size() - 1 : 1))
				{
					// Flag the transition as finished, and switch to our
					// intended destination.
					finished = true;
					SceneManager.changeTo(to);
				}
			}
		}
	}

	@Override
	public void onEnter()
	{
	}

	@Override
	public boolean isUpdatable()
	{
		if(!finished)
		{
			return from.isUpdatable();
		}
		else
		{
			return to.isUpdatable();
		}
	}

	@Override
	public boolean isDrawable()
	{
		if(!finished)
		{
			return from.isDrawable();
		}
		else
		{
			return to.isDrawable();
		}
	}

	@Override
	public boolean isVisible()
	{
		if(!finished)
			return from.isVisible();
		else
			return to.isVisible();
	}

	@Override
	public boolean isPaused()
	{
		if(!finished)
		{
			return from.isPaused();
		}
		else
		{
			return to.isPaused();
		}
	}
}
