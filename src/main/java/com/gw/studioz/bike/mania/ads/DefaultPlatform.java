/*
 * Implements the platform handler with only libGDX and the shared AdManager, without native
 * platform services. Store, rate and ad-click requests all go through openStore, which opens a
 * store web page through Gdx.net. Top-banner calls pass through AdSettings.showBanner,
 * bottom-banner calls set the AdManager bottom banner directly, and interstitials show the
 * AdManager popup. Ad callbacks and places are only logged.
 */
package com.gw.studioz.bike.mania.ads;

import com.badlogic.gdx.Gdx;
import com.framework.ads.AdInfo;
import com.framework.ads.AdListener;
import com.framework.ads.AdManager;
import com.engine.layout.Aligner.Anchor;
import com.ui.core.GameContext;
import com.gw.studioz.bike.mania.GameState;

public final class DefaultPlatform implements AdPlatform {

	@Override
	public final void sendReferral() {
		// A referral makes the player eligible for the rate prompt.
		GameState.setRateEligible(true);
	}

	@Override
	public final void log(String message) {
	    Gdx.app.log("MM", message);
	}

	@Override
	public final boolean openRateApp() {
		return openStore("com.gw.studioz.bike.mania");
	}

	@Override
	public final void exitGame() {
		Gdx.app.exit();
	}

	/**
	 * Builds a store details address from the package name, logs it and opens it; it returns true
	 * whatever openURI does.
	 */
	private boolean openStore(String packageName) {
		String uri = "http://play.google.com/store/apps/details?id="
				+ packageName;
		log("openWebLink uri " + uri);
		Gdx.net.openURI(uri);
		return true;
	}

	@Override
	public final boolean openCrossPromo(String packageName, String place) {
		return openStore(packageName);
	}

	@Override
	public final void hideAd() {
		// Hides the top banner; the empty orientation selects the centred anchor in
		// AdSettings.showBanner.
		setAdVisible(false, "");
	}

	@Override
	public final void setAdVisible(boolean visible, String orientation) {
		AdSettings.showBanner(visible, orientation);
	}

	@Override
	public final void hideBanner() {
		manageVisibility(false, "");
	}

	@Override
	public final void manageVisibility(boolean visible, String orientation) {
		// the bottom banner is always centred, whatever the orientation
		AdManager.getInstance().bottomBanner.setPosition(Anchor.CENTER, Anchor.BOTTOM,
				GameContext.viewportWidth / 2f, GameContext.viewportHeight / 2f);
		AdManager.getInstance().bottomBanner.setVisible(visible);
	}

	@Override
	public final void showInterstitial(int index) {
		// The index is not read, so both overloads show the same popup.
		AdManager.getInstance().popup.show(true);
	}
	
	@Override
	public final void showInterstitial() {
		showInterstitial(0);
	}
	
	@Override
	public final void showRateDialog() {
	}

	@Override
	public final void showRewardedAd() {
	}

	@Override
	public final boolean openUrl(String url) {
		return false;
	}

	@Override
	public final boolean openAd(AdListener.AdType type, AdInfo ad) {
		// Clicking a served ad opens the store page of the package that the ad carries.
		return openStore(ad.packageName);
	}

	@Override
	public final void onAdServed(AdListener.AdType type, String message) {
		log(type + "adServed " + message);
	}

	@Override
	public final void onAdClicked(AdListener.AdType type, AdInfo banner) {
		log(type + "adClicked " + banner.packageName);
	}

	@Override
	public final void onAdFailedToLoad(AdListener.AdType type, String error) {
		log(type + "failedToLoad " + error);
	}

	@Override
	public final void reportEvent(int a, String b, int c, long d) {
	}

	@Override
	public final void reportTiming(int a, String b, long c, long d) {
	}

	@Override
	public final void flushReports() {
	}

	@Override
	public final void notifyPlace(String place) {
		log(place);
	}

	@Override
	public final void setLoading(boolean loading) {
	}

	@Override
	public final void scheduleNotification(int id, String message, int days, long delay) {
	}

	@Override
	public final void scheduleNotification(int id, String message, long time, long delay) {
	}

	@Override
	public final void cancelNotifications() {
	}

	@Override
	public final boolean isPackageInstalled(String packageName) {
		return false;
	}

}
