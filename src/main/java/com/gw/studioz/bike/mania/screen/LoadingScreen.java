/*
 * Builds the startup scene. The constructor creates the shared game state, starts the ad loaders
 * and queues every game asset on an AssetManager. A splash atlas, loaded immediately, supplies a
 * logo and a progress bar. Each frame, render draws the logo and passes the manager's progress to
 * the bar, while update polls the manager. Once loading is finished, update registers tween
 * accessors, builds the shared SpriteAssets from the manager and switches to the menu scene.
 * update and render both rely on the fields the constructor sets.
 */
package com.gw.studioz.bike.mania.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.engine.ads.AdAssets;
import com.engine.ads.AdIconLayout;
import com.engine.ads.AdLoader;
import com.framework.ads.AdManager;
import com.framework.ui.dialog.PromptDialog;
import com.framework.ads.AdListener.AdType;
import com.engine.ads.unit.BannerAd;
import com.engine.ads.unit.FullscreenAd;
import com.engine.ads.unit.IconAd;
import com.engine.ads.unit.MoreGamesAd;
import com.engine.layout.Aligner;
import com.engine.notify.NotifySettings;
import com.engine.notify.Reminder;
import com.ui.core.GameContext;
import com.engine.core.Scene;
import com.raltaria.ProgressSprite;
import com.gw.studioz.bike.mania.BikeGame;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.RateCallback;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.ads.AdSettings;
import com.gw.studioz.bike.mania.data.CameraLoader;
import com.gw.studioz.bike.mania.data.Vector2Loader;
import com.gw.studioz.bike.mania.booster.BoosterScreen;
import aurelienribon.tweenengine.Tween;

public final class LoadingScreen extends Scene
{
	
	/**
	 * GameState.createInstance must run first, because every later getInstance call in this
	 * constructor reads the instance it creates.
	 */
	public LoadingScreen()
	{
		//Create the game state
		GameState.createInstance();

		//Init ad settings with the game state
		AdSettings adSettings = GameState.getInstance().adSettings;
        // The state is assigned before sendReferral is called.
        adSettings.gameState = GameState.getInstance();
        adSettings.platform.sendReferral();
        
        //both notification flags off at launch
        NotifySettings.soundEnabled = false;
        NotifySettings.vibrationEnabled = false;
		
		//reminder notification
		Reminder.instance = new Reminder("Come and drive today. Missing You !!! ", BikeGame.platformHandler);
		
		//set up ads
		AdManager.createInstance();
		AdManager adManager = AdManager.getInstance();
		// the banner is only loaded on desktop
		if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			BannerAd banner = adManager.topBanner;
			banner.loader = new AdLoader(adManager.client);
			banner.loader.load(AdType.GBBanner, banner.new LoadListener());
		}
		// Each ad unit gets its own loader on the shared ad client, plus a LoadListener inner
		// instance bound to that unit, so results go back to the right ad.
		IconAd icon = adManager.icon;
		icon.loader = new AdLoader(adManager.client);
		icon.loader.load(AdType.GBIcon, icon.new LoadListener());
		MoreGamesAd more = adManager.more;
		more.loader = new AdLoader(adManager.client);
		more.loader.load(AdType.GBMore, more.new LoadListener());
		FullscreenAd fullscreen = adManager.fullscreen;
		fullscreen.loader = new AdLoader(adManager.client);
		fullscreen.loader.load(AdType.GBFull, fullscreen.new LoadListener());
		AdManager.getInstance().more.enabled = true;
		AdIconLayout.size = 70f;
		AdIconLayout.marginX = 5f;
		AdIconLayout.marginY = -5f;
		AdManager.getInstance().fullscreen.view.frame.setSize(1000f, 800f);

		//Assets loading in background
		assets = new AssetManager();
		// These calls only queue the assets; nothing is read from disk until update calls
		// assets.update.
		assets.load("data/bonus/bonus.pack", TextureAtlas.class);
		assets.load("data/more.pack", TextureAtlas.class);
		assets.load("data/mts.fnt", BitmapFont.class);
		assets.load("data/mtsS.fnt", BitmapFont.class);
		assets.load("data/screen/mm.pack", TextureAtlas.class);
		assets.load("data/screen/mode.pack", TextureAtlas.class);
		assets.load("data/ui/store.pack", TextureAtlas.class);
		assets.load("data/ui/pu.pack", TextureAtlas.class);
		assets.load("data/world/obstacle.pack", TextureAtlas.class);
		assets.load("data/world/bike.pack", TextureAtlas.class);
		assets.load("data/world/rider.pack", TextureAtlas.class);
		assets.load("data/world/world0.pack", TextureAtlas.class);
		assets.load("data/world/world1.pack", TextureAtlas.class);
		assets.load("data/sfx/music.mp3", Music.class);
		assets.load("data/sfx/click.mp3", Sound.class);
		assets.load("data/sfx/crush.mp3", Sound.class);
		assets.load("data/sfx/victory.ogg", Sound.class);
		
