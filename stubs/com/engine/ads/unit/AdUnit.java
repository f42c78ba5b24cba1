// Stand-in for the in-house cross-promotion ad service's ad unit: the base of its banner, icon,
// more-games and full-screen ads. A unit's ad is ready once its loader answered a request through
// the unit's LoadListener.
package com.engine.ads.unit;

import com.engine.ads.AdLoader;
import com.framework.ads.AdListener.AdType;

public abstract class AdUnit {

	public AdLoader loader;
	/** The type of the ad that is ready, or null when none is. */
	public AdType ready;

	public class LoadListener {

		public void loaded(AdType type) {
			ready = type;
		}
	}
}
