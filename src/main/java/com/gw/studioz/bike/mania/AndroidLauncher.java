/*
 * Hosts the libGDX bike game in a full-screen Android activity and layers ad views and a +1 button
 * over it inside one RelativeLayout. onCreate builds every view and ad client and then hides all
 * banners; the game reaches this activity through the AdHandler passed to BikeGame. Full-screen
 * ads fall through a chain: showInterstitial tries Chartboost, showFbFullAd tries the Facebook
 * native full ad, then either the AdMob interstitial or the GbFullManager ad. The static
 * exitOnClose flag is read by the Facebook, GbFull and Chartboost callbacks, which exit the app
 * instead of reloading when it is set. Rewards from AdMob, Unity Ads and Chartboost all end in
 * GameState.giveFreeGift.
 */
package com.gw.studioz.bike.mania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.ads.b;
import com.flurry.android.FlurryAgent;
import com.sollarel.android.AdSettings;
import com.sollarel.android.GbFullManager;
import com.sollarel.fb.FBNativeFullAdActivity;
import com.sollarel.fb.FbNativeBanner;
import com.sollarel.fb.FbNativeFullAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

public class AndroidLauncher extends AndroidApplication {
    AndroidApplicationConfiguration gdxConfig;
    /**
     * Handed to the game in onCreate and also used here for logging.
     */
    AdHandler adGate;
    AdView bannerAd, largeBannerAd;
    FbNativeBanner fbSmallBanner, fbLargeBanner;
    FbNativeFullAd fbNativeFullAd;
    int mainBannerShows, placeBannerShows;
    private RelativeLayout.LayoutParams bannerParams, largeBannerParams;
    private InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Static and package-visible; when true, ad close and failure callbacks call Gdx.app.exit, and
     * showInterstitial skips re-caching Chartboost.
     */
    static boolean exitOnClose;


    private final String fbFullPlacementId = "YOUR_FB_FULL_PLACEMENT_ID";
    private final String fbLargePlacementId = "YOUR_FB_LARGE_PLACEMENT_ID";
    private final String fbSmallPlacementId = "YOUR_FB_SMALL_PLACEMENT_ID";
    private final String adMobBannerId = "YOUR_ADMOB_BANNER_ID";
    private final String adMobBannerFallbackId = "YOUR_ADMOB_BANNER_FALLBACK_ID";
    private final String adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    private final String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
    private final String chartboostSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
    private final String flurryApiKey = "YOUR_FLURRY_API_KEY";
    private final String unityGameId = "YOUR_UNITY_GAME_ID";
    private final String adMobRewardedId = "YOUR_ADMOB_REWARDED_ID";
    private final int flags = 0;
    private GbFullManager gbFullManager;
    private PlusOneButton plusOneButton;
    /**
     * Lets onStart cache Chartboost ads only on the first start of this instance; later restarts
     * skip it.
     */
    private boolean startCacheDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        adGate = new AdHandler(this);
        gdxConfig = new AndroidApplicationConfiguration();
        gdxConfig.useWakelock = true;

