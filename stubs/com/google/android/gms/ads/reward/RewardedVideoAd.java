// Stand-in for Google Mobile Ads' rewarded video. There is no ad network here: a video is ready
// once it was requested (and the listener told), and showing it uses it up and runs the listener's
// callbacks at once, as if the user watched it to the end and closed it.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private static final String TAG = "Ads";
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    }

    public void resume(Context context) {
        Log.d(TAG, "rewarded video resumed");
    }

    public void pause(Context context) {
        Log.d(TAG, "rewarded video paused");
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
