// Stand-in for Google Mobile Ads' banner view: a real Android view, of the banner's size once an
// ad is loaded. There is no ad network here: a requested ad is ready at once; the view draws
// nothing of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "Ads";
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.d(TAG, "banner loaded for " + adUnitId);
        requestLayout();
    }

    public void resume() {
        Log.d(TAG, "banner resumed " + adUnitId);
    }

    public void pause() {
        Log.d(TAG, "banner paused " + adUnitId);
    }

    public void destroy() {
        loaded = false;
        adListener = null;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        boolean sized = loaded && adSize != null;
        setMeasuredDimension(sized ? Math.round(adSize.width * density) : 0,
                sized ? Math.round(adSize.height * density) : 0);
    }
}
