/*
 * Runs the bike game's main menu: a wheel of four buttons (play, settings, store, rate) turned by
 * vertical pans, two staggered rider animations over a background, and a settings dialog with
 * volume, music, notification and credits controls. The constructor builds the wheel and the
 * dialog and may grant a one-time booster reward. update advances the rider timers, the snap spin
 * and the icon pulse, and render draws first with a fixed 800x480 camera, then with the stage.
 * touchDown marks a press and touchUp acts on it, then snaps the wheel to the nearest quarter
 * turn. Input is gated by three modes: wheel, open dialog, and credits over the dialog.
 */
package com.gw.studioz.bike.mania.screen;

import aurelienribon.tweenengine.TweenManager;
import com.framework.billing.Store;
import com.framework.booster.BoosterState;
import com.framework.booster.Boosters;
import com.engine.core.Scene;
import com.ui.core.GameContext;
import com.ui.core.HitTester;
import com.engine.core.Prefs;
import com.engine.core.Settings;
import com.engine.input.GestureHandler;
import com.engine.layout.Aligner;
import com.framework.graphics.animation.FrameAnimation;
import com.ui.widget.ItemStrip;
import com.ui.widget.Oscillator;
import com.ui.widget.SpriteButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.gw.studioz.bike.mania.BikeGame;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.ads.AdSettings;

/**
 * The touch methods branch on creditsShown, dialog.active and dialog.animating; the wheel takes
 * input only when both the credits and the dialog are closed.
 */
public final class MenuScreen extends Scene {
    //
    // Fields
    //
    private boolean spinning;
    /**
     * spinTarget is only scratch space for working out spinRemaining in touchUp; spinDirection is
     * -1 to turn back or 1 to turn forward.
     */
    private float spinTarget;
    private int spinDirection;

    /**
     * Degrees still to turn in the current snap; update subtracts spinSpeed per call and clears
     * spinning once this is no longer positive.
     */
    private float spinRemaining;
    /**
     * Icon pulse state: idleTime is the time passed to frameSelector.shiftBy in render,
     * idleBobbing marks the pause after position 3 is reached, and pulseTime counts that pause up
     * to idleDuration seconds.
     */
    private boolean idleBobbing;
    private float idleTime;
    private float pulseTime;
    private float idleDuration = 0.5f;

    /**
     * Set in touchDown when a press lands on the front button for the current slot; touchUp fires
     * a wheel button only while this is true.
     */
    private boolean buttonTapped;
    /**
     * Per-cycle guards so each rider is started at most once in every 2.2-second cycle of update.
     */
    boolean firstRiderRestarted, secondRiderStarted;


    private GameState game;
    /**
     * Shared by both rider intros and advanced at the start of each render.
     */
    private final TweenManager effects;

    /**
     * Both intros use the same sprite and tween manager; update starts them at different times so
     * the animation overlaps itself.
     */
    private RiderIntro[] riderIntros = new RiderIntro[2];

    /**
     * Icons placed at the same offsets as the four wheel buttons; render rescales all of them
     * every frame from idleTime.
     */
    private SpriteButton[] menuIcons = new SpriteButton[4];

    /**
     * Bar i stands for volume 0.2 * (i + 1), so bars 0 through the selected one are yellow.
     */
    private SpriteButton[] volumeBars;

    /**
     * Degrees the snap moves per update call; it is not scaled by frame time.
     */
    private float spinSpeed = 1f;

    /**
     * Current image of each volume bar, kept in step with volumeBars by touchDown.
     */
    private Sprite[] volumeSprites = new Sprite[5];


    private SpriteAssets assets;

    /**
     * Holds the outer circle, the four buttons and their icons; its scrollOffset is the wheel
     * angle in degrees that both angleToSlot and the snap read.
     */
    private ItemStrip wheelGroup;
    private SpriteButton outerCircle;

    /**
     * Size of the play sprite; every pressed sprite is sized to 0.9 of it.
     */
    private float circleWidth;
    private float circleHeight;

    private SpriteButton playButton, settingButton, storeButton, rateButton;


    /**
     * Turns vertical pans into wheel rotation; attached to the input manager in onEnter.
     */
    private GestureHandler inputListener;

    /**
     * On and off images shared by the music and notification toggles.
     */
    private Sprite onSprite;
    private Sprite offSprite;


    private SpriteButton musicButton;

    private SpriteButton notificationButton;
    private SpriteButton popupClose;

