/*
 * Connects the game's ad-platform calls to Android. It opens store pages through view intents,
 * switches banner views, picks among interstitial and rewarded-video providers, logs analytics
 * events through AndroidLauncher's static loggers, and forwards notification work to a
 * BoosterManager. Many entry points first call isNetworkAvailable, which also writes the online
 * flag into Settings through GameState.setRateEligible, so each such call refreshes that shared
 * flag as a side effect. View changes are wrapped in launcher.runOnUiThread so they happen on the
 * Android UI thread whatever thread calls in. The launcher owns the banner, interstitial and
 * rewarded objects and the banner show counters that this class reads and updates.
 */
package com.gw.studioz.bike.mania;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.framework.ads.AdListener;
import com.framework.ads.AdInfo;
import com.engine.core.Scene;
import com.engine.core.Settings;
import com.badlogic.gdx.Gdx;
import com.chartboost.sdk.Chartboost;
import com.gw.studioz.bike.mania.ads.AdPlatform;
import com.gw.studioz.bike.mania.booster.BoosterManager;
import com.pushad.advertiser.ReferralReceiver;
import com.pushad.advertiser.ReferralStore;
import com.pushad.advertiser.config.AdvertiserConfig;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public final class AdHandler implements AdPlatform {


    /**
     * Activity that supplies system services, starts the intents, and holds the ad views and
     * counters used below; it is set once in the constructor.
     */
    public AndroidLauncher launcher;
    /**
     * Receives the notification scheduling and cancelling calls that this class forwards.
     */
    private BoosterManager boosterManager;
    /**
     * Result of the most recent isNetworkAvailable check; every call overwrites it.
     */
    private boolean connected;
    private AppContext contextHolder;

    /**
     * Both helpers are built from the same launcher, so it must already be usable as a Context
     * when this runs.
     */
    public AdHandler(AndroidLauncher launcher) {
        this.launcher = launcher;
        contextHolder = new AppContext(launcher);
        boosterManager = new BoosterManager(launcher);
    }

    /**
     * Ignores the label, so calls such as the one in GameState.giveFreeGift have no effect through
     * this handler.
     */
    @Override
    public void notifyPlace(final String place) {
    }

    @Override
    public void sendReferral() {
        // This network check runs only for its side effect of updating the online flag in
        // Settings.
        GameState.setRateEligible(isNetworkAvailable());
        ReferralStore referral = new ReferralStore(launcher);
        Map<String, String> eventMap;
        // Stored referral values are reported only once
        if (referral.prefs.getBoolean("STORED", false)) {
            // The flag is cleared before the values are read, so later calls take the else branch
            // until STORED is set true again.
            referral.editor.putBoolean("STORED", false);
            referral.editor.commit();
            eventMap = new HashMap<String, String>();
            // Only keys listed in ReferralReceiver.keys are copied, and keys with no stored string
            // are left out, so the map can be empty.
            for (String key : ReferralReceiver.keys) {
                String value = referral.prefs.getString(key, null);
                if (value != null) {
                    eventMap.put(key, value);
                }
            }
        } else {
            eventMap = null;
        }
        // Nothing is logged when no referral was pending, but an empty map is still logged.
        if (eventMap != null) {
            AndroidLauncher.logEventWithParams("REFERRAL", eventMap);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as connected only when an active network exists, is available and is
        // connected; a null active network gives false.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            connected = true;
        } else {
            connected = false;
        }
        // Each check publishes its result to Settings.online, which GameState.canShowRate reads.
        GameState.setRateEligible(connected);
        return connected;
    }

    @Override
    public boolean openRateApp() {
        boolean adShown = false;
        if (isNetworkAvailable()) {
            AndroidLauncher.logEvent("OpenRateApp");
            // The market scheme targets the store details page for this app's own package.
            Uri uri = Uri.parse("market://details?id=" + launcher.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcher.startActivity(intent);
            // True means the store intent was started, not that the user rated; offline, it
            // returns false and logs nothing.
            adShown = true;
        }
        return adShown;
    }

    @Override
    public boolean openCrossPromo(String pkgName, String position) {
        boolean adShown = false;
        if (isNetworkAvailable()) {
            // Targets another package, with a URL-encoded referrer whose term is this app's
            // package name and whose content is the position argument inserted as given.
            Uri uri = Uri.parse("market://details?id=" + pkgName + "&referrer=utm_source%3Dacmegamesad%26utm_medium%3Dgameredirect%26utm_term%3D" + launcher.getPackageName() + "%26utm_content%3D" + position + "%26utm_campaign%3Dwinner");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcher.startActivity(intent);
            adShown = true;
        }
        return adShown;
    }

    @Override
    public void manageVisibility(final boolean visible, final String place) {
        // On desktop builds the call does nothing.
        if (!Settings.desktop)
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        // A show request needs a network; offline, the current banners stay as
                        // they are.
                        if (isNetworkAvailable()) {
                            // All banners are hidden first, so only the one chosen below ends up
                            // visible.
                            launcher.hideBanners();
                            // A banner is reloaded after a fixed number of showings
                            if (place.equals("")) {
                                // If the small banner's ad has not loaded, the fallback bannerAd
                                // view is shown instead and the counter does not change.
                                if (!launcher.fbSmallBanner.adLoaded) {
                                    launcher.bannerAd.setVisibility(View.VISIBLE);
                                } else {
                                    launcher.fbSmallBanner.setViewVisibility(View.VISIBLE);
                                    launcher.mainBannerShows++;
                                    // Example: the eighth loaded showing raises mainBannerShows to
                                    // 8, which resets it to 0 and requests a fresh ad.
                                    if (launcher.mainBannerShows >= 8) {
                                        launcher.mainBannerShows = 0;
                                        launcher.fbSmallBanner.loadAd();
                                    }
                                }
                            } else if (!launcher.fbLargeBanner.adLoaded) {
                                launcher.largeBannerAd.setVisibility(View.VISIBLE);
                            } else {
                                launcher.fbLargeBanner.setViewVisibility(View.VISIBLE);
                                launcher.placeBannerShows++;
                                // The large banner reloads every 4 showings: the counter goes 1,
                                // 2, 3, then 4 triggers loadAd and resets it to 0.
                                if (launcher.placeBannerShows >= 4) {
                                    launcher.placeBannerShows = 0;
                                    launcher.fbLargeBanner.loadAd();
                                }
                            }
                        }

                    } else {
                        // Hiding needs no network check.
                        launcher.hideBanners();
                    }
                }
            });
    }

    @Override
    public void setAdVisible(boolean visible, String place) {
        // Goes through AdSettings rather than straight to manageVisibility;
        // GameState.createInstance must have run, or getInstance returns null here.
        GameState.getInstance().adSettings.showBanner(visible, place);
    }

    @Override
    public void showRewardedAd() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean shown;
                // Provider order is the Chartboost rewarded video for the Default location, then
                // the launcher's rewardedVideoAd, then Unity Ads; if none is ready, nothing is
                // shown.
                if (Chartboost.hasRewardedVideo("Default")) {
                    Chartboost.showRewardedVideo("Default");
                    shown = true;
                } else {
                    // A miss requests caching, so a later call may find a Chartboost video ready.
                    Chartboost.cacheRewardedVideo("Default");
                    shown = false;
                }
                if (!shown) {
                    if (launcher.rewardedVideoAd.isLoaded()) {
                        launcher.rewardedVideoAd.show();
                    } else if (UnityAds.isReady()) {
                        UnityAds.show(launcher);
                    }
                }
            }
        });
    }

    @Override
    public boolean openAd(final AdListener.AdType source, final AdInfo game) {
        boolean adShown = false;
        if (isNetworkAvailable()) {
            Map<String, String> eventMap = new HashMap<String, String>();
            // The ad type's enum name is both logged and used as utm_source in the referrer below.
            eventMap.put("SOURCE", source.name());
            AndroidLauncher.logEventWithParams("openGame", eventMap);
            // game.packageName picks the target store page; the campaign comes from
            // AdvertiserConfig.campaign.
            Uri uri = Uri.parse("market://details?id=" + game.packageName + "&referrer=utm_source%3D" + source.name() + "%26utm_medium%3Dgameredirect%26utm_term%3D" + launcher.getPackageName() + "%26utm_content%3Dgbadvert%26utm_campaign%3D" + AdvertiserConfig.campaign);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcher.startActivity(intent);
            adShown = true;
        }
        return adShown;
    }

    @Override
    public void onAdServed(AdListener.AdType type, String cName) {
        // The three ad callbacks only log analytics events and change no ad state.
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("AD_NAME", cName);
        eventMap.put("TYPE", type.name());
        AndroidLauncher.logEventWithParams("AdServed", eventMap);
    }

    @Override
    public void onAdClicked(AdListener.AdType type, AdInfo game) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("AD_PKG", game.packageName);
        eventMap.put("TYPE", type.name());
        AndroidLauncher.logEventWithParams("AdClicked", eventMap);
    }

    @Override
    public void onAdFailedToLoad(AdListener.AdType type, String cName) {
        Map<String, String> eventMap = new HashMap<String, String>();
        // The failure event stores the name argument under the AD_PKG key.
        eventMap.put("AD_PKG", cName);
        eventMap.put("TYPE", type.name());
        AndroidLauncher.logEventWithParams("AdFailedToLoad", eventMap);
    }


    @Override
    public boolean isPackageInstalled(String packagename) {
        // Starts true and turns false only when the package manager reports the name as unknown;
        // other exceptions propagate.
        boolean isInstalled = true;
        PackageManager pm = launcher.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    @Override
    public void hideBanner() {
        // The place is unused when hiding, so an empty string is passed.
        manageVisibility(false, "");
    }

    @Override
    public void hideAd() {
        // Goes through AdSettings with visibility false.
        setAdVisible(false, "");
    }

    @Override
    public void showInterstitial() {
        // Offline, no event is logged and no ad is shown.
        if (isNetworkAvailable()) {
            AndroidLauncher.logEvent("showGBFull");
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.showGbFullAd();
                }
            });
        }
    }

    /**
     * Returns false when the session check throws, after printing the stack trace.
     */
    public static boolean canSendStats() {
        boolean out = false;
        try {
            out = Scene.Session.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    @Override
    public void showInterstitial(int adType) {
        if (Settings.desktop) {
            return;
        }
        // Negative values are clamped to 0 so the modulo is never negative; for example -5 becomes
        // 0, and 7 % 3 = 1 selects showInterstitialAd.
        if (adType < 0) {
            adType = 0;
        }
        // adType % 3 rotates among three launcher methods, each logged under its own event name
        // and each skipped when offline.
        switch (adType % 3) {
            case 0:
                if (isNetworkAvailable()) {
                    AndroidLauncher.logEvent("ShowCB");
                    launcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            launcher.showInterstitial();
                        }
                    });
                }
                break;
            case 1:
                if (isNetworkAvailable()) {
                    AndroidLauncher.logEvent("ShowADMOB");
                    launcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            launcher.showInterstitialAd();
                        }
                    });
                }
                break;
            case 2:
                if (isNetworkAvailable()) {
                    AndroidLauncher.logEvent("showFBFull");
                    launcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            launcher.showFbFullAd();
                        }
                    });

                }
                break;
        }
    }

    @Override
    public void exitGame() {
        if (Settings.desktop) {
            // Desktop exits at once.
            Gdx.app.exit();
        } else {
            if (isNetworkAvailable()) {
                launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The static exitOnClose flag is raised before the interstitial is shown;
                        // offline, the game exits directly instead.
                        AndroidLauncher.exitOnClose = true;
                        launcher.showInterstitial();
                    }
                });
            } else {
                Gdx.app.exit();
            }
        }
    }

    @Override
    public void scheduleNotification(int id, String message, int days, long delay) {
        // Both overloads hand straight to BoosterManager; Java picks between them by the static
        // type of the third argument, so an int selects the days form and a long the time form.
        boosterManager.scheduleNotification(id, message, days, delay);
    }

    @Override
    public void scheduleNotification(int id, String message, long time, long delay) {
        boosterManager.scheduleNotification(id, message, time, delay);
    }

    @Override
    public void cancelNotifications() {
        // Cancels both stored reminders, then clears all notifications this app has posted through
        // the system NotificationManager.
        boosterManager.cancelReminder(boosterManager.reminders.first);
        boosterManager.cancelReminder(boosterManager.reminders.second);
        ((NotificationManager) boosterManager.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    public void setLoading(final boolean visible) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading visibility is applied on the UI thread through the launcher.
                launcher.setPlusOneVisible(visible);
            }
        });
    }

    @Override
    public void log(String message) {
        // Messages go to the libGDX log under the tag MM.
        Gdx.app.log("MM", message);
    }

    @Override
    public void showRateDialog() {
        // A rate-dialog request shows the network-gated full-screen ad rather than a dialog.
        showInterstitial();
    }

    @Override
    public boolean openUrl(String url) {
        // Always reports that no URL was opened.
        return false;
    }

    /**
     * Event, timing and flush reporting calls are accepted and ignored.
     */
    @Override
    public void reportEvent(int a, String b, int c, long d) {
    }

    @Override
    public void reportTiming(int a, String b, long c, long d) {
    }

    @Override
    public void flushReports() {
    }
}
