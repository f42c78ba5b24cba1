package com.soldarex;

/**
 * The clock of one transition: its length, the time played so far and whether it has ended.
 */
public final class TransitionTimer
{
	float duration, elapsed;

	boolean finished;
}
