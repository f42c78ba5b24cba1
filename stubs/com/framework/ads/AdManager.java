// Stand-in for the in-house cross-promotion ad service's manager (a singleton): its ad units (top
// and bottom banner, icon, more-games, full screen), the client its loaders fetch with and the
// controller that switches the ads on and off. There is no ad server, so the units draw nothing;
// they keep their state (see com.engine.ads.unit).
package com.framework.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.engine.ads.AdController;
import com.engine.ads.unit.BannerAd;
import com.engine.ads.unit.FullscreenAd;
import com.engine.ads.unit.IconAd;
import com.engine.ads.unit.MoreGamesAd;

public final class AdManager {

	private static AdManager instance;

	public final BannerAd topBanner = new BannerAd();
	public final BannerAd bottomBanner = new BannerAd();
	public final IconAd icon = new IconAd();
	public final MoreGamesAd more = new MoreGamesAd();
	public final FullscreenAd fullscreen = new FullscreenAd();
	/** The same full-screen ad, under the name the platform code uses for it. */
	public final FullscreenAd popup = fullscreen;
	public final AdController controller = new AdController();
	/** The HTTP client of the running application. */
	public final Net client = Gdx.net;

	private AdManager() {
	}

	public static void createInstance() {
		instance = new AdManager();
	}

	public static AdManager getInstance() {
		return instance;
	}
}
