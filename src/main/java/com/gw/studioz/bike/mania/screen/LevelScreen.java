/*
 * Runs one bike level as a scene that moves through loading, help, intro, play, pause, win and
 * fail states kept in the state field. The constructor only shows a loading sprite; setup, posted
 * to the next frame, builds the widgets and the GameWorld. update advances the intro scroll or the
 * physics, touch input and scoring, while render draws the sky, the world through the level camera
 * and the state's overlay through the stage camera. Touch callbacks and goBack switch states
 * through setState, which refreshes layout so cached button bounds match the aligned widgets.
 * Winning writes stars, unlocked maps and levels, and coins to GameState and Prefs.
 */
package com.gw.studioz.bike.mania.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.ads.AdSettings;
import com.gw.studioz.bike.mania.physics.BikeRig;
import com.gw.studioz.bike.mania.physics.BodyFactory;
import com.gw.studioz.bike.mania.physics.GameWorld;
import com.gw.studioz.bike.mania.physics.LookupTable;
import com.ui.core.GameContext;
import com.engine.core.Settings;
import com.engine.core.Prefs;
import com.engine.core.Scene;
import com.engine.input.GestureHandler;
import com.engine.layout.Aligner;
import com.ui.widget.Dragger;
import com.ui.widget.ItemStrip;
import com.ui.widget.SliderBar;
import com.ui.widget.SpriteButton;
import com.ui.widget.TextLabel;

public final class LevelScreen extends Scene {

    // Models a single level 
    private int starCount = 0;
    /**
     * Coins earned on the last win: goal squared over elapsed time, times two; added to GameState
     * and cleared by resetLevel.
     */
    private int points = 0;
    /**
     * Time limit of the next star band above the one earned on a win; it stays 0 when the top band
     * was reached, and 0 hides the minimum-time label.
     */
    private float minTime;
    /**
     * Level clock in the units of goalTimes.value; it grows by a fixed 0.02 per play update, not
     * by delta, and is only read for star and coin scoring and as the restart guard in resetLevel.
     */
    private float elapsedTime;
    private Sprite worldSprite;
    /**
     * Holds the goal time for this world and level in its value field; the star bands are value,
     * 1.2 times value and 1.5 times value.
     */
    private LookupTable goalTimes;
    // Map and Level indices
    private int worldIndex;
    private int levelIndex;
    private GameState gameState = GameState.getInstance();
    // UI stuff
    private SpriteButton playButton;
    private SpriteButton closeButton;
    private SpriteButton pauseButton, restartButton, menuButton;
    private SpriteButton forwardButton, backwardButton;
    // Menu state
    private final int STATE_INTRO = 0;
    private final int STATE_PLAY = 1;
    private final int STATE_PAUSE = 2;
    private final int STATE_WIN = 3;
    private final int STATE_FAIL = 4;
    private final int STATE_HELP = 5;
    private final int STATE_LOADING = 7;
    /**
     * One of the STATE_ constants; write it only through setState so layout and ad visibility
     * follow the change.
     */
    private int state;
    private SpriteAssets game;
    private GestureHandler gestureListener;
    private GameWorld level;
    /**
     * Cached hit rectangles of the gas and brake buttons, tested by hand in update against both
     * touch pointers; layout refreshes them after it moves the buttons.
     */
    private Rectangle forwardBounds;
    private Rectangle backwardBounds;
    // Sub menu
    private Sprite headerSprite, panelSprite;
    private SpriteButton nextButton, retryButton, moreButton, rateButton;
    /**
     * Lean control whose value, kept between 0.1 and 0.9 by setup, sets the lean force in update
     * and picks the rider frame in render.
     */
    private SliderBar slider;
    private String coinsText = "";
    private TextLabel completionLabel, minTimeLabel;
    /**
     * Sliding panels on the win overlay: timePanel holds the completion time strip, minTimePanel
     * the next-star target strip.
     */
    private Dragger timePanel, minTimePanel;
    // Unprojected positions of the first and second touch pointers
    private Vector3 touchVector = new Vector3();
    /**
     * Stage coordinates of pointer 0 (touchX0, touchY0) and pointer 1 (touchX1, touchY1),
     * refreshed each play update before the gas and brake hit tests.
     */
    float touchX0;
    float touchX1;
    float touchY0;
    float touchY1;

