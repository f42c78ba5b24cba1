/*
 * Sends rating prompts, ad enabling and top-banner placement either to the platform handler or to
 * the shared AdManager singleton. showRate works on an instance that holds the handler taken from
 * BikeGame, while the banner and enable helpers are static and act on AdManager directly.
 */
package com.gw.studioz.bike.mania.ads;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.framework.ads.AdManager;
import com.engine.layout.Aligner.Anchor;
import com.ui.core.GameContext;
import com.gw.studioz.bike.mania.BikeGame;
import com.gw.studioz.bike.mania.GameState;

public final class AdSettings {

	public GameState gameState;
	public int counter;
	public final AdPlatform platform = BikeGame.platformHandler;

	public final void showRate() {
		// Only Android asks the platform for its rate dialog; every other application type shows
		// the AdManager popup instead.
		if (Gdx.app.getType().equals(Application.ApplicationType.Android))
			platform.showRateDialog();
		else
			AdManager.getInstance().popup.show(true);
	}

	public static void setEnabled(boolean enabled) {
		AdManager.getInstance().controller.setEnabled(enabled);
	}

	public static void showBanner(boolean visible, String orientation) {
		// orientation must be non-null; an empty string anchors the banner by its centre, any
		// other value by its left edge, both at the top and at the viewport centre.
		if (orientation.equals("")) {
			AdManager.getInstance().topBanner.setPosition(Anchor.CENTER, Anchor.TOP,
					GameContext.viewportWidth / 2f, GameContext.viewportHeight / 2f);
		} else {
			AdManager.getInstance().topBanner.setPosition(Anchor.LEFT,
					Anchor.TOP, GameContext.viewportWidth / 2f,
					GameContext.viewportHeight / 2f);
		}
		AdManager.getInstance().topBanner.setVisible(visible);
	}

}