    private SpriteButton creditButton, creditCloseButton;
    /**
     * True while the credits panel is shown over the dialog; only the credits close button takes
     * input then.
     */
    private boolean creditsShown;
    /**
     * Set to (0, 0) in the constructor and not reassigned here; render offsets the background by
     * its y.
     */
    private Vector2 backgroundOffset;

    /**
     * Wraps the popup strip; while active, render draws it over a backdrop and touches go to its
     * buttons, and while animating those buttons ignore input.
     */
    private Oscillator dialog;

    private SpriteButton moreGamesButton;
    /**
     * Fixed view used for the background and riders; everything else is drawn with the stage.
     */
    private OrthographicCamera camera;

    //
    // Constructor
    //
    public MenuScreen() {
        game = GameState.getInstance();

        effects = new TweenManager();

        transitionDirection = "left";

        // Centering at (400, 240) maps world x 0..800 and y 0..480 onto the 800x480 view.
        camera = new OrthographicCamera(800, 480);
        camera.position.set(400, 240, 0);
        camera.update();

        assets = SpriteAssets.instance;

        assets.musicPlayer.play();
        backgroundOffset = new Vector2(0, 0);

        riderIntros[0] = new RiderIntro(effects, assets.menuRider);
        riderIntros[1] = new RiderIntro(effects, assets.menuRider);

        // Only the first rider starts now; update starts the second once riderCycleTime passes 0.7
        // seconds.
        riderIntros[0].start();

        wheelGroup = new ItemStrip(0, 0);
        outerCircle = new SpriteButton(assets.menuOuterCircle, "outerCircle");
        // getLastTouch is read below as each item's offset from the wheel center, so the outer
        // circle sits at the center.
        outerCircle.setLastTouch(0, 0);
        wheelGroup.addItem(outerCircle);

        // Determine scaled sizes and rotations
        circleWidth = assets.menuPlay.getWidth();
        circleHeight = assets.menuPlay.getHeight();

        // Rotations 0, 90, 180 and 270 degrees, one per button in wheel order.
        float[] wheelRotations = new float[4];

        for (int i = 0; i < 4; i++) {
            wheelRotations[i] = i * 90;
        }

        Sprite playPressed;
        Sprite settingPressed;
        Sprite storePressed;
        Sprite ratePressed;
        // Pressed sprites are copies turned to their button's wheel angle; play needs no turn
        // because its angle is 0.
        playPressed = new Sprite(assets.menuPlay);

        settingPressed = new Sprite(assets.menuSetting);
        settingPressed.setRotation(wheelRotations[1]);

        storePressed = new Sprite(assets.menuStore);
        storePressed.setRotation(wheelRotations[2]);

        ratePressed = new Sprite(assets.menuRate);
        ratePressed.setRotation(wheelRotations[3]);

        Sprite[] pressedSprites = {playPressed, settingPressed, storePressed, ratePressed};


        // Every pressed sprite starts at (800, 240); the origin loop below sets its pivot.
        for (Sprite s : pressedSprites) {
            s.setPosition(800, 240);
            s.setSize(circleWidth * 0.9f, circleHeight * 0.9f);
        }
        // 0.9f here scales the selected sprite from the wheel


        playButton = new SpriteButton(assets.menuPlay, "play");
        // Offsets put the buttons 125 units from the center: play left, setting above, store
        // right, rate below.
        playButton.setLastTouch(-125, 0);
        playButton.setPressedSprite(pressedSprites[0]);
        wheelGroup.addItem(playButton);

        // Each icon shares its button's offset so it turns with it; all four start from the same
        // frameSelector frame.
        menuIcons[0] = new SpriteButton(assets.frameSelector.items[1], "");
        menuIcons[0].setLastTouch(-125, 0);
        wheelGroup.addItem(menuIcons[0]);

        settingButton = new SpriteButton(assets.menuSetting, "setting");
        settingButton.setLastTouch(0, 125);
        settingButton.setPressedSprite(pressedSprites[1]);
        wheelGroup.addItem(settingButton);

        menuIcons[1] = new SpriteButton(assets.frameSelector.items[1], "");
        menuIcons[1].setLastTouch(0, 125);
        wheelGroup.addItem(menuIcons[1]);

        storeButton = new SpriteButton(assets.menuStore, "store");
        storeButton.setLastTouch(125, 0);
        storeButton.setPressedSprite(pressedSprites[2]);
        wheelGroup.addItem(storeButton);

        menuIcons[2] = new SpriteButton(assets.frameSelector.items[1], "");
        menuIcons[2].setLastTouch(125, 0);
        wheelGroup.addItem(menuIcons[2]);

        rateButton = new SpriteButton(assets.menuRate, "rate");
        rateButton.setLastTouch(0, -125);
        rateButton.setPressedSprite(pressedSprites[3]);
        wheelGroup.addItem(rateButton);

        menuIcons[3] = new SpriteButton(assets.frameSelector.items[1], "");
        menuIcons[3].setLastTouch(0, -125);
        wheelGroup.addItem(menuIcons[3]);

        // Rotate every wheel sprite around the wheel's center
        int itemCount = wheelGroup.itemCount;
        for (int i = 0; i < itemCount; i++) {
            SpriteButton button = wheelGroup.getItem(i);
            // Negating the offset moves the origin from the sprite's corner to the wheel center:
            // for play at (-125, 0) the x origin is 125 plus half the width, so rotation swings
            // the sprite around the center instead of spinning it in place.
            float x = -button.getLastTouch().x;
            float y = -button.getLastTouch().y;
            button.getSprite().setOrigin(x + button.getWidth() / 2, y + button.getHeight() / 2);
            // Items with a pressed sprite get the same pivot, computed from the pressed size (base
            // size times pressedScale) so the pressed image turns about the same center.
            if (button.getPressedSprite() != null) {
                button.getPressedSprite().setOrigin(
                        x + button.getBaseWidth() * button.pressedScale / 2,
                        y + button.getBaseHeight() * button.pressedScale / 2);
            }
        }


        inputListener = new GestureHandler() {
            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                // Pans turn the wheel only outside the dialog and credits, and y moves of one unit
                // or less are ignored so a tap does not nudge it; the vertical delta is applied
                // directly as degrees.
                if (!creditsShown && !dialog.active && Math.abs(deltaY) > 1) {
                    rotateWheel(wheelGroup, deltaY);
                }

                return super.pan(x, y, deltaX, deltaY);
            }
        };