		//Sprites for splash logos
		// The splash atlas is loaded synchronously so the logo and bar can be drawn while the
		// queue loads.
		TextureAtlas splashAtlas = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));
		// The logo and both bar sprites share this one atlas, so they are ready before the first
		// render, unlike the queued assets.
		splashLogo = splashAtlas.createSprite("logo");
		// create progress bar
		progressBar = new ProgressSprite(splashAtlas.createSprite("bar", 0), splashAtlas.createSprite("bar", 1));
		
        //virtual width fixed to 800 for layout
		stage.setVirtualWidth(800f);
	}
	
	/**
	 * assets.update does some loading on each call and returns true only when the whole queue has
	 * finished. Until then the scene just keeps rendering the splash.
	 */
	@Override public final void update(float delta){
		//Load assets if done
		if(assets.update()) {
			
			// RiderIntro's camera tween takes a waypoint.
			Tween.setWaypointsLimit(4);
			//handlers for cameras and vectors
			Tween.registerAccessor(OrthographicCamera.class, new CameraLoader());
			Tween.registerAccessor(Vector2.class, new Vector2Loader());
			
			// SpriteAssets is built from the finished manager, so it may only be created inside
			// this branch, after every queued file is available.
			SpriteAssets.instance = new SpriteAssets(assets);
			//initialize layout
			SpriteAssets.instance.layout = layout;
			//keep the splash logo
			SpriteAssets.instance.splashLogo = splashLogo;
			
			SpriteAssets instance = SpriteAssets.instance;
			// The backdrop is the first sprite of AdAssets' array, not one of the assets queued in
			// this scene.
			instance.backdrop = AdAssets.getInstance().sprites[0];
			
			//bonus module
			instance.ratePrompt = new PromptDialog(BikeGame.platformHandler, 
					new RateCallback(instance));
			instance.boosterScreen = new BoosterScreen();
			
			// The interstitial is requested before the scene switch, while the loading scene is
			// still current.
			GameState.getInstance().adSettings.platform.showInterstitial(-1);
			
			//show menu screen
			GameContext.sceneManager.setScene(new MenuScreen());
		}
	}
	
	@Override public final void render(float delta){
		batch.begin();
		splashLogo.draw(batch);
		// getProgress is the loaded fraction of the queue, from 0 to 1, and it drives the bar's
		// fill.
		progressBar.setProgress(assets.getProgress());
		batch.end();
	}
	
	/**
	 * Back on the loading screen quits the application instead of changing scene, and false is
	 * still returned to the caller.
	 */
	@Override public final boolean goBack()
	{	
		// exit the game
		Gdx.app.exit();

		// not handled
		return false;
	}
	
	@Override
	public final boolean isSoundOff() {
		return false;
	}
	
	/**
	 * Reporting true tells the scene framework that this scene is the loading stage.
	 */
	@Override public final boolean isLoading(){
		return true;
	}

	/**
	 * The logo is centred, and the bar's position is written straight into its positionX and
	 * positionY fields.
	 */
	@Override public final void layout() {
		float barHeight = 0f;
		Aligner.align(splashLogo, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, 0, 0);
		ProgressSprite bar = this.progressBar;
		float screenWidth = GameContext.viewportWidth;
		float screenHeight = GameContext.viewportHeight;
		// center the bar horizontally, near the bottom of the screen
		float offsetX = 0f - (bar.fill != null ? bar.fill.getWidth() : bar.frame != null ? bar.frame.getWidth() : 0f) / 2f;
		if(bar.fill != null) {
			barHeight = bar.fill.getHeight();
		} else if(bar.frame != null) {
			barHeight = bar.frame.getHeight();
		}
		// Subtracting half the height makes the 80 refer to the bar's middle. For a fill 400 wide
		// and 20 high, offsetX is -200 and offsetY is 70.
		float offsetY = 80f - barHeight / 2f;
		float barX = Aligner.coordinate(Aligner.Anchor.CENTER, screenWidth, offsetX);
		float barY = Aligner.coordinate(Aligner.Anchor.BOTTOM, screenHeight, offsetY);
		bar.positionX = barX;
		bar.positionY = barY;
	}

	/** logos splash */
	private Sprite splashLogo;
	
	/** object to manage loadicon progress */
	private ProgressSprite progressBar;
		
	/** layout instance */
	private Aligner layout = Aligner.getInstance();

	
	/** Loads the assets in background */
	private AssetManager assets;
}
