// Stand-in for the tween engine's quadratic easing, under the obfuscated name the code uses
// (a.a.a.b): a = ease out (fast start, gentle stop).
package a.a.a;

public abstract class b implements Easing {

	public static final b a = new b() {
		@Override
		public float apply(float t) {
			return t * (2f - t);
		}
	};
}
