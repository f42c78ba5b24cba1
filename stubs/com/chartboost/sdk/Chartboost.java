// Stand-in for the Chartboost ad SDK (interstitials and rewarded video). There is no ad network
// here: an ad is ready at a location once it was cached there, and showing it uses it up and runs
// the delegate's callbacks at once, as if the user watched it and closed it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost";
    /** Reward units granted for one completed video. */
    private static final int REWARD = 1;

    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();
    private static ChartboostDelegate delegate;
    private static CBLogging.Level loggingLevel;
    /** The activity the ads show in, from start to destroy. */
    private static Activity host;

    private Chartboost() {
    }

    /** Starts a session for the app: nothing is cached yet. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        host = activity;
        interstitials.clear();
        rewardedVideos.clear();
        log("started " + appId);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        host = activity;
        log("onCreate");
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onDestroy(Activity activity) {
        if (host == activity) host = null;
        log("onDestroy");
    }

    /**
     * True when an ad on screen took the back press. Ads here close as soon as they are shown, so
     * none is ever open to take it.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        if (delegate == null || delegate.shouldRequestInterstitial(location)) {
            interstitials.add(location);
            log("cached interstitial " + location);
        }
    }

    public static void showInterstitial(String location) {
        if (host == null || !interstitials.contains(location)) return;
        if (delegate != null && !delegate.shouldDisplayInterstitial(location)) return;
        interstitials.remove(location);
        log("showing interstitial " + location);
        if (delegate != null) {
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        rewardedVideos.add(location);
        log("cached rewarded video " + location);
    }

    public static void showRewardedVideo(String location) {
        if (host == null || !rewardedVideos.remove(location)) return;
        log("showing rewarded video " + location);
        if (delegate != null) delegate.didCompleteRewardedVideo(location, REWARD);
    }

    private static void log(String message) {
        if (loggingLevel != null) Log.d(TAG, message);
    }
}
