// Stand-in for the tween engine's base tween, under the obfuscated name the code uses (a.a.a_2),
// written from its callers (MenuScreen steps and removes these; RiderIntro starts them): a timed
// animation that a manager (a.a.g) holds and steps.
package a.a;

public abstract class a_2 {

	/** Finished: the whole duration has run. */
	public boolean e;
	/** Killed: stopped before its end. */
	public boolean f;
	/** Auto-remove: the manager drops it once it is finished or killed. */
	public boolean g = true;

	protected float duration;
	private float time;
	private boolean started;

	/** Advances by delta seconds (backwards when negative) and writes the values it reached. */
	public void a(float delta) {
		if (e || f) return;
		if (!started) {
			started = true;
			begin();
		}
		time = Math.max(0f, Math.min(duration, time + delta));
		apply(duration > 0f ? time / duration : 1f);
		if (time >= duration) e = true;
	}

	/** Frees it: back to a fresh state, ready to be set up again. */
	public void c() {
		e = f = started = false;
		g = true;
		duration = time = 0f;
	}

	/** Called on the first step, before any value is written. */
	protected abstract void begin();

	/** Writes the values for progress 0..1 of the duration. */
	protected abstract void apply(float progress);
}