        // Dialog content: the panel at the center, with each control's offset relative to it.
        ItemStrip popupStrip = new ItemStrip(0, 0);

        SpriteButton puPanel = new SpriteButton(assets.puPopUp, "pu");
        puPanel.setLastTouch(0, 0);
        puPanel.createPressedSprite();
        popupStrip.addItem(puPanel);

        onSprite = assets.puOn;
        offSprite = assets.puOff;

        for (int i = 0; i < volumeSprites.length; i++) {
            // Bar i is yellow when i <= volume * 5 - 1: at volume 0.6 bars 0, 1 and 2 are yellow
            // and 3 and 4 black; at volume 0 all five are black.
            if (i > Settings.volume * 5 - 1) {
                volumeSprites[i] = assets.puBlackBar;
            } else {
                volumeSprites[i] = assets.puYellowBar;
            }
        }

        volumeBars = new SpriteButton[5];

        for (int i = 0; i < volumeBars.length; i++) {
            volumeBars[i] = new SpriteButton(volumeSprites[i], "volume");
            // Bars sit 20 units apart, from x 60 to x 140.
            volumeBars[i].setLastTouch(i * 20 + 60, 10);
            popupStrip.addItem(volumeBars[i]);
        }

        // Toggles open showing the current setting, and the pressed sprite is built after the
        // sprite is chosen.
        musicButton = new SpriteButton(Settings.soundEnabled ? onSprite : offSprite, "music");
        musicButton.setLastTouch(100, -40);
        musicButton.createPressedSprite();
        popupStrip.addItem(musicButton);

        notificationButton = new SpriteButton(BoosterState.notificationsEnabled() ? onSprite : offSprite, "notif");
        notificationButton.setLastTouch(100, -90);
        notificationButton.createPressedSprite();
        popupStrip.addItem(notificationButton);

        popupClose = new SpriteButton(assets.puClose, "close");
        popupClose.setLastTouch(200, 125);
        popupClose.createPressedSprite();
        popupStrip.addItem(popupClose);

        creditButton = new SpriteButton(assets.puCredit, "credit");
        creditButton.setLastTouch(-140, 80);
        creditButton.createPressedSprite();
        popupStrip.addItem(creditButton);

        dialog = new Oscillator(popupStrip);

