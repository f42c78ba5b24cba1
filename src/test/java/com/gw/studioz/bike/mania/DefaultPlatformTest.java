/*
 * Checks the desktop ad platform inside the running game by watching its side effects. A proxy
 * over Gdx.net records each openURI address in opened instead of opening it. A proxy over the
 * application logger copies each log call into logged as "tag: message" and then passes it on. The
 * render thread fills both lists while the JUnit thread reads them. opened is cleared just before
 * each checked step, but logged never is, so its checks only ask whether a line is present.
 */
package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.engine.ads.unit.BannerAd;
import com.engine.layout.Aligner.Anchor;
import com.framework.ads.AdInfo;
import com.framework.ads.AdListener.AdType;
import com.framework.ads.AdManager;
import com.gw.studioz.bike.mania.ads.DefaultPlatform;
import com.gw.studioz.bike.mania.screen.LevelScreen;
import com.ui.core.GameContext;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The desktop platform (DefaultPlatform) in the desktop game: store and ad links, "MM" logs, in-house ads. */
public class DefaultPlatformTest {

	static final String STORE = "http://play.google.com/store/apps/details?id=";
	static final List<String> opened = new CopyOnWriteArrayList<>(), logged = new CopyOnWriteArrayList<>();
	static DefaultPlatform platform;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		// A booster popup may cover the menu at start; this tap hides it so later input reaches
		// the scene.
		if (call(SpriteAssets.instance.boosterScreen::isVisible)) tap(570, 412);
		// start() with no platform builds BikeGame with a DefaultPlatform, which is why this cast
		// holds.
		platform = (DefaultPlatform) BikeGame.platformHandler;
		// Both proxies are installed on the render thread between frames, so no frame is using
		// Gdx.net or the logger while they are replaced.
		run(() -> {
			// Web addresses are recorded here instead of going to a browser; all else reaches the real Net.
			Net net = Gdx.net;
			Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (p, m, a) -> {
				if (!m.getName().equals("openURI")) return m.invoke(net, a);
				opened.add((String) a[0]);
				return true;
			});
			ApplicationLogger log = Gdx.app.getApplicationLogger();
			Gdx.app.setApplicationLogger((ApplicationLogger) Proxy.newProxyInstance(ApplicationLogger.class.getClassLoader(),
					new Class<?>[] {ApplicationLogger.class}, (p, m, a) -> {
						// Both log overloads, with or without a throwable, are recorded from their
						// tag and message and still reach the real logger.
						if (m.getName().equals("log")) logged.add(a[0] + ": " + a[1]);
						return m.invoke(log, a);
					}));
		});
	}

	@Test
	public void theRatePromptOpensTheStoreWebPage() throws Exception {
		LevelScreen level = call(() -> {
			LevelScreen s = new LevelScreen(0, 1);
			GameContext.sceneManager.setScene(s);
			return s;
		});
		waitFor(() -> scene() == level, 5);
		frames(2);
		// Back skips the level intro, the first tap pauses, and the second opens the rate prompt
		// from the pause panel.
		key(Input.Keys.ESCAPE);
		tap(760, 450);
		tap(120, 240);
		opened.clear();
		tap(310, 175);
		assertEquals(Arrays.asList(STORE + "com.gw.studioz.bike.mania"), opened);
		assertTrue(logged.contains("MM: openWebLink uri " + STORE + "com.gw.studioz.bike.mania"));
	}

	@Test
	public void adLinksOpenTheAdsStorePageAndAdEventsAreLogged() throws Exception {
		AdInfo ad = new AdInfo();
		ad.packageName = "com.example.ad";
		opened.clear();
		assertTrue(call(() -> platform.openCrossPromo("com.example.promo", "mapselection")));
		assertTrue(call(() -> platform.openAd(AdType.GBMore, ad)));
		assertEquals(Arrays.asList(STORE + "com.example.promo", STORE + "com.example.ad"), opened);
		// Each event logs one MM line: the ad type's name joined straight to the event name, then
		// the message, or the clicked ad's packageName.
		run(() -> {
			platform.onAdServed(AdType.GBBanner, "ok");
			platform.onAdClicked(AdType.GBIcon, ad);
			platform.onAdFailedToLoad(AdType.GBFull, "none");
		});
		assertTrue(logged.containsAll(Arrays.asList("MM: GBBanneradServed ok", "MM: GBIconadClicked com.example.ad", "MM: GBFullfailedToLoad none")));
	}

	@Test
	public void bannersAndPopupsGoToTheInHouseAds() throws Exception {
		AdManager ads = AdManager.getInstance();
		BannerAd top = ads.topBanner, bottom = ads.bottomBanner;
		// An empty position puts the top banner in the centre; "left" moves it to the left edge.
		run(() -> platform.setAdVisible(true, ""));
		assertTrue(top.visible && top.horizontal == Anchor.CENTER && top.vertical == Anchor.TOP);
		run(() -> platform.setAdVisible(true, "left"));
		assertTrue(top.visible && top.horizontal == Anchor.LEFT);
		run(platform::hideAd);
		assertFalse(top.visible);
		run(() -> platform.manageVisibility(true, "left"));
		assertTrue("the bottom banner is always centred", bottom.visible && bottom.horizontal == Anchor.CENTER && bottom.vertical == Anchor.BOTTOM);
		run(platform::hideBanner);
		assertFalse(bottom.visible);
		// An ad is loaded first so the interstitial has something to show; the count must rise by
		// exactly one.
		int shown = ads.fullscreen.shown;
		run(() -> {
			ads.fullscreen.loader.load(AdType.GBFull, ads.fullscreen.new LoadListener());
			platform.showInterstitial(2);
		});
		assertEquals(shown + 1, ads.fullscreen.shown);
	}
}
