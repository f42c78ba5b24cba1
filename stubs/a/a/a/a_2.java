// Stand-in for the tween engine's sine easing, under the obfuscated name the code uses
// (a.a.a.a_2): b = ease in and out (gentle start and stop).
package a.a.a;

public abstract class a_2 implements Easing {

	public static final a_2 b = new a_2() {
		@Override
		public float apply(float t) {
			return (float) (1.0 - Math.cos(Math.PI * t)) / 2f;
		}
	};
}