        // The game surface is added first, so every view added later (banners, native banners, +1
        // button) draws on top of it.
        layout.addView(initializeForView(new BikeGame(adGate), gdxConfig));
        bannerAd = createAdView(false, adMobBannerId);
        // On a failed load the banner is swapped for one using the fallback unit id; the
        // replacement gets no listener, so a second failure is not retried.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                bannerAd = replaceAdView(bannerAd, createAdView(false, adMobBannerFallbackId));
                super.onAdFailedToLoad(i);
            }
        });

        largeBannerAd = createAdView(true, adMobBannerId);
        largeBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                largeBannerAd = replaceAdView(largeBannerAd, createAdView(true, adMobBannerFallbackId));
                super.onAdFailedToLoad(i);
            }
        });
        // Both AdMob banners use the same bottom-center rules and so overlap; which one shows is
        // decided by visibility alone.
        bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(bannerAd, bannerParams);
        largeBannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        largeBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        largeBannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(largeBannerAd, largeBannerParams);

        fbNativeFullAd = new FbNativeFullAd(this, fbFullPlacementId);
        // Once exiting, an error or a dismissal ends the app; otherwise a dismissal loads the next
        // full ad so one is ready for the next showFbFullAd.
        fbNativeFullAd.listener = new FbNativeFullAd.FbFullAdListener() {
            @Override
            public void onError(b error) {
                adGate.log("onError fbNativeFullAd " + error.i + " exitGame " + exitOnClose);
                if (exitOnClose) {
                    Gdx.app.exit();
                }

            }

            @Override
            public void onAdLoaded() {
                adGate.log("onAdLoaded");
            }

            @Override
            public void onInterstitialDismissed() {
                adGate.log("onInterstitialDismissed exitGame " + exitOnClose);
                if (exitOnClose) {
                    Gdx.app.exit();
                } else {
                    fbNativeFullAd.loadAd();
                }
            }
        };
        mainBannerShows = 0;

        // The small native banner spans half the screen width, e.g. 540 px on a 1080 px wide
        // display; the large one wraps its content.
        fbSmallBanner = new FbNativeBanner(this, fbSmallPlacementId, layout, getResources().getDisplayMetrics().widthPixels / 2, false);
        placeBannerShows = 0;
        fbLargeBanner = new FbNativeBanner(this, fbLargePlacementId, layout, RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        // Every banner starts hidden; FbNativeBanner additionally refuses VISIBLE until its ad has
        // loaded.
        hideBanners();

        // Preloaded here so showInterstitialAd can show it at once.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adMobInterstitialId);
        interstitialAd.loadAd(buildAdRequest());

        AdSettings.enabled = true;
        gbFullManager = new GbFullManager(this, "mc");


        // Chartboost is started and given its delegate before the lifecycle call, so early
        // delegate callbacks are not missed.
        Chartboost.startWithAppId(this, chartboostAppId, chartboostSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.onCreate(this);


        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Only onRewarded acts; every other rewarded video event is ignored.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                GameState.getInstance().giveFreeGift();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }
        });
        rewardedVideoAd.loadAd(adMobRewardedId, buildAdRequest());

        UnityAds.initialize(this, unityGameId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Only a COMPLETED finish grants the gift; skipped or errored videos do not.
                if (finishState.equals(UnityAds.FinishState.COMPLETED))
                    GameState.getInstance().giveFreeGift();
                adGate.log("unity onVideoCompleted finishState " + finishState);

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            }
        });

        // Places the +1 button at the top-right with 10 px top and right margins; it stays hidden
        // until setPlusOneVisible(true).
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 10, 10, 0);
        plusOneButton = new PlusOneButton(this);
        layout.addView(plusOneButton, lp);
        setPlusOneVisible(false);

    }

    /**
     * Starts loading as soon as it is built; the caller still has to add the view to the layout
     * and attach any listener.
     */
    private AdView createAdView(boolean large, String id) {
        AdView adView = new AdView(this);
        if (large) adView.setAdSize(AdSize.LARGE_BANNER);
        else adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(id);
        adView.loadAd(buildAdRequest());
        return adView;
    }

    /** Puts the fallback view in the failed one's place in the layout, as it was laid out and shown. */
    private static AdView replaceAdView(AdView failed, AdView fallback) {
        ViewGroup layout = (ViewGroup) failed.getParent();
        fallback.setVisibility(failed.getVisibility());
        // Inserting at the failed view's index with its layout params keeps its drawing order and
        // bottom-center rules.
        layout.addView(fallback, layout.indexOfChild(failed), failed.getLayoutParams());
        layout.removeView(failed);
        // The failed view is destroyed only after it leaves the layout, releasing its ad
        // resources.
        failed.destroy();
        return fallback;
    }

    /**
     * A new default request for each load; no targeting is added.
     */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * First step of the full-screen chain: a cached Chartboost interstitial wins, otherwise the
     * Facebook native full ad is tried.
     */
    public void showInterstitial() {
        if (Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
        } else {
            // No new Chartboost cache is requested when the app is about to exit after this ad.
            if (!exitOnClose)
                cacheChartboostAds();
            showFbFullAd();
        }
    }

    /**
     * Both the interstitial and the rewarded video are cached under the "Default" location that
     * showInterstitial checks.
     */
    private static void cacheChartboostAds() {
        Chartboost.cacheInterstitial("Default");
        Chartboost.cacheRewardedVideo("Default");
    }

    public void hideBanners() {
        bannerAd.setVisibility(View.GONE);
        largeBannerAd.setVisibility(View.GONE);
        fbSmallBanner.setViewVisibility(View.GONE);
        fbLargeBanner.setViewVisibility(View.GONE);
    }

    public void showFbFullAd() {
        adGate.log("showFbFull exitGame " + exitOnClose);
        adGate.log("cehck fbNativeFullAd " + fbNativeFullAd);
        // The loaded ad is passed through a static field of FBNativeFullAdActivity, so it must be
        // set before the activity starts.
        if (fbNativeFullAd != null && fbNativeFullAd.adFullLoaded) {
            adGate.log("cehck adFullLoaded " + fbNativeFullAd.adFullLoaded);
                FBNativeFullAdActivity.nativeFullAd = fbNativeFullAd;
                Intent intent = new Intent(this, FBNativeFullAdActivity.class);
                startActivity(intent);

        } else if (!exitOnClose) showInterstitialAd();
        else showGbFullAd();
    }

    @Override
    public void onBackPressed() {
        // Chartboost gets the first chance to consume the back press; the activity handles it only
        // when Chartboost returns false.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The rewarded ad, both banners and Chartboost are resumed alongside the activity; the
        // null checks cover banners not yet created.
        rewardedVideoAd.resume(this);
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
        if (largeBannerAd != null) largeBannerAd.resume();
        Chartboost.onResume(this);
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
        if (bannerAd != null) bannerAd.pause();
        if (largeBannerAd != null) largeBannerAd.pause();

        Chartboost.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flurry is initialised on every start, before its session opens; onStop closes the
        // session.
        FlurryAgent.init(this, flurryApiKey);
        FlurryAgent.onStartSession(this);
        Chartboost.onStart(this);

        if (!startCacheDone) {
            startCacheDone = true;
            cacheChartboostAds();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy() {
        rewardedVideoAd.destroy(this);
        if (bannerAd != null) bannerAd.destroy();
        if (largeBannerAd != null) largeBannerAd.destroy();
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    public void showInterstitialAd() {
        // Does nothing unless AdHandler.canSendStats() allows it; when it does, a new interstitial
        // load is requested after every attempt, whether or not one was shown.
        if (AdHandler.canSendStats()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if(!isFinishing()) {
                // The GbFull fallback is skipped while the activity is finishing.
                showGbFullAd();
            }
            interstitialAd.loadAd(buildAdRequest());
        }
    }

    /**
     * Static wrappers so callers can log Flurry events without an activity reference.
     */
    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    public static void logEventWithParams(String eventName, Map<String, String> eventParams) {
        FlurryAgent.logEvent(eventName, eventParams);
    }

    /**
     * No-op while gbFullManager is null; after a close it preloads the next ad unless exiting, and
     * a load failure only matters when exiting.
     */
    public void showGbFullAd() {
        adGate.log("showGBFull exitGame " + exitOnClose + " gbFullManager " + gbFullManager);
        if (gbFullManager != null) {
            gbFullManager.showFullAd(new GbFullManager.GbFullListener() {
                @Override
                public void onAdClosed() {
                    adGate.log("clo exit GBFull adClosed " + exitOnClose);
                    if (exitOnClose) {
                        Gdx.app.exit();
                    } else {
                        gbFullManager.loadAd();
                    }
                }

                @Override
                public void onAdReady() {
                }

                @Override
                public void onFailedToLoad() {
                    adGate.log("GBFull failToLoaded " + exitOnClose);
                    if (exitOnClose) {
                        adGate.log("fin exit exitGame " + exitOnClose);
                        Gdx.app.exit();
                    }
                }
            });
        }
    }

    /**
     * Allows every request and display; dismissing or closing an interstitial exits when
     * exitOnClose is set, and a dismissal re-caches the same location.
     */
    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            adGate.log("SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            adGate.log("SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
            return true;
        }

        @Override
        public void didDismissInterstitial(String location) {
            if (exitOnClose) {
                Gdx.app.exit();
            }
            Chartboost.cacheInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            if (exitOnClose) {
                Gdx.app.exit();
            }
            super.didCloseInterstitial(location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // A completed Chartboost rewarded video grants the same gift as AdMob and Unity
            // rewards.
            GameState.getInstance().giveFreeGift();
            super.didCompleteRewardedVideo(location, reward);
        }


    };

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public void setPlusOneVisible(boolean visible) {
        if (visible) {
            plusOneButton.setVisibility(View.VISIBLE);
        } else {
            plusOneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Ends the whole process after finishing, so static state such as exitOnClose starts fresh
        // on the next launch.
        super.finish();
        System.exit(0);
    }
}
