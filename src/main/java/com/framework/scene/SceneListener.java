package com.framework.scene;

/**
 * What the scene manager tells the platform: the place the player is at and the loading state.
 */
public interface SceneListener {

	void notifyPlace(String place);

	void setLoading(boolean loading);
}
