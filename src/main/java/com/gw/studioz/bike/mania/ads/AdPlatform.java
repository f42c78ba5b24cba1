/*
 * Merges the ad, scene and service listener contracts into one platform type.
 */
package com.gw.studioz.bike.mania.ads;

import com.framework.ads.AdListener;
import com.framework.scene.SceneListener;
import com.framework.services.ServiceListener;

public interface AdPlatform extends AdListener, SceneListener, ServiceListener {
}
