/*
 * Sets up the game: the constructor stores the platform handler in a static field and sets the
 * preference tag and file name, create sets up the shared SpriteBatch before the scene manager's
 * own create runs, and the loading screen is the first scene. The no-argument constructor uses a
 * DefaultPlatform.
 */
package com.gw.studioz.bike.mania;

import com.ui.core.GameContext;
import com.engine.core.SceneManager;
import com.engine.core.Scene;
import com.engine.core.Settings;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.studioz.bike.mania.ads.AdPlatform;
import com.gw.studioz.bike.mania.ads.DefaultPlatform;
import com.gw.studioz.bike.mania.screen.LoadingScreen;

public final class BikeGame extends SceneManager {
 
	public static AdPlatform platformHandler;

	public BikeGame() {
		this(new DefaultPlatform());
	 }

	public BikeGame(AdPlatform api) {
		super(api);
		platformHandler = api;
		configurePreferences();
	}
 
    @Override
    public void create () {
        GameContext.batch= new SpriteBatch();
        super.create();
    }

	public static void configurePreferences() {
		Settings.gameTag = "mm";
		Settings.prefsName = "motomaniaPref";
	}

	@Override
	public Scene getStartScene() {
		return new LoadingScreen();
	}
}
