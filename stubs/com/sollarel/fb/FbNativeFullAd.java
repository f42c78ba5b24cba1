// Stand-in for the in-house wrapper of a Facebook native ad shown full screen (by
// FBNativeFullAdActivity). It requests its first ad itself; adFullLoaded tells that an ad is ready,
// and the listener, once set, hears of loads, errors and the dismissal.
package com.sollarel.fb;

import android.content.Context;

import com.facebook.ads.a_2;
import com.facebook.ads.b;
import com.facebook.ads.c;
import com.facebook.ads.g;

public final class FbNativeFullAd {
    private final Context context;
    private final String placementId;
    g nativeAd;
    public FbFullAdListener listener;
    public boolean adFullLoaded;

    public FbNativeFullAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        loadAd();
    }

    public interface FbFullAdListener {

        void onError(b error);

        void onAdLoaded();

        void onInterstitialDismissed();
    }

    public void loadAd() {
        adFullLoaded = false;
        final g ad = new g(context, placementId);
        nativeAd = ad;
        ad.a = new c() {
            @Override
            public void a(a_2 loaded) {
                if (nativeAd != loaded) return;
                adFullLoaded = true;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void a(b error) {
                if (listener != null) listener.onError(error);
            }

            @Override
            public void a() {
                // A click needs nothing here: the full ad's listener hears of no clicks.
            }
        };
        ad.a(g.b.e);
    }
}