        // Not added to the popup strip: it is laid out on its own and updated only while the
        // credits are shown.
        creditCloseButton = new SpriteButton(assets.puClose, "cr close");
        creditCloseButton.setLastTouch(205, 60);
        creditCloseButton.createPressedSprite();

        moreGamesButton = new SpriteButton(assets.logoSprite, "moreGames");
        moreGamesButton.moveTo(50, 50);
        moreGamesButton.createPressedSprite();

        Boosters boosters = Boosters.instance;
        BoosterState state = boosters.state;
        // The reward is granted at most once while BOOSTER_COLLECTED is false; it is the day
        // clamped to 1..5 times 10, so day 0 gives 10 coins, day 3 gives 30 and day 8 gives 50.
        if (state.getDay() >= 0 && !state.consumed && !Prefs.getBoolean("BOOSTER_COLLECTED", false)) {
            int coins = MathUtils.clamp(boosters.state.getDay(), 1, 5) * 10;
            game.addCoins(coins);
            SpriteAssets.instance.boosterScreen.setVisible(true);
            BoosterState.logEvent("resetBoosterCollected");
            Prefs.putBoolean("BOOSTER_COLLECTED", true);
        }
    }

    /**
     * Java's % keeps the sign, so the angle can go negative: -30 plus -350 gives -380, which
     * becomes -20, and angleToSlot maps that back to 340.
     */
    public static void rotateWheel(ItemStrip strip, float deltaY) {
        strip.setOffset((strip.scrollOffset + deltaY) % 360);
    }


    //
    // Methods
    //
    @Override
    public final void update(float delta) {
        riderIntros[0].update(camera);
        riderIntros[1].update(camera);

        // The rider timeline repeats every 2.2 seconds: the second rider starts after 0.7, the
        // first restarts after 2.1, then the flags and clock reset. The checks use the time before
        // this frame's delta is added.
        if (!secondRiderStarted && riderCycleTime > 0.7f) {
            riderIntros[1].start();
            secondRiderStarted = true;
        }

        if (!firstRiderRestarted && riderCycleTime > 2.1f) {
            riderIntros[0].start();
            firstRiderRestarted = true;
        }

        if (riderCycleTime > 2.2) {
            firstRiderRestarted = false;
            secondRiderStarted = false;
            riderCycleTime = 0.0f;
        }

        riderCycleTime += delta;

        // Snap step: with spinRemaining 10 and speed 1, ten calls turn the wheel ten degrees and
        // the eleventh clears spinning.
        if (spinning) {
            if (spinRemaining > 0) {
                wheelGroup.setOffset(wheelGroup.scrollOffset + spinSpeed * spinDirection);
                spinRemaining -= spinSpeed;
            } else {
                spinning = false;
            }
        }
        // With nothing touched, idleTime advances until frameSelector reaches position 3; then
        // idleTime is reset to 0 and held for idleDuration seconds before it advances again.
        if (!Gdx.input.isTouched()) {
            if (!idleBobbing) {
                if (assets.frameSelector.position < 3) {
                    idleTime += delta;
                } else {
                    idleTime = 0;
                    idleBobbing = true;
                }
            } else {
                pulseTime += delta;
                if (pulseTime > idleDuration) {
                    pulseTime = 0;
                    idleBobbing = false;
                }
            }
        } else {
            // While touched, the animation time follows the wheel slot: slot 0 gives 0.3 and slot
            // 11 gives 0.575.
            if (assets.frameSelector.position < 3) {
                idleTime = 0.3f + angleToSlot(wheelGroup.scrollOffset) / 40f;
            } else {
                idleTime = 0;
            }
        }

        dialog.update(delta);
    }

    @Override
    public final void pause() {
        assets.musicPlayer.pause();
    }

    @Override
    public final void resume() {
        assets.musicPlayer.resume();
    }

    /**
     * Seconds into the current rider cycle; update resets it after 2.2.
     */
    private float riderCycleTime = 0.0f;

    /**
     * Stage center, set in layout and used to place the dialog text and credits.
     */
    private float centerX, centerY;

    @Override
    public final void render(float delta) {
        // The tween manager shared by the rider intros advances once per rendered frame.
        effects.update(delta);

        syncWorld();

        camera.update();


        beginBatch(batch, camera);

        // The background is 500 high for a 480 view and drawn from y offset minus 10, so it
        // overlaps both the top and bottom edges.
        batch.draw(assets.menuBackground, 0, backgroundOffset.y - 10, 800, 500);

        riderIntros[0].renderFrame();
        riderIntros[1].renderFrame();

        // The first pass must end before the batch is reprojected for the stage.
        batch.end();

        stage.update();

        beginBatch(batch, stage);
        assets.menuName.draw(batch);
        assets.menuInnerCircle.draw(batch);

        moreGamesButton.update();

        // Every icon gets the same scale from frameSelector at idleTime without looping, so all
        // four pulse together.
        for (int i = 0; i < menuIcons.length; i++) {
            menuIcons[i].setScale(assets.frameSelector.shiftBy(idleTime, FrameAnimation.NONLOOPING));
        }

        wheelGroup.refreshCount();

        // backdrop is drawn under the dialog only while the dialog is open. The credits draw a
        // second one over the dialog.
        if (dialog.active) {
            assets.backdrop.draw(batch);
        }

        dialog.refresh();

        if (dialog.active) {
            Boosters boosters = Boosters.instance;
            // The day is shown one-based: getDay 0 prints Day 1.
            assets.mainFont.draw(batch, "Day " + (boosters.state.getDay() + 1) + " booster in " + boosters.state.hoursLeft, centerX - 180, centerY + 180);

            if (creditsShown) {
                assets.backdrop.draw(batch);
                // The credits panel reuses the dialog panel image at 420x160, centered on the
                // stage, drawn after a second backdrop so it covers the dialog.
                batch.draw(assets.puPopUp, centerX - 210, centerY - 80, 420, 160);
                assets.mainFont.draw(batch, "Soundtrack", centerX - 60, centerY + 60);
                assets.smallFont.draw(batch, "The Whip Theme - Kevin MacLeod \n           (incompetech.com)",
                        centerX - 145, centerY);

                creditCloseButton.update();
            }
        }

        batch.end();
    }

    /**
     * Sets the projection before begin; render calls it once with the fixed camera and once with
     * the stage.
     */
    private static void beginBatch(SpriteBatch batch, OrthographicCamera camera) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
    }

    @Override
    public final boolean goBack() {
        // With the dialog open, back closes the credits first and the dialog second, and returns
        // true to consume the press. start() is also what opens the dialog in touchUp. No close
        // starts while the dialog is animating.
        if (dialog.active) {
            if (!creditsShown) {
                if (!dialog.animating) {
                    dialog.start();
                }
            } else {
                creditsShown = false;
            }
            return true;
        } else {
            AdSettings adSettings = game.adSettings;

            // Outside the dialog, back shows the rate prompt if rating is allowed and more than
            // two taps have been counted. Otherwise it exits through the platform. Either way it returns false.
            if (GameState.canShowRate() && Settings.tapCount > 2) {
                SpriteAssets.instance.ratePrompt.ready = true;
                SpriteAssets.instance.ratePrompt.open(true);
            } else {
                adSettings.platform.exitGame();
            }
            return false;
        }
    }


    // Maps a wheel angle to one of twelve 30-degree slots
    private static int angleToSlot(float angle) {
        // Adding 360 before the modulo maps negative angles into 0..359, then dividing by 30 gives
        // the slot: -20 becomes 340, slot 11, and 95 gives slot 3.
        return (int) (((angle + 360) % 360) / (360 / 12f));
    }

    @Override
    public final boolean touchDown(int pointer) {
        // Any touch restarts the icon pulse state.
        idleTime = 0;
        pulseTime = 0;
        idleBobbing = false;

        // Cleared on every press so a tap from an earlier press cannot fire a button in touchUp.
        buttonTapped = false;
        if (!creditsShown) {
            if (!dialog.active) {
                if (moreGamesButton.pressFromInput()) {
                    assets.clickSound.play();
                    return false;
                }
                else {
                    // Only the slots next to each quarter turn select a button: 0 and 11 play, 2
                    // and 3 setting, 5 and 6 store, 8 and 9 rate; slots 1, 4, 7 and 10 select
                    // none. Every case tests playButton's hit bounds, so one screen area presses
                    // whichever button the slot names.
                    switch (angleToSlot(wheelGroup.scrollOffset)) {
                        case 0:
                        case 11:
                            if (HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                                assets.clickSound.play();
                                playButton.markPressed();
                                buttonTapped = true;
                            }
                            break;
                        case 2:
                        case 3:
                            if (HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                                assets.clickSound.play();
                                settingButton.markPressed();
                                buttonTapped = true;
                            }
                            break;
                        case 5:
                        case 6:
                            if (HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                                assets.clickSound.play();
                                storeButton.markPressed();
                                buttonTapped = true;
                            }
                            break;
                        case 8:
                        case 9:
                            if (HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                                assets.clickSound.play();
                                rateButton.markPressed();
                                buttonTapped = true;
                            }
                            break;
                    }
                }
            } else {
                // Dialog controls ignore touches while it is still moving.
                if (!dialog.animating) {

                    for (int i = 0; i < volumeBars.length; i++) {
                        if (volumeBars[i].pressFromInput()) {
                            assets.clickSound.play();

                            // Bars up to the pressed one turn yellow and the rest black; pressing
                            // bar 2 sets volume 0.6.
                            for (int j = 0; j <= i; j++) {
                                volumeSprites[j] = assets.puYellowBar;
                            }
                            for (int k = i + 1; k < volumeBars.length; k++) {
                                volumeSprites[k] = assets.puBlackBar;
                            }

                            for (int j = 0; j < volumeBars.length; j++) {
                                volumeBars[j].setSprite(volumeSprites[j]);
                            }

                            GameState.setVolume(0.2f * (i + 1));
                            assets.musicPlayer.play();
                            return false;
                        }
                    }

                    // The other dialog buttons only click here; their actions run in touchUp after
                    // release.
                    if (musicButton.pressFromInput()) {
                        assets.clickSound.play();
                        return false;
                    }

                    if (notificationButton.pressFromInput()) {
                        assets.clickSound.play();
                        return false;
                    }

                    if (creditButton.pressFromInput()) {
                        assets.clickSound.play();
                        return false;
                    }

                    if (popupClose.pressFromInput()) {
                        assets.clickSound.play();
                        return false;
                    }
                }
            }
        } else {
            if (creditCloseButton.pressFromInput()) {
                assets.clickSound.play();
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean touchUp(int pointer) {
        if (!creditsShown) {
            if (!dialog.active) {
                // A release on this button enables ads through AdSettings and skips the wheel
                // logic.
                if (moreGamesButton.releaseFromInput()) {
                    AdSettings.setEnabled(true);
                    return false;
                }
                // A button acts only if buttonTapped was set for the same slot in touchDown, so
                // dragging onto a button and lifting does not fire it. Each action returns early,
                // which skips the snap below.
                switch (angleToSlot(wheelGroup.scrollOffset)) {
                    case 0:
                    case 11:
                        if (buttonTapped && HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                            playButton.clearPointer();
                            GameContext.sceneManager.setScene(new MapSelectScreen());
                            return false;
                        }
                        break;
                    case 2:
                    case 3:
                        if (buttonTapped && HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                            settingButton.clearPointer();
                            dialog.start();
                            return false;
                        }
                        break;
                    case 5:
                    case 6:
                        if (buttonTapped && HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                            storeButton.clearPointer();
                            GameContext.sceneManager.setScene(new GarageScreen(-1));
                            return false;
                        }
                        break;
                    case 8:
                    case 9:
                        if (buttonTapped && HitTester.contains(playButton.getHitBounds(), touchPoint.x, touchPoint.y)) {
                            rateButton.clearPointer();
                            assets.ratePrompt.open(true);
                            return false;
                        }
                        break;
                }

                // No button fired, so every wheel button drops its press before the snap.
                playButton.clearPointer();
                settingButton.clearPointer();
                storeButton.clearPointer();
                rateButton.clearPointer();

                // Snap to the nearest quarter turn: spinTarget becomes the angle past the last
                // multiple of 90. At 100 degrees it is 10, so the wheel turns back 10 to 90; at
                // -20 it is 70, so it turns forward 20 to 0.
                spinning = true;
                spinTarget = wheelGroup.scrollOffset;
                spinTarget += 360;
                spinTarget = spinTarget % (360 / 4);        // trim spin target to origin

                // Exactly 45 degrees past a quarter turn goes forward.
                if (spinTarget < (360 / 4) / 2) {
                    spinDirection = -1;
                } else {
                    spinTarget = (360 / 4) - spinTarget;
                    spinDirection = 1;
                }

                spinRemaining = spinTarget;
            } else {
                if (!dialog.animating) {
                    if (musicButton.releaseFromInput()) {
                        // The sprite is chosen from the new setting and the pressed sprite rebuilt
                        // from it; play is called after either toggle.
                        GameState.setSoundEnabled(!Settings.soundEnabled);

                        musicButton.setSprite(Settings.soundEnabled ? onSprite : offSprite);
                        musicButton.createPressedSprite();
                        assets.musicPlayer.play();
                        return false;
                    }

                    if (notificationButton.releaseFromInput()) {
                        Boosters boosters = Boosters.instance;
                        boolean enabled = !BoosterState.notificationsEnabled();
                        BoosterState state = boosters.state;
                        // The new state is stored first, then notifications are scheduled or
                        // cancelled; the sprite is read back from notificationsEnabled rather than
                        // from enabled.
                        Prefs.putBoolean("BOOSTER_NOTIFICATION", enabled);
                        if (enabled) {
                            state.scheduleNotifications();
                        } else {
                            state.cancelNotifications();
                        }

                        notificationButton.setSprite(BoosterState.notificationsEnabled() ? onSprite : offSprite);
                        notificationButton.createPressedSprite();
                        return false;
                    }

                    if (creditButton.releaseFromInput()) {
                        // Credits open over the dialog; from then on only the credits close button
                        // takes input.
                        creditsShown = true;
                        return false;
                    }

                    // This goes through goBack. Credits are hidden in this branch, so that
                    // call closes the dialog.
                    if (popupClose.releaseFromInput()) {
                        goBack();
                        return false;
                    }
                }
            }
        } else {
            if (creditCloseButton.releaseFromInput()) {
                creditsShown = false;
                return false;
            }
        }

        // Reached only when no action returned early.
        buttonTapped = false;
        return false;
    }

    @Override
    public final boolean touchDragged(int pointer) {
        // Queries the same buttons as touchDown for the current mode, in the same order; every
        // path returns false.
        if (!creditsShown) {
            if (!dialog.active) {
                if (moreGamesButton.isHeldFromInput()) {
                    return false;
                }
            } else {
                if (!dialog.animating) {
                    if (musicButton.isHeldFromInput()) {
                        return false;
                    }

                    if (notificationButton.isHeldFromInput()) {
                        return false;
                    }

                    if (creditButton.isHeldFromInput()) {
                        return false;
                    }

                    if (popupClose.isHeldFromInput()) {
                    }
                }
            }
        } else {
            if (creditCloseButton.isHeldFromInput()) {
            }
        }


        return false;
    }


    @Override
    public final void onEnter() {
        super.onEnter();
        // Connects the wheel's pan gestures to the scene's input manager each time the screen is
        // entered.
        inputListener.attach(manager);
    }

    @Override
    public final void layout() {
        super.layout();
        // All placement is relative to the stage center, recomputed on each layout call.
        centerX = stage.width / 2;
        centerY = stage.height / 2;

        Aligner.align(wheelGroup, Aligner.Anchor.RIGHT, Aligner.Anchor.CENTER, centerX, centerY);

        Aligner.align(assets.menuName,
                Aligner.Anchor.CENTER, Aligner.Anchor.TOP,
                centerX, centerY,
                0, -30);

        // The inner circle uses the same anchors as the wheel group, shifted 30 units left.
        Aligner.align(assets.menuInnerCircle,
                Aligner.Anchor.RIGHT, Aligner.Anchor.CENTER,
                centerX, centerY,
                -30, 0);

        Aligner.align(dialog.strip,
                Aligner.Anchor.CENTER, Aligner.Anchor.CENTER,
                centerX, centerY);

        Aligner.align(creditCloseButton,
                Aligner.Anchor.CENTER, Aligner.Anchor.CENTER,
                centerX, centerY);
    }

    @Override
    public final boolean canExit() {
        Store store = Store.instance();
        // Exiting is allowed only when there is no ad-free purchase and the booster popup is not
        // shown.
        return !store.purchases.adFree && !assets.boosterScreen.isVisible();
    }

    @Override
    public final boolean usesMusic() {
        return true;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // The banner follows shouldShowBanner when shown and is hidden again in onHide and
        // dispose.
        BikeGame.platformHandler.manageVisibility(shouldShowBanner(), "");
    }

    @Override
    public final void onHide() {
        super.onHide();
        BikeGame.platformHandler.manageVisibility(false, "");
    }

    @Override
    public final void dispose() {
        BikeGame.platformHandler.manageVisibility(false, "");
    }
}