    public LevelScreen(final int worldIndex, final int levelIndex) {
        super();
        this.sizeMode = "big";
        game = SpriteAssets.instance;
        panelSprite = new Sprite(game.puPopUp);
        panelSprite.setSize(450, 300);
        headerSprite = new Sprite(game.storeButtonMask);
        headerSprite.setSize(200, 75);
        this.worldIndex = worldIndex;
        this.levelIndex = levelIndex;
        // The screen stays in STATE_LOADING, showing a loading sprite, until setup runs on the next
        // frame. render and layout treat this state separately, because the widgets and the world do
        // not exist yet.
        this.setState(STATE_LOADING);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        });
    }

    /**
     * Runs once on the render thread after the constructor's loading frame and builds all widgets,
     * the goal-time table and the GameWorld; it ends with a state change, so layout runs again
     * with the real widgets in place.
     */
    public void setup() {
        switch (worldIndex) {
            case 0:
                worldSprite = game.world0Sky;
                break;
            case 1:
                worldSprite = game.world1Sky;
                break;
            case 2:
                worldSprite = game.world2Sky;
                break;
            default:
                break;
        }
        // Button positions set here are starting offsets only; layout aligns each button again on
        // every setState.
        pauseButton = new SpriteButton(game.puPause, "pause");
        pauseButton.moveTo(-40, -30);
        pauseButton.createPressedSprite();
        playButton = new SpriteButton(game.puResume, "play");
        playButton.moveTo(0, 10);
        playButton.createPressedSprite();
        restartButton = new SpriteButton(game.puRestart, "restart");
        restartButton.moveTo(-100, -60);
        restartButton.createPressedSprite();
        // The retry button shares the "restart" name with restartButton but is shown only during
        // play, where touchDown sends it to resetLevel.
        retryButton = new SpriteButton(game.puReplay, "restart");
        retryButton.moveTo(40, -30);
        menuButton = new SpriteButton(game.puMenu, "menu");
        menuButton.moveTo(0, -60);
        menuButton.createPressedSprite();
        nextButton = new SpriteButton(game.puNext, "next");
        nextButton.moveTo(100, -60);
        nextButton.createPressedSprite();
        // Built before the world so update can compare elapsed time against the goal once play
        // starts.
        goalTimes = new LookupTable(worldIndex, levelIndex);
        forwardButton = new SpriteButton(game.puForward, "forward");
        forwardButton.moveTo(-80, 70);
        forwardButton.createPressedSprite();
        // Initial bounds for the hand-made hit tests in update; they are replaced after layout
        // realigns the buttons.
        forwardBounds = forwardButton.getHitBounds();
        backwardButton = new SpriteButton(game.puBackward, "backward");
        backwardButton.moveTo(-80, 220);
        backwardButton.createPressedSprite();
        backwardBounds = backwardButton.getHitBounds();
        // With the value limited to 0.1 to 0.9, the rider frame index in render, value times 26,
        // stays between 2 and 23.
        slider = new SliderBar(game.puSlider, "", game.puSliderKnob, "");
        slider.minValue = 0.1f;
        slider.maxValue = 0.9f;
        elapsedTime = 0;
        // Creates the physics world, camera and bike that update, render, resetLevel and dispose
        // all reach through the level field.
        level = new GameWorld(worldIndex, levelIndex);
        // Gesture Listener - Pan 
        gestureListener = new GestureHandler() {
            @Override
            public boolean pan(float x, float y, float deltaX, float deltaY) {
                // Only rightward pans during the intro speed up the scroll, adding deltaX / 40 each
                // time. For example, a pan of 8 adds 0.2. The speed never exceeds 0.5.
                if (level.phase == level.STATE_NORMAL && deltaX > 0) {
                    float step = deltaX / 40;
                    // Speed up the intro scroll, capped at 0.5
                    if (level.scrollSpeed + step < 0.5) {
                        level.scrollSpeed = step + level.scrollSpeed;
                    } else {
                        level.scrollSpeed = 0.5f;
                    }
                }
                return super.pan(x, y, deltaX, deltaY);
            }
        };
        // The listener is attached to the scene's input manager right after the scene's own input
        // setup.
        super.initInput();
        gestureListener.attach(this.manager);
        // The next block builds the minimum-time panel from a strip of a button mask, two dark and
        // two light side outlines (the right ones flipped) and a middle outline, all 300 wide
        // around x 402.5.
        float left = -402f;
        ItemStrip strip = new ItemStrip(left, -70);
        SpriteButton mask = new SpriteButton(game.storeButtonMask, "sol");
        mask.moveTo(401f + 1.5f, -35);
        mask.setSize(300, 75);
        strip.addItem(mask);
        SpriteButton leftSideB = new SpriteButton(game.storeSideOutLineB, "sol");
        leftSideB.moveTo(165, -35);
        strip.addItem(leftSideB);
        SpriteButton rightSideB = new SpriteButton(game.storeSideOutLineB, "sol");
        rightSideB.moveTo(640, -35);
        rightSideB.flipSprite();
        strip.addItem(rightSideB);
        SpriteButton leftSide = new SpriteButton(game.storeSideOutLine, "sol");
        leftSide.moveTo(165, -35);
        strip.addItem(leftSide);
        SpriteButton rightSide = new SpriteButton(game.storeSideOutLine, "sol");
        rightSide.moveTo(640, -35);
        rightSide.flipSprite();
        strip.addItem(rightSide);
        SpriteButton middle = new SpriteButton(game.storeMiddleOutLine, "sol");
        middle.moveTo(401f + 1.5f, -35);
        middle.setSize(300, 75);
        strip.addItem(middle);
        minTimeLabel = new TextLabel(game.mainFont, "");
        minTimeLabel.setPosition(400, -35);
        // The panel gets no primary sprite of its own besides the strip; layout aligns its primary
        // to the top centre.
        minTimePanel = new Dragger(null, strip);
        minTimePanel.setBounds(410, 400);
        minTimePanel.speed = 5f;
        // The completion time panel repeats the same strip pieces, narrower at 255 wide and
        // centred at x 385, starting from x -84.
        left = -84f;
        strip = new ItemStrip(left, 0);
        mask = new SpriteButton(game.storeButtonMask, "sol");
        mask.moveTo(385, -35);
        mask.setSize(255, 75);
        strip.addItem(mask);
        leftSideB = new SpriteButton(game.storeSideOutLineB, "sol");
        leftSideB.moveTo(170, -35);
        strip.addItem(leftSideB);
        rightSideB = new SpriteButton(game.storeSideOutLineB, "sol");
        rightSideB.moveTo(600, -35);
        rightSideB.flipSprite();
        strip.addItem(rightSideB);
        leftSide = new SpriteButton(game.storeSideOutLine, "sol");
        leftSide.moveTo(170, -35);
        strip.addItem(leftSide);
        rightSide = new SpriteButton(game.storeSideOutLine, "sol");
        rightSide.moveTo(600, -35);
        rightSide.flipSprite();
        strip.addItem(rightSide);
        middle = new SpriteButton(game.storeMiddleOutLine, "sol");
        middle.moveTo(385, -35);
        middle.setSize(255, 75);
        strip.addItem(middle);
        completionLabel = new TextLabel(game.mainFont, "");
        completionLabel.setPosition(275, -35);
        // Aligned top left by layout; render draws the completion label 25 below its primary
        // position.
        timePanel = new Dragger(null, strip);
        timePanel.setBounds(400, 480);
        rateButton = new SpriteButton(game.moreRate, "rate");
        rateButton.moveTo(120, 0);
        rateButton.createPressedSprite();
        moreButton = new SpriteButton(game.moreMore, "more");
        moreButton.moveTo(-120, 0);
        moreButton.createPressedSprite();
        // Only world 0, level 0 starts with the help overlay, and only there is closeButton
        // created; layout and render rely on it being null elsewhere.
        if (worldIndex == 0 && levelIndex == 0) {
            setState(STATE_HELP);
            closeButton = new SpriteButton(game.puClose, "close");
            closeButton.moveTo(210, 105);
            closeButton.createPressedSprite();
        } else {
            setState(STATE_INTRO);
        }
    }

    /**
     * Restores the level in place instead of rebuilding it: scores, labels, bike position, camera
     * and world flags go back to their start values and the state returns to help or intro.
     */
    private void resetLevel() {
        // Calls with 2 or less of elapsed time do nothing, so a restart only happens after play
        // has run for a while; STATE_FAIL keeps calling this every update.
        if (this.elapsedTime > 2) {
            if (worldIndex == 0 && levelIndex == 0) {
                setState(STATE_HELP);
            } else {
                setState(STATE_INTRO);
            }
            this.elapsedTime = 0;
            this.starCount = 0;
            this.points = 0;
            this.minTime = 0;
            // Reset UI
            this.minTimeLabel.setText("", true);
            // Reset level state
            try {
                // The ground edge made during the ground start is switched off, not destroyed; the
                // next ground start switches it back on.
                if (level.groundBody != null && level.world != null) {
                    level.groundBody.setActive(false);
                }
                level.finishing = false;
                level.finishTimer = 3.0f;
                level.phase = level.STATE_NORMAL;
                level.scrollSpeed = 0.1f;
                level.groundActive = false;
                level.crashFrame = 0;
                // The bike restarts at x -100, left of the ground, and update throttles it forward
                // until it passes x 2 and the ground turns on.
                level.bike.reset(-100.0f, level.startY);
                // The camera goes back to the goal so the intro can scroll it back to the start
                // again.
                level.camera.position.set(level.goalX, level.viewHeight / 2.0f, 0.0f);
                level.camera.update();
            } catch (Exception e) {
                // Any failure while resetting leaves this level and opens the level select of the
                // same world.
                e.printStackTrace();
                GameContext.sceneManager.setScene(new LevelSelectScreen(this.worldIndex));
            }
        }
    }

    @Override
    public void update(float delta) {
        // Only intro, play and fail do work here; pause, win, help and loading freeze the world
        // because nothing steps it.
        switch (state) {
            case STATE_INTRO: {
                // Scroll the camera back from the goal towards the start
                // The intro slides the camera left by scrollSpeed each update until its centre
                // reaches half the view width. Then play begins with phase 1.
                level.camera.position.x = level.camera.position.x - level.scrollSpeed;
                // The suspension is adjusted even during the intro so the bike settles while the
                // camera scrolls.
                level.bike.adjustSuspension();
                boolean introDone;
                if (level.camera.position.x <= level.viewWidth / 2.0f) {
                    level.phase = level.STATE_RUNNING;
                    introDone = true;
                } else {
                    introDone = false;
                }
                if (introDone) {
                    this.setState(STATE_PLAY);
                }
                break;
            }
            case STATE_PLAY: {
                // Update the slider
                if (!this.slider.dragging) {
                    this.slider.smoothTo(this.slider.initialValue);
                }
                // Update the world camera
                if (level.bike.frame != null) {
                    // The camera follows the bike frame but its centre never goes below half the
                    // view height or left of half the view width; for a view 20 wide, a frame at x
                    // 6 keeps the camera at 10.
                    float frameX = level.bike.frame.getPosition().x;
                    float frameY = level.bike.frame.getPosition().y;
                    if (frameY > level.viewHeight / 2.0f) {
                        level.camera.position.y = frameY;
                    } else {
                        level.camera.position.y = level.viewHeight / 2.0f;
                    }
                    if (frameX > level.viewWidth / 2.0f) {
                        level.camera.position.x = frameX;
                    } else {
                        level.camera.position.x = level.viewWidth / 2.0f;
                    }
                    level.camera.update();
                }
                // Ground start: with the ground edge off, the bike is driven at throttle 1 until
                // its frame passes x -2, coasts, and once it passes x 2 the ground edge is created
                // or reactivated.
                float thresh = 2f;
                // Throttle the bike for ground start
                if (!level.groundActive) {
                    if (level.bike.getFrameX() < -thresh) {
                        level.bike.applyThrottle(1.0f);
                    } else {
                        level.bike.applyThrottle(0f);
                        if (level.bike.getFrameX() > thresh) {
                            level.groundActive = true;
                            if (level.groundBody == null) {
                                level.groundBody = BodyFactory.createEdge(level.world, BodyDef.BodyType.StaticBody, 0, -1.5f, 0, 10);
                            } else {
                                level.groundBody.setActive(true);
                            }
                        }
                    }
                }
                level.bike.adjustSuspension();
                // A crash starts the finish countdown once; after that finishing stays true until
                // resetLevel clears it.
                if (level.bike.crashed && !level.finishing) {
                    level.finishing = true;
                }
                // The countdown uses real frame time, so a crash shows for about 3 seconds before
                // the phase turns to fail.
                if (level.finishing) {
                    level.finishTimer -= delta;
                    if (level.finishTimer <= 0) {
                        level.phase = level.STATE_FAIL;
                    }
                } else {
                    // A win is only checked while not finishing, so reaching the goal after a
                    // crash does not count.
                    if (level.bike.getFrameX() >= level.goalX) {
                        level.phase = level.STATE_WIN;
                        level.sprites.victorySound.play();
                    }
                }
                // Step the physics simulation forward at a rate of 60hz
                level.world.step(0.016666668f, 4, 4);
                // The world phase is copied into the screen state after the physics step; setState
                // moves the screen out of play, so the win scoring below runs for one update only.
                if (level.phase == level.STATE_FAIL) {
                    this.setState(STATE_FAIL);
                } else if (level.phase == level.STATE_WIN) {
                    this.setState(STATE_WIN);
                    // The completion count decides what follows a win, counted before it is
                    // incremented; for example with counts 6, 7 and 8 the rate prompt opens at 6
                    // if canShowRate allows, ads are enabled at 7 and an interstitial shows at 8.
                    // Counts of 4 or less always go to the interstitial, and every branch
                    // increments the count once.
                    AdSettings adSettings = this.gameState.adSettings;

                    // Pick what to show the user based on the play count

                    if (GameState.canShowRate() && Settings.completions > 4 && (Settings.completions % 4 == 2)) {
                        GameState.incrementCompletions();

                        SpriteAssets.instance.ratePrompt.open(true);
                    } else if (Settings.completions > 4 && (Settings.completions % 4 == 3)) {
                        GameState.incrementCompletions();

                        AdSettings.setEnabled(true);
                    } else {
                        GameState.incrementCompletions();

                        adSettings.platform.showInterstitial(adSettings.counter);
                        adSettings.counter = adSettings.counter + 1;
                    }

                    // With a goal of 20: a time of 20 or less gives 3 stars, up to 24 gives 2, up
                    // to 30 gives 1, and above 30 gives none.
                    int starCount = 0;

                    // Each band includes its upper limit, so a time exactly equal to the goal
                    // still earns 3 stars.
                    if (this.elapsedTime <= this.goalTimes.value) {
                        starCount = 3;
                    } else if (this.elapsedTime <= this.goalTimes.value * 1.2f) {
                        starCount = 2;
                    } else if (this.elapsedTime <= this.goalTimes.value * 1.5f) {
                        starCount = 1;
                    }

                    this.starCount = starCount;

                    // Keep the best star count for this level
                    if (this.starCount > gameState.starsByMap[worldIndex][levelIndex]) {
                        gameState.starsByMap[worldIndex][levelIndex] = this.starCount;
                        Prefs.putInt("STAR_M" + worldIndex + "_L" + levelIndex, gameState.starsByMap[worldIndex][levelIndex]);
                    }

                    // When this map's stars reach the price of the next map, the unlocked map
                    // count is raised to include it, capped at mapCount, and persisted.
                    if (gameState.getTotalStars(this.worldIndex) >= gameState.getMapPrice(this.worldIndex + 1)) {
                        // This is used to unlock the next map.
                        if (gameState.maxUnlockedMap < this.worldIndex + 1) {
                            gameState.maxUnlockedMap = this.worldIndex + 1;

                            if (gameState.maxUnlockedMap > gameState.mapCount) {
                                gameState.maxUnlockedMap = gameState.mapCount;
                            }

                            Prefs.putInt("MAX_UN_MAP", gameState.maxUnlockedMap);
                        }
                    }

                    // The count of unlocked levels grows by one only when it does not already
                    // reach levelIndex + 2. For example, winning level 3 with 5 unlocked raises it
                    // to 6. The result is capped at levelCount.
                    int newLevel = this.levelIndex + 2;

                    if (newLevel >= gameState.mapMaxLevel[worldIndex]) {
                        gameState.mapMaxLevel[worldIndex] = gameState.mapMaxLevel[worldIndex] + 1;

                        if (gameState.mapMaxLevel[worldIndex] > gameState.levelCount) {
                            gameState.mapMaxLevel[worldIndex] = gameState.levelCount;
                        }

                        Prefs.putInt("MAP_" + this.worldIndex + "_MAX_UN_LEVEL", gameState.mapMaxLevel[worldIndex]);
                    }

                    // Faster runs earn more; with a goal of 20 and a time of 25, points are 20 /
                    // 25 * 40 = 32, and at exactly the goal 40.
                    this.points = (int) (this.goalTimes.value / this.elapsedTime * (2 * this.goalTimes.value));

                    // tim is the upper limit of the band just above the one earned; with a goal of
                    // 20, a time of 25 (2 stars) gives 24 for 3 stars, and a time of 35 (0 stars)
                    // gives 30 for 1 star.
                    float tim = 0;

                    if (this.elapsedTime > this.goalTimes.value * 1.5f) {
                        tim = this.goalTimes.value * 1.5f;
                    } else if (this.elapsedTime > this.goalTimes.value * 1.2f) {
                        tim = this.goalTimes.value * 1.2f;
                    } else if (this.elapsedTime > this.goalTimes.value) {
                        tim = this.goalTimes.value;
                    }

                    this.minTime = tim;

                    this.gameState.addCoins(this.points);
                    this.coinsText = this.gameState.coins + "";

                    // The label is only set when a better band exists; the singular wording is
                    // used when the target is the first star.
                    if (this.minTime != 0) {
                        String str = "Min Time For " + (this.starCount + 1) + " Stars is " + String.format("%.1f", minTime);

                        if (this.starCount <= 0) {
                            str = "Min Time For " + (this.starCount + 1) + " Star is " + String.format("%.1f", minTime);
                        }

                        this.minTimeLabel.setText(str, true);
                    }

                    // The completion time is shown with one decimal, so 25.04 reads as 25.0.
                    String str = "Completion Time is " + String.format("%.1f", this.elapsedTime);
                    this.completionLabel.setText(str, true);
                }
                // Runs on every play update, including the one where the level was just won or
                // failed.
                this.elapsedTime += 0.02f;
                // Gas, brake and lean apply only before a crash; once finishing, the throttle is
                // held at zero.
                if (!level.finishing) {
                    // Handle gas and brake ui input
                    stage.unproject(this.touchVector.set(Gdx.input.getX(1), Gdx.input.getY(1), 0));
                    // touchPoint is filled from pointer 0 and touchVector from pointer 1 so either
                    // finger can press the gas or brake.
                    stage.unproject(touchPoint.set(Gdx.input.getX(0), Gdx.input.getY(0), 0));
                    touchX0 = touchPoint.x;
                    touchX1 = touchVector.x;
                    touchY0 = touchPoint.y;
                    touchY1 = touchVector.y;
                    // The hit test is strict on all four edges, so a touch exactly on a button
                    // border does not count.
                    boolean forwardTouched = false, backwardTouched = false;
                    if ((Gdx.input.isTouched(0) && touchX0 < forwardBounds.x + forwardBounds.width && touchX0 > forwardBounds.x && touchY0 < forwardBounds.y + forwardBounds.height && touchY0 > forwardBounds.y)
                            || (Gdx.input.isTouched(1) && touchX1 < forwardBounds.x + forwardBounds.width && touchX1 > forwardBounds.x && touchY1 < forwardBounds.y + forwardBounds.height && touchY1 > forwardBounds.y)) {
                        forwardTouched = true;
                    }
                    if ((Gdx.input.isTouched(0) && touchX0 < backwardBounds.x + backwardBounds.width && touchX0 > backwardBounds.x && touchY0 < backwardBounds.y + backwardBounds.height && touchY0 > backwardBounds.y)
                            || (Gdx.input.isTouched(1) && touchX1 < backwardBounds.x + backwardBounds.width && touchX1 > backwardBounds.x && touchY1 < backwardBounds.y + backwardBounds.height && touchY1 > backwardBounds.y)) {
                        backwardTouched = true;
                    }
                    // Both buttons may be held at once; then both throttle calls run, gas first
                    // and brake second.
                    if (forwardTouched) {
                        level.bike.applyThrottle(1.5f);
                    }
                    if (backwardTouched) {
                        level.bike.applyThrottle(-1f);
                    }
                    // Lean the bike using slider
                    BikeRig bike = level.bike;
                    // Maps the slider to a lean amount: 0.1 gives 0.6, 0.5 gives 0 and 0.9 gives
                    // -0.6, so the centred slider applies no lean.
                    float lean = 0.75f - slider.value * 0.75f * 2.0f;
                    // Builds the frame's local up direction by rotating (0, 1) by the frame angle
                    // around the zero origin.
                    Vector2 up = new Vector2(0.0f, 1.0f);
                    float angle = bike.frame.getAngle();
                    Vector2 origin = new Vector2(0.0f, 0.0f);
                    double cos = Math.cos(angle);
                    double sin = Math.sin(angle);
                    // Rotate the up vector by the frame angle
                    Vector2 rotated = new Vector2();
                    up.x += -origin.x;
                    up.y += -origin.y;
                    rotated.x = (float) (up.x * cos - up.y * sin);
                    double sinX = sin * up.x;
                    rotated.y = (float) (cos * up.y + sinX);
                    rotated.x += origin.x;
                    rotated.y += origin.y;
                    // The force starts as the rotated up unit vector reversed and scaled by 1.2.
                    Vector2 force = rotated.nor();
                    force.scl(-1.2f);
                    // The bike style's lean factor scales the force by 1 + (0.4 * factor - 0.2).
                    force.scl(1.0f + (0.4f * bike.leanFactors[bike.styleNumber] - 0.2f));
                    // The last scale grows as the frame tilts; for lean 0.6 on an upright frame,
                    // |y| is 1.2 times the style scale and the factor is 0.6 * (-0.48 - 0.6 * 1.2
                    // * scale) * 11.
                    force.scl(lean * (-0.48f + 0.6f * -Math.abs(force.y)) * 11.0f);
                    // An equal and opposite force goes to the rear wheel, so the pair turns the
                    // bike without adding net push.
                    Vector2 counterForce = force.cpy().scl(-1.0f);
                    bike.frame.applyForce(force, bike.frame.getWorldCenter(), true);
                    bike.rearWheel.applyForce(counterForce, bike.rearWheel.getWorldCenter(), true);
                } else {
                    // Keeps the motor off while the crash countdown runs.
                    level.bike.applyThrottle(0);
                }
                break;
            }
            case STATE_FAIL:
                resetLevel();
                break;
            default:
                break;
        }
    }

    @Override
    public void render(float delta) {
        // display the world
        this.clearScreen();
        beginBatch(this.batch, stage);
        // The world and widgets do not exist yet while loading, so only the splash logo is drawn.
        if (this.state == STATE_LOADING) {
            // Show a loading screen
            this.game.splashLogo.draw(this.batch);
        } else {
            // The sky is drawn with the stage camera so its top edge sits at y 480 whatever its
            // height.
            batch.draw(this.worldSprite, 0, 480 - this.worldSprite.getRegionHeight());
            // The batch is ended before the projection changes, because the world is drawn with
            // the level camera.
            this.batch.end();
            // Render the level with the world camera
            float sliderValue = slider.value;
            // Update keeps the combined matrix current with any camera move made by update or
            // goBack since the last frame.
            level.camera.update();
            batch.setProjectionMatrix(level.camera.combined);
            batch.begin();
            level.layers.render(level.camera, delta);
            level.bg.render(level.camera, delta);
            BodyFactory scenery = level.bodyFactory;
            // Every scenery part is drawn by its sprite, in list order, after the layers and
            // background.
            int size = scenery.parts.size();
            for (int i = 0; i < size; i++) {
                scenery.parts.get(i).sprite.draw(batch);
            }
            level.bike.draw(batch);
            if (!level.finishing) {
                // The rider frame follows the slider: 0.1 gives frame 2, 0.5 frame 13, 0.9 frame
                // 23.
                level.bike.riderSpr = level.sprites.riderSprites[(int) (sliderValue * 26.0f)];
                level.bike.drawRider(batch);
            } else {
                BikeRig bike = level.bike;
                // Detach the rider from the bike once after a crash
                if (!bike.riderDetached) {
                    // Runs only on the first crash frame: the rider becomes a separate body at the
                    // frame position, turned 2 radians back from the frame angle, and the frame's
                    // head fixture is removed.
                    Rectangle rectangle = new Rectangle(bike.frame.getPosition().x * 40.0f, bike.frame.getPosition().y * 40.0f,
                            40.0f, 2.0f);
                    bike.riderBody = bike.createSwingarm(bike.world, rectangle, 0.5f, 0.0f, 0.2f, false);
                    bike.riderBody.setTransform(bike.frame.getPosition().cpy(), bike.frame.getAngle() - 2.0f);
                    bike.riderDetached = true;
                    bike.frame.destroyFixture(bike.headFix);
                }
                // After a crash the rider frame jumps up to the slider frame if that is higher,
                // otherwise advances one frame per render until it reaches 24.
                if (level.crashFrame < (int) (sliderValue * 26.0f)) {
                    level.crashFrame = (int) (sliderValue * 26.0f);
                    level.bike.riderSpr = level.sprites.riderSprites[level.crashFrame];
                } else if (level.crashFrame < 24) {
                    level.crashFrame++;
                    level.bike.riderSpr = level.sprites.riderSprites[level.crashFrame];
                }
                float x = bike.riderBody.getPosition().x;
                float y = bike.riderBody.getPosition().y;
                // The rider sprite is centred on the rider body and turned by its angle in degrees
                // plus 120.
                bike.riderSpr.setPosition(x - bike.riderSpr.getWidth() / 2.0f, y - bike.riderSpr.getHeight() / 2.0f);
                bike.riderSpr.setRotation((float) Math.toDegrees(bike.riderBody.getAngle()) + 120.0f);
                bike.riderSpr.draw(batch);
            }
            batch.end();
            // Overlays and buttons are drawn with the stage camera again, on top of the world.
            beginBatch(this.batch, stage);
            switch (state) {
                case STATE_PLAY: {
                    forwardButton.update();
                    backwardButton.update();
                    // During play the gas, brake, lean slider, retry and pause controls are drawn;
                    // button update calls also draw them.
                    slider.draw();
                    retryButton.update();
                    pauseButton.update();
                    break;
                }
                case STATE_PAUSE: {
                    game.backdrop.draw(this.batch);
                    game.puPopUp.draw(this.batch);
                    game.puPaused.draw(this.batch);
                    this.rateButton.update();
                    this.moreButton.update();
                    playButton.update();
                    restartButton.update();
                    menuButton.update();
                    nextButton.update();
                    break;
                }
                case STATE_WIN: {
                    game.backdrop.draw(this.batch);
                    // The minimum-time strip and its label only appear when a better star band
                    // exists.
                    if (this.minTime != 0) {
                        minTimePanel.refreshAll();
                        minTimeLabel.setPosition(centerX, minTimePanel.primary.position.y - 25);
                        minTimeLabel.draw();
                    }
                    timePanel.refreshAll();
                    game.puPopUp.draw(batch);
                    game.puCompleted.draw(batch);
                    this.rateButton.update();
                    this.moreButton.update();
                    restartButton.update();
                    menuButton.update();
                    nextButton.update();
                    // Show stars
                    for (int i = 0; i < starCount; i++) {
                        // Stars are spaced 60 apart starting 80 left of centre, so three stars sit
                        // at -80, -20 and 40 from centerX.
                        this.batch.draw(game.puStar,
                                centerX - 80 + i * 60,
                                centerY - 10);
                    }
                    // The completion label follows the panel's primary so it moves with the
                    // sliding panel.
                    completionLabel.setPosition(centerX - 110, timePanel.primary.position.y - 25);
                    completionLabel.draw();
                    game.storeButtonMask.draw(batch);
                    // The coin total is drawn 160 left of twice centerX and 15 below twice
                    // centerY, beside the coin sprite placed by layout.
                    game.mainFont.draw(batch, this.coinsText, centerX * 2 - 160, centerY * 2 - 15);
                    game.puCoin.draw(batch);
                    break;
                }
                case STATE_HELP: {
                    game.backdrop.draw(this.batch);
                    forwardButton.update();
                    backwardButton.update();
                    slider.draw();
                    game.backdrop.draw(this.batch);
                    this.panelSprite.draw(this.batch);
                    game.puHelp.draw(this.batch);
                    closeButton.update();
                    break;
                }
                default:
                    break;
            }
        }
        this.batch.end();
    }

    /**
     * Sets the projection before beginning, since the batch only takes a new matrix cleanly
     * outside begin and end.
     */
    private static void beginBatch(SpriteBatch batch, OrthographicCamera camera) {
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
    }

    @Override
    public void pause() {
        // Only an active run is paused; other states already hold the world still.
        if (state == STATE_PLAY) {
            setState(STATE_PAUSE);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The Box2D world owns native memory that is only freed by its own dispose.
        level.world.dispose();
    }

    @Override
    public boolean goBack() {
        // Back acts per state: it skips the intro by jumping the camera to the start, toggles play
        // and pause, and leaves for the level select while loading.
        switch (this.state) {
            case STATE_INTRO:
                // Skip the intro and display the level
                level.camera.position.set(level.viewWidth / 2, level.viewHeight / 2, 0);
                level.camera.update();
                setState(STATE_PLAY);
            case STATE_HELP:
                setState(STATE_INTRO);
                break;
            // Back during play pauses the same way the pause button does.
            case STATE_PLAY:
                setState(STATE_PAUSE);
                break;
            case STATE_PAUSE:
                setState(STATE_PLAY);
                break;
            // While loading there is no world to pause, so back leaves for the level select of
            // this world.
            case STATE_LOADING:
                GameContext.sceneManager.setScene(new LevelSelectScreen(this.worldIndex));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean touchDown(int pointer) {
        switch (state) {
            case STATE_PLAY: {
                // A press on the pause button takes the touch; the slider and other buttons are
                // only checked otherwise.
                if (!pauseButton.pressFromInput()) {
                    float x = GameContext.touchPoint.x;
                    float y = GameContext.touchPoint.y;
                    int touchPointer = GameContext.primaryPointer;
                    // Start dragging the slider when its knob is touched
                    if (!slider.dragging && slider.thumb.isHeldAt(x, y, touchPointer)) {
                        // The pointer that grabbed the knob is recorded so touchDragged and
                        // touchUp only answer to that finger.
                        slider.dragging = true;
                        slider.activePointer = touchPointer;
                        slider.setFromTouch(x, y);
                    }
                    // The retry press is only checked when the touch missed both gas and brake, in
                    // that order, and resetLevel still needs more than 2 of elapsed time.
                    if (!forwardButton.pressFromInput() && !backwardButton.pressFromInput() && retryButton.pressFromInput()) {
                        resetLevel();
                    }
                }
                break;
            }
            case STATE_PAUSE: {
                if (!rateButton.pressFromInput() && !moreButton.pressFromInput() && !playButton.pressFromInput() && !restartButton.pressFromInput() && !menuButton.pressFromInput()) {
                    if (nextButton.pressFromInput()) {
                    }
                }
                break;
            }
            case STATE_WIN: {
                if (!rateButton.pressFromInput() && !moreButton.pressFromInput() && !restartButton.pressFromInput() && !menuButton.pressFromInput()) {
                    if (nextButton.pressFromInput()) {
                    }
                }
                break;
            }
            case STATE_HELP: {
                if (closeButton.pressFromInput()) {
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean touchUp(int pointer) {
        switch (state) {
            case STATE_PLAY: {
                // A pause release ends handling here, so slider and throttle are not touched on
                // that release.
                if (pauseButton.releaseFromInput()) {
                    setState(STATE_PAUSE);
                    break;
                }
                // Release the slider if this pointer was dragging it
                int touchPointer = GameContext.primaryPointer;
                // The slider is released only by the finger that grabbed it; any other lifted
                // finger leaves it dragging.
                if (slider.dragging && touchPointer == slider.activePointer) {
                    slider.reset();
                }
                // Stop moving the car
                forwardButton.clearPointer();
                // Both pointers are cleared on every release; when neither gas nor brake reports a
                // release, the throttle and both wheel motors stop.
                backwardButton.clearPointer();
                if (!forwardButton.releaseFromInput() && !backwardButton.releaseFromInput()) {
                    level.bike.applyThrottle(0);
                    level.bike.rearWheelJoint.setMotorSpeed(0);
                    level.bike.frontWheelJoint.setMotorSpeed(0);
                }
                break;
            }
            case STATE_PAUSE: {
                // The first button that reports a release handles the touch and the rest are not
                // checked.
                if (rateButton.releaseFromInput()) {
                    game.ratePrompt.open(true);
                    break;
                }

                if (moreButton.releaseFromInput()) {
                    AdSettings.setEnabled(true);
                    break;
                }
                // Continue playing
                if (playButton.releaseFromInput()) {
                    setState(STATE_PLAY);
                    break;
                }
                // Restart level
                if (restartButton.releaseFromInput()) {
                    resetLevel();
                    break;
                }
                // Back to menu
                if (menuButton.releaseFromInput()) {
                    this.gameState.adSettings.showRate();
                    GameContext.sceneManager.setScene(new LevelSelectScreen(this.worldIndex));
                    break;
                }
                // Next opens the following level only if GameState says it is unlocked, otherwise
                // the level select of this world.
                if (nextButton.releaseFromInput()) {
                    if (this.gameState.isLevelUnlocked(this.levelIndex + 1, this.worldIndex)) {
                        // levelIndex is incremented before the new screen gets it, so this
                        // screen's field also moves on.
                        GameContext.sceneManager.setScene(new LevelScreen(this.worldIndex, ++this.levelIndex));
                        break;
                    } else {
                        GameContext.sceneManager.setScene(new LevelSelectScreen(this.worldIndex));
                        break;
                    }
                }
                break;
            }
            case STATE_WIN: {
                if (rateButton.releaseFromInput()) {
                    game.ratePrompt.open(true);
                    break;
                }

                if (moreButton.releaseFromInput()) {
                    AdSettings.setEnabled(true);
                    break;
                }
                // Restart level
                if (restartButton.releaseFromInput()) {
                    resetLevel();
                    break;
                }
                // Back to menu
                if (menuButton.releaseFromInput()) {
                    this.gameState.adSettings.showRate();
                    GameContext.sceneManager.setScene(new LevelSelectScreen(this.worldIndex));
                    break;
                }
                if (nextButton.releaseFromInput()) {
                    if (this.gameState.isLevelUnlocked(this.levelIndex + 1, this.worldIndex)) {
                        GameContext.sceneManager.setScene(new LevelScreen(this.worldIndex, ++this.levelIndex));
                        break;
                    } else {
                        GameContext.sceneManager.setScene(new LevelSelectScreen(this.worldIndex));
                        break;
                    }
                }
                break;
            }
            case STATE_HELP: {
                if (closeButton.releaseFromInput()) {
                    this.setState(STATE_INTRO);
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int pointer) {
        switch (state) {
            case STATE_PLAY: {
                if (!pauseButton.isHeldFromInput()) {
                    float x = GameContext.touchPoint.x;
                    float y = GameContext.touchPoint.y;
                    int touchPointer = GameContext.primaryPointer;
                    if (slider.dragging && touchPointer == slider.activePointer) {
                        // Follow the touch while it stays inside the track
                        if (x < slider.track.getHitBounds().x + slider.track.getHitBounds().width && x > slider.track.getHitBounds().x) {
                            // While the finger stays within the track's horizontal bounds the knob
                            // follows it; leaving the track releases the slider, and update then
                            // eases it back to its initial value.
                            slider.setFromTouch(x, y);
                            break;
                        }
                        slider.reset();
                    }
                }
                break;
            }
            case STATE_PAUSE: {
                if (!rateButton.isHeldFromInput() && !moreButton.isHeldFromInput() && !playButton.isHeldFromInput() && !restartButton.isHeldFromInput() && !menuButton.isHeldFromInput()) {
                    if (nextButton.isHeldFromInput()) {
                    }
                }
                break;
            }
            case STATE_WIN: {
                if (!rateButton.isHeldFromInput() && !moreButton.isHeldFromInput() && !restartButton.isHeldFromInput() && !menuButton.isHeldFromInput()) {
                    if (nextButton.isHeldFromInput()) {
                    }
                }
                break;
            }
            case STATE_HELP: {
                if (closeButton.isHeldFromInput()) {
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private void setState(int newState) {
        // Layout is refreshed on every state change because each state shows different widgets in
        // different places.
        this.state = newState;
        this.refreshLayout();
        // Pausing always turns ads on, since isBlocking is true in STATE_PAUSE.
        if (this.state == STATE_PAUSE) {
            AdSettings.setEnabled(isBlocking());
        }
    }

    @Override
    public boolean isOverlay() {
        // Loading, pause and win report true here.
        return this.state == this.STATE_LOADING || this.state == this.STATE_PAUSE || this.state == this.STATE_WIN;
    }

    @Override
    public boolean isBlocking() {
        // Only pause and win report blocking; ad visibility on pause follows this.
        return this.state == this.STATE_PAUSE || this.state == this.STATE_WIN;
    }

    @Override
    public boolean keepsAudio() {
        // Audio is kept through loading, intro, play and pause, but not on win, fail or help.
        return this.state == this.STATE_LOADING || this.state == this.STATE_PAUSE || this.state == this.STATE_INTRO || this.state == this.STATE_PLAY;
    }

    @Override
    public void layout() {
        // In STATE_LOADING only the loading sprite is aligned, since setup has not built the other
        // widgets.
        if (this.state != this.STATE_LOADING) {
            Aligner.align(game.puPopUp, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, -10, 0);
            Aligner.align(game.puPaused, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, 0, 60);
            Aligner.align(game.puCompleted, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, 0, 60);
            Aligner.align(game.puCoin, Aligner.Anchor.RIGHT, Aligner.Anchor.TOP, -40, -35);
            Aligner.align(game.storeButtonMask, Aligner.Anchor.RIGHT, Aligner.Anchor.TOP, -85, -35);

            // The win panels are anchored to the top, the completion time on the left and the
            // next-star target in the centre.
            Aligner.align(timePanel.primary, Aligner.Anchor.LEFT, Aligner.Anchor.TOP);
            Aligner.align(minTimePanel.primary, Aligner.Anchor.CENTER, Aligner.Anchor.TOP);

            // Help widgets only exist on the first level of the first world, where setup creates
            // closeButton.
            if (this.closeButton != null) {
                Aligner.align(this.panelSprite, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, -10, 0);
                Aligner.align(game.puHelp, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, 0, 0);
                Aligner.align(this.closeButton, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER);
            }

            Aligner.align(this.forwardButton, Aligner.Anchor.RIGHT, Aligner.Anchor.BOTTOM);
            // The bounds are read again after aligning, since update hit-tests these cached
            // rectangles and not the buttons themselves.
            this.forwardBounds = this.forwardButton.getHitBounds();

            Aligner.align(this.backwardButton, Aligner.Anchor.RIGHT, Aligner.Anchor.BOTTOM);
            this.backwardBounds = this.backwardButton.getHitBounds();

            Aligner.align(this.rateButton, Aligner.Anchor.LEFT, Aligner.Anchor.CENTER);
            Aligner.align(this.moreButton, Aligner.Anchor.RIGHT, Aligner.Anchor.CENTER);

            Aligner.align(this.pauseButton, Aligner.Anchor.RIGHT, Aligner.Anchor.TOP);
            Aligner.align(this.retryButton, Aligner.Anchor.LEFT, Aligner.Anchor.TOP);

            Aligner.align(playButton, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER);
            Aligner.align(menuButton, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER);
            Aligner.align(restartButton, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER);
            Aligner.align(nextButton, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER);
        } else {
            Aligner.align(game.splashLogo, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, 0, 0);
        }
    }
}
