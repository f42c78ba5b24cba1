// Stand-in for the Unity Ads SDK (video ads). There is no ad network here: once initialised, a
// video is ready; showing it uses it up and runs the listener's callbacks at once, as if the user
// watched it to the end, and the SDK then has the next video ready, as it keeps its cache filled.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private static final String PLACEMENT = "video";

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { }

    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        setReady();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) return;
        ready = false;
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
        setReady();
    }

    private static void setReady() {
        ready = true;
        listener.onUnityAdsReady(PLACEMENT);
    }
}
