// Stand-in for the in-house "GB" full-screen ad. There is no ad server here: an ad is ready once
// it was requested (at construction and by loadAd) while AdSettings.enabled is set; showing it uses
// it up and runs the listener's callbacks at once (ready, then closed, as if the user closed it);
// with no ad ready the listener is told the load failed.
package com.sollarel.android;

import android.app.Activity;
import android.util.Log;

public final class GbFullManager {
    private static final String TAG = "GbFull";
    private final String appCode;
    private boolean ready;

    public GbFullManager(Activity activity, String appCode) {
        this.appCode = appCode;
        loadAd();
    }

    public void loadAd() {
        ready = AdSettings.enabled;
    }

    public void showFullAd(GbFullListener listener) {
        if (!ready || !AdSettings.enabled) {
            listener.onFailedToLoad();
            return;
        }
        ready = false;
        Log.d(TAG, "full ad shown for " + appCode);
        listener.onAdReady();
        listener.onAdClosed();
    }

    public interface GbFullListener {

        void onAdClosed();

        void onAdReady();

        void onFailedToLoad();
    }
}
