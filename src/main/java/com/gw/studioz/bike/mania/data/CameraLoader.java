package com.gw.studioz.bike.mania.data;

import com.badlogic.gdx.graphics.OrthographicCamera;
import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor of a camera: the two animated values are its position's x and y. The caller
 * updates the camera after the tweens are stepped.
 */
public final class CameraLoader implements TweenAccessor<OrthographicCamera> {

	@Override
	public int getValues(OrthographicCamera camera, int type, float[] values) {
		values[0] = camera.position.x;
		values[1] = camera.position.y;
		return 2;
	}

	@Override
	public void setValues(OrthographicCamera camera, int type, float[] values) {
		camera.position.x = values[0];
		camera.position.y = values[1];
	}
}
