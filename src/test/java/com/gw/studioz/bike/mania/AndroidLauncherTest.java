/*
 * Each test builds a fresh AndroidLauncher through Robolectric and swaps Gdx.app for a proxy that
 * counts exit calls and forwards everything else. The tests then drive AdHandler, launcher.adGate,
 * directly or through the running game. Helpers fake the device side: play() pumps the game view's
 * renderer until the menu is current, and touch and tap send motion events that the next frame
 * handles. assertOnlyVisible and child read the layout's children by index, and logs counts exact
 * Robolectric log messages. Shared statics such as FlurryAgent.events and
 * AndroidLauncher.exitOnClose are reset in launch(), so each test sees only its own events.
 */
package com.gw.studioz.bike.mania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.chartboost.sdk.Chartboost;
import com.engine.core.Scene;
import com.engine.core.SceneManager;
import com.engine.core.Settings;
import com.flurry.android.FlurryAgent;
import com.framework.ads.AdInfo;
import com.framework.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.gw.studioz.bike.mania.screen.LevelScreen;
import com.gw.studioz.bike.mania.screen.MenuScreen;
import com.pushad.advertiser.ReferralStore;
import com.ui.core.GameContext;
import com.sollarel.fb.FBNativeFullAdActivity;
import com.sollarel.fb.FbNativeBanner;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Android side, run on AndroidLauncher with AdHandler as the platform. Where a test needs the
 * game, it does the device's part of a start (play()) and libGDX's own lifecycle creates
 * and runs it. Gdx.app.exit() is counted instead of run, because the launcher's finish() ends the VM.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    // Children of the launcher's layout, in the order onCreate adds them.
    private static final int GAME = 0, BANNER = 1, LARGE_BANNER = 2, SMALL_NATIVE = 3, LARGE_NATIVE = 4, PLUS_ONE = 5;

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private AdHandler handler;
    /**
     * Incremented by the Gdx.app proxy; JUnit 4 makes a new test instance per method, so it starts
     * at 0 in each test.
     */
    private int exits;

    @Before
    public void launch() {
        // exitOnClose is static and several tests expect it to flip to true, so it is reset before
        // each one.
        AndroidLauncher.exitOnClose = false;
        // A static list shared by all tests; cleared so event assertions compare exact lists.
        FlurryAgent.events.clear();
        // setup() takes the activity through create, start and resume, which is why the lifecycle
        // test later sees onCreate, onStart and onResume logged.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        handler = launcher.adGate;
        // Installed after setup so the proxy forwards calls to this launcher and not to one from
        // an earlier test.
        countExits(launcher);
    }

    /** A launcher created but never started: Chartboost has nothing cached yet. */
    private AndroidLauncher created() {
        // Only create() runs, not start or resume, which is what leaves the ad SDKs without cached
        // content.
        AndroidLauncher created = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        countExits(created);
        return created;
    }

    private void countExits(final AndroidLauncher app) {
        // Every call other than exit and equals is passed on reflectively to the given launcher,
        // so libGDX still reaches the real application.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, method, args) -> {
                    if (method.getName().equals("exit")) {
                        exits++;
                        return null;
                    }
                    // Equal only to itself: libGDX keys each app's textures and shaders by it.
                    return method.getName().equals("equals") ? proxy == args[0] : method.invoke(app, args);
                });
    }

    private void goOffline() {
        // A null active network is what makes isNetworkAvailable() answer false in the offline
        // test.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private View child(int index) {
        // All views hang off the banner's parent layout, so the index constants at the top pick
        // the view.
        return ((ViewGroup) launcher.bannerAd.getParent()).getChildAt(index);
    }

    /** Of the four banners, exactly the given ones are visible. */
    private void assertOnlyVisible(int... visible) {
        // For example, assertOnlyVisible(SMALL_NATIVE) expects child 3 VISIBLE and children 1, 2
        // and 4 GONE, and no arguments expects all four GONE. The game view and the plus-one
        // button are never checked here.
        List<Integer> shown = new ArrayList<Integer>();
        for (int i : visible) shown.add(i);
        for (int i = BANNER; i <= LARGE_NATIVE; i++) {
            assertEquals("banner " + i, shown.contains(i) ? View.VISIBLE : View.GONE, child(i).getVisibility());
        }
    }

    /**
     * The device's part of a start: the media player knows the game's music, and the game view's
     * renderer gets the calls the device's GL thread makes (README): its surface created and sized,
     * with the context's GL (asked only for the driver's strings), then frames until the main menu
     * gets the input.
     */
    private void play() {
        // Every media source gets a default MediaInfo, so loading the game's music does not fail
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? GLES20.glGetString((Integer) args[0]) : null);
        renderer().onSurfaceCreated(gl, null);
        // The surface is sized 800x480, the same space that touch() and tap() coordinates use.
        renderer().onSurfaceChanged(gl, 800, 480);
        // Each pass draws one frame; the assert fails the test once 30 seconds of wall time pass
        // without MenuScreen becoming current.
        for (long end = System.currentTimeMillis() + 30000; !(scene() instanceof MenuScreen); renderer().onDrawFrame(null)) {
            assertTrue("the menu did not show", System.currentTimeMillis() < end);
        }
    }

    private AndroidGraphics renderer() {
        return (AndroidGraphics) launcher.getGraphics();
    }

    /** The scene that gets the game's input. */
    private Scene scene() {
        try {
            // SceneManager keeps the current scene in a private field, and the launcher's
            // application listener is that manager.
            Field current = SceneManager.class.getDeclaredField("current");
            current.setAccessible(true);
            return (Scene) current.get(launcher.getApplicationListener());
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** A finger on the game view at (x, y) of the game's 800x480 space, handled by the next frame. */
    private void touch(int action, float x, float y) {
        // Android's y grows downward and the game's grows upward, so y is flipped: tap(571, 411)
        // sends a touch at view y 69.
        child(GAME).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 480 - y, 0));
        // The frame drawn right after the event is what lets the game handle it before the test
        // goes on.
        renderer().onDrawFrame(null);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static int logs(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only exact message matches count; a message with extra text is not counted.
            if (item.msg.equals(message)) count++;
        }
        return count;
    }

    private String nextStoreLink() {
        // Each call consumes one started activity, so successive calls return successive links.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static AdInfo promo(String packageName) {
        // Only the package name is set, which is all the store link uses in these tests.
        AdInfo ad = new AdInfo();
        ad.packageName = packageName;
        return ad;
    }

    // libGDX's lifecycle creates the game in the launcher; its start and menu reach AdHandler
    @Test
    public void theGameStartsInTheLauncherAndItsMenuCallsReachTheAdHandler() {
        // A stored referral makes the loading screen's referral check report it as the first
        // Flurry event.
        new ReferralStore(launcher).editor.putBoolean("STORED", true).putString("utm_source", "news").commit();
        AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        // Taken before play() so the reminder's trigger time can be checked against a lower bound.
        long now = System.currentTimeMillis();
        play();
        // LoadingScreen checked the referral and armed the reminder, then asked for the start ad.
        assertEquals(Arrays.asList("REFERRAL {utm_source=news}", "ShowCB"), FlurryAgent.events);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime >= now + GameState.DAY_DIFF));
        // On the menu only the small native banner is up; the large and AdMob ones stay gone.
        assertOnlyVisible(SMALL_NATIVE);

        // The first day's booster popup is closed, the wheel turned to the rate slot and tapped: the
        // rate prompt opens, and its confirm opens the store page through AdHandler.openRateApp.
        tap(571, 411);
        // The drag goes from y 240 to 320 in steps of 10, each step handled by its own frame.
        touch(MotionEvent.ACTION_DOWN, 675, 240);
        for (int y = 250; y <= 320; y += 10) touch(MotionEvent.ACTION_MOVE, 675, y);
        touch(MotionEvent.ACTION_UP, 675, 320);
        // Seventy more frames give the wheel's motion time to play out before the slot is tapped.
        for (int i = 0; i < 70; i++) renderer().onDrawFrame(null);
        tap(675, 240);
        assertTrue(SpriteAssets.instance.ratePrompt.isVisible());
        tap(310, 175);
        // The rate link carries no referrer, unlike the cross-promo links.
        assertEquals("market://details?id=com.gw.studioz.bike.mania", nextStoreLink());

        // Rated now, so back on the menu takes the ad/exit path.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key is handled by the game on the next frame.
        renderer().onDrawFrame(null);
        assertTrue(AndroidLauncher.exitOnClose);
        // Exit is only counted, because the proxy never runs it.
        assertTrue(exits > 0);
    }

    // A level's menu button shows the rate dialog through AdSettings.showRate's Android branch
    @Test
    public void aLevelsMenuButtonReachesTheAdHandlersRateDialog() {
        play();
        tap(571, 411);
        LevelScreen level = new LevelScreen(0, 1);
        GameContext.sceneManager.setScene(level);
        // At least 100 frames are drawn, and more until the level is the current scene.
        for (int i = 0; i < 100 || scene() != level; i++) renderer().onDrawFrame(null);
        // In the game's up-y space, (760, 450) is near the top-right corner.
        tap(760, 450);
        tap(400, 180);
        assertTrue(FlurryAgent.events.contains("showGBFull"));
    }

    @Test
    public void aBannerWhoseLoadFailedIsFollowedByTheFallbackBanner() {
        // With both native banners marked not loaded, only the AdMob banners can show, including
        // their fallbacks.
        launcher.fbSmallBanner.setAdLoaded(false);
        launcher.fbLargeBanner.setAdLoaded(false);
        AdView failed = launcher.bannerAd, failedLarge = launcher.largeBannerAd;
        // Error code 3 is passed to the failure callback of both AdMob banners.
        launcher.bannerAd.getAdListener().onAdFailedToLoad(3);
        launcher.largeBannerAd.getAdListener().onAdFailedToLoad(3);
        // The replaced views have their listeners cleared.
        assertNull("the failed banners are destroyed", failed.getAdListener());
        assertNull(failedLarge.getAdListener());
        // Two log lines, one for each replacement banner loading the fallback unit.
        assertEquals(2, logs("Ads", "banner loaded for YOUR_ADMOB_BANNER_FALLBACK_ID"));
        // The replacements take the same slots in the layout, so the index constants still hold.
        assertSame(launcher.bannerAd, child(BANNER));
        assertSame(launcher.largeBannerAd, child(LARGE_BANNER));
        // A successful load alone does not make a banner visible.
        assertOnlyVisible();
        handler.manageVisibility(true, "");
        assertOnlyVisible(BANNER);
        handler.manageVisibility(true, "level");
        assertOnlyVisible(LARGE_BANNER);
        handler.hideBanner();
        assertOnlyVisible();
    }

    @Test
    public void launchShowsTheGameFullScreenWithEveryBannerHiddenAndTheSdksStarted() {
        ViewGroup layout = (ViewGroup) launcher.bannerAd.getParent();
        // The game view, four banners and the plus-one button.
        assertEquals(6, layout.getChildCount());
        assertEquals(View.VISIBLE, child(GAME).getVisibility());
        assertOnlyVisible();
        assertEquals(View.GONE, child(PLUS_ONE).getVisibility());
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(Chartboost.hasInterstitial("Default"));
        assertTrue(Chartboost.hasRewardedVideo("Default"));
        assertTrue(launcher.rewardedVideoAd.isLoaded());
        assertTrue(UnityAds.isReady());

        // After pause, stop and destroy, the Chartboost log should hold each lifecycle callback
        // exactly once and in order.
        controller.pause().stop().destroy();
        List<String> lifecycle = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) {
            if (item.msg.startsWith("on")) lifecycle.add(item.msg);
        }
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), lifecycle);
        // Start and end are each logged once over the whole lifecycle.
        assertEquals(1, logs("FlurryAgent", "session start"));
        assertEquals(1, logs("FlurryAgent", "session end"));
    }

    @Test
    public void aBannerShowShowsTheMainOrThePlaceBannerAndHideHidesAll() {
        handler.manageVisibility(true, "");
        assertOnlyVisible(SMALL_NATIVE);
        handler.manageVisibility(true, "level");
        assertOnlyVisible(LARGE_NATIVE);
        handler.hideBanner();
        assertOnlyVisible();
    }

    @Test
    public void aNativeBannerNotLoadedYetFallsBackToTheAdMobView() {
        launcher.fbSmallBanner.setAdLoaded(false);
        launcher.fbLargeBanner.setAdLoaded(false);
        handler.manageVisibility(true, "");
        assertOnlyVisible(BANNER);
        handler.manageVisibility(true, "level");
        assertOnlyVisible(LARGE_BANNER);
        // The show counters only count native banner shows, so the AdMob fallback leaves them at
        // 0.
        assertEquals(0, launcher.mainBannerShows);
        assertEquals(0, launcher.placeBannerShows);
    }

    @Test
    public void theMainBannerReloadsAfterEightShowsAndThePlaceBannerAfterFour() {
        // Logging is turned on so each native reload writes the line counted below.
        FbNativeBanner.loggingEnabled = true;
        // Seven shows only count up; the eighth resets the counter to 0 and triggers the first
        // reload.
        for (int i = 0; i < 7; i++) handler.manageVisibility(true, "");
        assertEquals(7, launcher.mainBannerShows);
        assertEquals(0, logs(FbNativeBanner.TAG, "loadNewNativeAd addView"));
        handler.manageVisibility(true, "");
        assertEquals(0, launcher.mainBannerShows);
        assertEquals(1, logs(FbNativeBanner.TAG, "loadNewNativeAd addView"));
        // The place banner works the same way with four: three shows count up, and the fourth
        // resets and reloads, making two reloads in all.
        for (int i = 0; i < 3; i++) handler.manageVisibility(true, "level");
        assertEquals(3, launcher.placeBannerShows);
        handler.manageVisibility(true, "level");
        assertEquals(0, launcher.placeBannerShows);
        assertEquals(2, logs(FbNativeBanner.TAG, "loadNewNativeAd addView"));
        assertOnlyVisible(LARGE_NATIVE);
    }

    // n % 3 picks the network, a negative n counts as 0
    @Test
    public void interstitialsRotateChartboostAdMobAndTheNativeFullAd() {
        // The game's start asks for type -1.
        play();
        // The start's type -1 counts as 0, giving ShowCB first. Then n = 0..5 gives 0→CB, 1→AdMob,
        // 2→native full, 3→CB, 4→AdMob, 5→native full.
        for (int n = 0; n <= 5; n++) handler.showInterstitial(n);
        assertEquals(Arrays.asList("ShowCB", "ShowCB", "ShowADMOB", "showFBFull", "ShowCB", "ShowADMOB", "showFBFull"),
                FlurryAgent.events);
        // Three Chartboost shows: the start, n = 0 and n = 3.
        assertEquals(3, logs("Chartboost", "showing interstitial Default"));
        assertEquals(2, logs("Ads", "interstitial shown for YOUR_ADMOB_INTERSTITIAL_ID"));
        // The two native-full turns each started FBNativeFullAdActivity, and they are consumed in
        // order.
        for (int i = 0; i < 2; i++) {
            assertEquals(FBNativeFullAdActivity.class.getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
        // Without a loaded native full ad, its turn falls to AdMob.
        launcher.fbNativeFullAd.adFullLoaded = false;
        handler.showInterstitial(2);
        assertEquals(3, logs("Ads", "interstitial shown for YOUR_ADMOB_INTERSTITIAL_ID"));
        // AdMob took the turn, so no activity was started.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withoutAChartboostAdTheChainFallsToTheNativeFullAd() {
        // The launcher was only created, so Chartboost has nothing to show yet.
        AndroidLauncher fresh = created();
        fresh.showInterstitial();
        assertEquals(FBNativeFullAdActivity.class.getName(),
                shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        // After the call, Chartboost reports a cached interstitial.
        assertTrue(Chartboost.hasInterstitial("Default"));
    }

    @Test
    public void exitOnlineShowsAnAdAndExitsWhenItCloses() {
        handler.exitGame();
        assertTrue(AndroidLauncher.exitOnClose);
        assertEquals(1, logs("Chartboost", "showing interstitial Default"));
        assertTrue(exits > 0);
    }

    @Test
    public void onExitDismissingTheNativeAdClosingOrFailingTheGbAdExits() {
        AndroidLauncher fresh = created();
        // With no Chartboost ad, exit starts the native full-ad activity and waits for it.
        fresh.adGate.exitGame();
        Intent nativeAd = shadowOf(fresh).getNextStartedActivity();
        assertEquals(0, exits);
        // Finishing that activity is what triggers the exit.
        Robolectric.buildActivity(FBNativeFullAdActivity.class, nativeAd).setup().get().finish();
        assertEquals(1, exits);
        // The next interstitial goes to the GB full ad, whose close also exits.
        fresh.showInterstitial();
        assertEquals(1, logs("GbFull", "full ad shown for mc"));
        assertEquals(2, exits);
        // The log count stays at 1, so the ad did not show this time, yet the exit is still
        // counted.
        fresh.showInterstitial();
        assertEquals(1, logs("GbFull", "full ad shown for mc"));
        assertEquals(3, exits);
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoComesFromChartboostElseAdMobElseUnityAndEachGivesTheGift() {
        play();
        // Coins are read after play() so the gains are measured from the running game's balance.
        int coins = GameState.getInstance().coins;
        // The source order is Chartboost, then AdMob, which consumes its loaded video, then
        // Chartboost again, then Unity; each adds 10 coins.
        handler.showRewardedAd();
        assertEquals(1, logs("Chartboost", "showing rewarded video Default"));
        assertEquals(coins + 10, GameState.getInstance().coins);
        handler.showRewardedAd();
        assertFalse(launcher.rewardedVideoAd.isLoaded());
        assertEquals(coins + 20, GameState.getInstance().coins);
        handler.showRewardedAd();
        assertEquals(2, logs("Chartboost", "showing rewarded video Default"));
        handler.showRewardedAd();
        assertEquals(1, logs("MM", "unity onVideoCompleted finishState COMPLETED"));
        assertEquals(coins + 40, GameState.getInstance().coins);
        // The balance is also written to the game's preferences under COINS, not just held in
        // memory.
        assertEquals(coins + 40, Gdx.app.getPreferences(Settings.prefsName).getInteger("COINS"));
    }

    @Test
    public void storeLinksOpenTheMarketWithTheReferrerAndLogEvents() {
        assertTrue(handler.openRateApp());
        assertEquals("market://details?id=com.gw.studioz.bike.mania", nextStoreLink());
        assertTrue(handler.openCrossPromo("com.other.game", "mapselection"));
        String promo = nextStoreLink();
        // The referrer is URL-encoded: %3D is '=' and %26 is '&', so the source is the cross-promo
        // tag.
        assertTrue(promo, promo.startsWith("market://details?id=com.other.game&referrer=utm_source%3Dacmegamesad"));
        assertTrue(promo, promo.contains("%26utm_term%3Dcom.gw.studioz.bike.mania%26utm_content%3Dmapselection%26"));
        assertTrue(handler.openAd(AdListener.AdType.GBFull, promo("com.promo.game")));
        String served = nextStoreLink();
        assertTrue(served, served.startsWith("market://details?id=com.promo.game&referrer=utm_source%3DGBFull%26"));
        // Cross-promo adds no Flurry event; only the rate link and the served ad are logged.
        assertEquals(Arrays.asList("OpenRateApp", "openGame {SOURCE=GBFull}"), FlurryAgent.events);
    }

    @Test
    public void storedReferralValuesAreReportedOnce() {
        new ReferralStore(launcher).editor.putBoolean("STORED", true).putString("utm_source", "news").commit();
        handler.sendReferral();
        // The second call reports nothing, because the first one cleared STORED.
        handler.sendReferral();
        assertEquals(Collections.singletonList("REFERRAL {utm_source=news}"), FlurryAgent.events);
        // The default of true makes sure the flag was actually written false and not just missing.
        assertFalse(new ReferralStore(launcher).prefs.getBoolean("STORED", true));
        assertTrue(Settings.online);
    }

    @Test
    public void offlineNothingShowsOrOpensAndExitIsAtOnce() {
        goOffline();
        assertFalse(handler.isNetworkAvailable());
        handler.manageVisibility(true, "");
        assertOnlyVisible();
        // None of the interstitial calls shows anything or logs an event while offline.
        for (int n = 0; n < 3; n++) handler.showInterstitial(n);
        handler.showInterstitial();
        assertFalse(handler.openRateApp());
        assertFalse(handler.openCrossPromo("com.other.game", "mapselection"));
        assertFalse(handler.openAd(AdListener.AdType.GBFull, promo("com.promo.game")));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(FlurryAgent.events.isEmpty());
        assertEquals(0, logs("Chartboost", "showing interstitial Default"));
        handler.sendReferral();
        // sendReferral offline records the network state as offline.
        assertFalse(Settings.online);
        // Offline, exit skips the ad: exitOnClose stays false and exit runs once, at once.
        handler.exitGame();
        assertFalse(AndroidLauncher.exitOnClose);
        assertEquals(1, exits);
    }

    @Test
    public void theReminderIsScheduledPostedAndCancelled() {
        AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        handler.scheduleNotification(GameState.NOTIF_ID, GameState.MISSING_MSG, GameState.FIRST_DAY, GameState.DAY_DIFF);
        // A second alarm with another id and a one-hour delay, so the reminder has to be told
        // apart from it.
        handler.scheduleNotification(7, "Day 2 booster ready", 2L, 3600000L);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The later of the two alarms is taken as the one armed with DAY_DIFF.
        ScheduledAlarm reminder = scheduled.get(0).triggerAtTime > scheduled.get(1).triggerAtTime ? scheduled.get(0) : scheduled.get(1);
        assertEquals(AlarmManager.RTC_WAKEUP, reminder.type);
        assertTrue(reminder.triggerAtTime >= now + GameState.DAY_DIFF);

        shadowOf(alarms).fireAlarm(reminder);
        // Idling the main looper delivers the fired broadcast to ReminderReceiver, which posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(GameState.NOTIF_ID);
        assertEquals(GameState.MISSING_MSG, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent opens AndroidLauncher.
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling clears both the pending alarms and the posted notifications.
        handler.cancelNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void reArmingTheReminderReplacesItsAlarm() {
        AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        handler.scheduleNotification(GameState.NOTIF_ID, GameState.MISSING_MSG, GameState.FIRST_DAY, GameState.DAY_DIFF);
        // The same id gives the same request code, so the second PendingIntent matches the first
        // and replaces its alarm instead of adding one.
        handler.scheduleNotification(GameState.NOTIF_ID, GameState.MISSING_MSG, GameState.FIRST_DAY, 2 * GameState.DAY_DIFF);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertTrue(scheduled.get(0).triggerAtTime >= now + 2 * GameState.DAY_DIFF);
    }

    @Test
    public void platformQueriesAnswerFromTheDevice() {
        assertTrue(handler.isNetworkAvailable());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // The fake package is registered with Robolectric's package manager, which is what
        // isPackageInstalled queries.
        shadowOf(launcher.getPackageManager()).installPackage(other);
        assertTrue(handler.isPackageInstalled("com.other.game"));
        assertFalse(handler.isPackageInstalled("com.missing.game"));
    }

    @Test
    public void setLoadingFromTheGameThreadTogglesThePlusOneButtonOnTheUiThread() throws InterruptedException {
        // setLoading is called from a thread other than the UI thread, as the game thread would
        // call it.
        Thread game = new Thread(() -> handler.setLoading(true));
        game.start();
        game.join();
        // Until the main looper runs, the change has not reached the view.
        assertEquals(View.GONE, child(PLUS_ONE).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, child(PLUS_ONE).getVisibility());
        // Called on the main thread, the change shows without idling the looper.
        handler.setLoading(false);
        assertEquals(View.GONE, child(PLUS_ONE).getVisibility());
    }
}
