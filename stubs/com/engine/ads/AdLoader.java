// Stand-in for the in-house cross-promotion ad service's loader: requests an ad of a type for a
// unit. There is no ad server, so the request is answered at once, without the client: the unit's
// ad is ready (with no content to draw).
package com.engine.ads;

import com.badlogic.gdx.Net;
import com.engine.ads.unit.AdUnit;
import com.framework.ads.AdListener.AdType;

public final class AdLoader {

	public AdLoader(Net client) {
	}

	public void load(AdType type, AdUnit.LoadListener listener) {
		listener.loaded(type);
	}
}
