// Stand-in for the tween engine's tween, under the obfuscated names the code uses (a.a.c; j the
// easing, k and l the waypoints, i_4 their limit), written from its caller (RiderIntro). It moves
// two values of its target, read and written through the loader registered for the target's class
// in motion.core.MotionManager, from the values they have when it starts to the given ones over
// its duration: eased by j (linear when none), and through the waypoints on a smooth
// (Catmull-Rom) curve when there are any.
package a.a;

import a.a.a.Easing;
import motion.core.MotionManager;

public final class c extends a_2 {

	/** The most waypoints a tween takes. */
	public static int i_4 = MotionManager.WAYPOINTS_LIMIT;

	public Easing j;
	/** How many waypoints are in l. */
	public int k;
	/** The waypoints, two values each. */
	public float[] l = new float[2 * i_4];

	private Object target;
	private MotionManager.Loader<Object> loader;
	private int count;
	private final float[] from = new float[2], to = new float[2], values = new float[2];
	private final float[] path = new float[i_4 + 2];

	/** A tween of target over duration seconds. */
	public static c a(Object target, float duration) {
		c tween = new c();
		tween.target = target;
		tween.loader = MotionManager.loaderFor(target.getClass());
		tween.duration = duration;
		return tween;
	}

	/** Sets the end values. */
	public c a(float value0, float value1) {
		to[0] = value0;
		to[1] = value1;
		return this;
	}

	/** Starts it in manager. */
	public c a(g manager) {
		manager.a.add(this);
		return this;
	}

	@Override
	protected void begin() {
		count = loader.getValues(target, 0, from);
	}

	@Override
	protected void apply(float progress) {
		float t = j == null ? progress : j.apply(progress);
		for (int v = 0; v < count; v++) {
			if (k == 0) {
				values[v] = from[v] + (to[v] - from[v]) * t;
			} else {
				path[0] = from[v];
				for (int w = 0; w < k; w++) path[w + 1] = l[w * 2 + v];
				path[k + 1] = to[v];
				values[v] = curve(path, k + 2, t);
			}
		}
		loader.setValues(target, 0, values);
	}

	/** The Catmull-Rom curve through the n points p at t in 0..1. */
	private static float curve(float[] p, int n, float t) {
		int s = Math.max(0, Math.min(n - 2, (int) (t * (n - 1))));
		float u = t * (n - 1) - s;
		float p0 = p[Math.max(s - 1, 0)], p1 = p[s], p2 = p[s + 1], p3 = p[Math.min(s + 2, n - 1)];
		return 0.5f * (2f * p1 + (p2 - p0) * u + (2f * p0 - 5f * p1 + 4f * p2 - p3) * u * u
				+ (3f * p1 - p0 - 3f * p2 + p3) * u * u * u);
	}

	@Override
	public void c() {
		super.c();
		target = null;
		loader = null;
		j = null;
		k = count = 0;
	}
}
