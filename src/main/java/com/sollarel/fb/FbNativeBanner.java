/*
 * Shows a native ad as a banner view pinned to the bottom center of a given RelativeLayout. The
 * constructor stores the layout settings and calls loadAd, which inflates and adds the banner view
 * once and then requests a fresh ad object on each call. When the current ad arrives, the callback
 * fills the view's texts and icon, replaces the ad-choices badge and passes the view to the ad.
 * adLoaded is cleared at the start of each load and set when the current ad arrives;
 * setViewVisibility uses it to keep an empty view from showing.
 */
package com.sollarel.fb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.a_2;
import com.facebook.ads.b;
import com.facebook.ads.c;
import com.facebook.ads.g;

public final class FbNativeBanner {
    public static final String TAG = "GWFB";
    public static boolean loggingEnabled = false;
    /**
     * Shared by every instance; changes apply the next time inflateAd runs.
     */
    public static int containerBackgroundColor = Color.WHITE;
    public static int titleTextColor = Color.BLACK;
    public static int bodyTextColor = Color.parseColor("#848484");
    public static int buttonBackgroundColor = Color.parseColor("#009688");
    public static int buttonTextColor = Color.WHITE;
    private final String placementId;
    private BannerListener listener;
    private RelativeLayout container;
    private Context context;
    private int width;
    private boolean largeLayout;
    private int bottomAlignRule;
    private int centerHorizontalRule;
    protected g nativeAd;
    RelativeLayout adView;
    private AdChoicesView adChoicesView;
    public boolean adLoaded;

    /**
     * Loading starts inside the constructor, so the view is added to the container as soon as the
     * object exists; width is in pixels or a LayoutParams constant.
     */
    public FbNativeBanner(Context context, String placementId, RelativeLayout container, int width, boolean largeLayout) {
        this.context = context;
        this.placementId = placementId;
        this.container = container;
        this.width = width;
        this.largeLayout = largeLayout;
        this.bottomAlignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        this.centerHorizontalRule = RelativeLayout.CENTER_HORIZONTAL;
        loadAd();
    }

    public interface BannerListener {
    }

    public final void loadAd() {
        // Cleared first, so the view cannot be made visible while a new ad is loading.
        setAdLoaded(false);
        log("fbCustomNativeView " + adView);
        // The view is inflated and added only once; later loads reuse it. Inflating against the
        // container without attaching gives it correct params, and it is then added with the
        // bottom-center rules.
        if (adView == null) {
            adView = (RelativeLayout) LayoutInflater.from(context).inflate(largeLayout ? R.layout.fb_natvead_banner_large : R.layout.fb_natvead_banner, container, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(bottomAlignRule);
            params.addRule(centerHorizontalRule);
            container.addView(adView, params);
            log("added fbCustomNativeView");
        }

        // Each load makes a new ad object, replacing the previous one.
        nativeAd = new g(context, placementId);
        log("loadNewNativeAd addView");
        nativeAd.a = new c() {
            @Override
            public void a(a_2 ad) {
                log("onAdLoaded");
                // Drops callbacks from an ad that a later loadAd has already replaced.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                setAdLoaded(true);
                log("onAdLoaded fwd");
                nativeAd.k();

                // The badge from the previous load is removed, so repeated loads do not stack
                // badges.
                adView.removeView(adChoicesView);
                adChoicesView = new AdChoicesView(context, nativeAd);
                setRoundedBackground(adChoicesView, Color.parseColor("#88000000"));
                adView.addView(adChoicesView);
                inflateAd(adView, nativeAd, context);
                log("nativeAd " + nativeAd + " fbCustomNativeView " + adView);
                try {
                    nativeAd.a(adView);
                } catch (Exception e) {
                    log("Exception");
                }
            }

            @Override
            public void a(b adError) {
                // This callback hides the banner; it returns only after a later load sets
                // adLoaded.
                setViewVisibility(View.GONE);
            }

            @Override
            public void a() {
                // This callback starts a new load, which clears adLoaded and replaces nativeAd.
                loadAd();
                log("FB onAdClicked");
            }
        };

        nativeAd.a(g.b.e);
    }

    public void setViewVisibility(int visibility) {
        // VISIBLE is ignored until an ad has loaded; GONE and INVISIBLE always apply, and nothing
        // happens before the view exists.
        if (!adLoaded && visibility == View.VISIBLE) {
            return;
        }
        if (adView == null) return;
        adView.setVisibility(visibility);
    }


    private void inflateAd(RelativeLayout fbCustomNativeView, g nativeAd, Context context) {
        View callToActionView = fbCustomNativeView.findViewById(R.id.native_ad_call_to_action);
        // Returns early if the layout lacks the call-to-action button; the icon is optional, but
        // the other views are assumed to exist.
        if (callToActionView == null) {
            log("custom native view not found");
            return;
        }
        log("inflateAd");
        ImageView fbAdIcon = (ImageView) fbCustomNativeView.findViewById(R.id.native_ad_icon);
        TextView fbAdLabel = (TextView) fbCustomNativeView.findViewById(R.id.native_ad_title);
        TextView fbAdShort = (TextView) fbCustomNativeView.findViewById(R.id.native_ad_short);
        TextView fbAdBody = (TextView) fbCustomNativeView.findViewById(R.id.native_ad_body);
        Button fbAdBtn = (Button) fbCustomNativeView.findViewById(R.id.native_ad_call_to_action);
        fbAdLabel.setTextColor(titleTextColor);
        fbAdBtn.setTextColor(buttonTextColor);
        fbAdBtn.setBackgroundColor(buttonBackgroundColor);
        fbAdBody.setTextColor(bodyTextColor);
        adView.setBackgroundColor(containerBackgroundColor);
        fbAdBtn.setText(nativeAd.f());
        fbAdBtn.setVisibility(View.VISIBLE);
        fbAdLabel.setText(nativeAd.d());
        fbAdBody.setText(nativeAd.e());
        fbAdShort.setText(nativeAd.g());
        if (fbAdIcon != null) {
            g.a(nativeAd.b(), fbAdIcon);
        }
    }

    /**
     * Logs at error level under TAG, only while loggingEnabled is true.
     */
    static void log(String s) {
        if (loggingEnabled) {
            Log.e(TAG, s);
        }

    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
        log("setAdLoaded " + adLoaded);
    }

    public static void setRoundedBackground(View view, int defaultFillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom-right corner is rounded, by 25 px.
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 25, 25, 0, 0});
        shape.setColor(defaultFillColor);
        view.setBackgroundDrawable(shape);
    }

}
