package com.gw.studioz.bike.mania.data;

import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor of a vector: the two animated values are its x and y.
 */
public final class Vector2Loader implements TweenAccessor<Vector2> {

	@Override
	public int getValues(Vector2 vector, int type, float[] values) {
		values[0] = vector.x;
		values[1] = vector.y;
		return 2;
	}

	@Override
	public void setValues(Vector2 vector, int type, float[] values) {
		vector.set(values[0], values[1]);
	}
}
