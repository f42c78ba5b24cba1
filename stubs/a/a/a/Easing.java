// Stand-in for the tween engine's easing equation (the type of a.a.c.j): maps the share of time
// run, 0..1, to the share of the way gone.
package a.a.a;

public interface Easing {

	float apply(float t);
}
