/*
 * Loads and prepares the sprites, fonts, sounds and music handles the game draws or plays, taking
 * each from an AssetManager. That manager must already have loaded these files, since libGDX's get
 * throws for an asset that is not loaded. The constructor first allocates the sprite arrays,
 * several sized from counts in the GameState singleton. It then loads fonts, audio and the
 * main-menu atlas, and hands the rest to private init methods that each fetch one atlas and create
 * sprites by region name and index. Rider, bike and track sprites are shrunk by fixed pixel
 * divisors and given a centre origin, so they are drawn and rotated in world units.
 */
package com.gw.studioz.bike.mania;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.engine.layout.Aligner;
import com.framework.audio.GameMusic;
import com.framework.audio.GameSound;
import com.framework.core.Holder;
import com.framework.graphics.animation.FrameAnimation;
import com.framework.ui.dialog.PromptDialog;
import com.gw.studioz.bike.mania.booster.BoosterScreen;

public final class SpriteAssets
{
    public Sprite storeLight;
    public Sprite storeWindowBack;
    public Sprite storeArrow;
    public Sprite storeBlackBar;
    public Sprite storeGreenBg;
    public Sprite storeBlackBg;
    public Sprite storeHandle;
    public Sprite storeLock;
    public Sprite storeButtonMask;
    public Sprite storeSideOutLineB;
    public Sprite storeMiddleOutLine;
    public Sprite storeSideOutLine;
    public Sprite storeSideOutLineF;
    public Sprite storeNo;
    public Sprite storePrice;
    public Sprite storeSelect;
    public Sprite storeSpecBg;
    public Sprite storeSpeed;
    public Sprite storeTyres;
    public Sprite storeTyreOutLine;
    public Sprite storeUnlockPopup;
    public Sprite storeYellowBar;
    public Sprite storeYes;
    public Sprite puBackward;
    public Sprite puForward;
    public Sprite puCoin;
    public Sprite puPause;
    public Sprite puSlider;
    public Sprite puSliderKnob;
    public Sprite puBox;
    public Sprite puLevels;
    public Sprite puStar;
    public Sprite puCompleted;
    public Sprite puMenu;
    public Sprite puNext;
    public Sprite puPaused;
    public Sprite puPopUp;
    public Sprite puReplay;
    public Sprite puRestart;
    public Sprite puResume;
    public Sprite puHelp;
    public Sprite puClose;
    public Sprite puCredit;
    public Sprite puOff;
    public Sprite puOn;
    public Sprite puSetting;
    public Sprite puYellowBar;
    public Sprite puBlackBar;
    public Holder spareHolder;
    public BoosterScreen boosterScreen;
    public Sprite bonusDay5;
    public Sprite bonusToday;
    public Sprite bonusTodayMask;
    public Sprite bonusNormalMask;
    public Sprite bonusClose;
    public Sprite[] riderSprites;
    public Sprite[] backSprites;
    public Sprite[] buildSprites;
    public Sprite world0Grill;
    public Sprite world0Metro;
    public Sprite world0MetroPiller;
    public Sprite world0Road;
    public Sprite world0Shadow;
    public Sprite world0Sky;
    public Sprite pauseLight;
    public Sprite world1Ground;
    public Sprite world1Sky;
    public Sprite[] snowSprites;
    public Sprite[] treeSprites;
    public Sprite spareSpriteR;
    public Sprite spareSpriteS;
    public Sprite world2Sky;
    public Sprite[] unusedSprites2G;
    public Sprite[] unusedSprites2H;
    public Sprite[] unusedSprites2I;
    public Sprite[] unusedSprites8A;
    public Sprite[] unusedSprites8B;
    public Sprite[] unusedSprites8C;
    public Sprite[] unusedSprites3A;
    public Sprite[] unusedSprites19;
    public Sprite[] unusedSprites2A;
    public Sprite[] unusedSprites2B;
    public Sprite[] unusedSprites2C;
    public Sprite[] unusedSprites2D;
    public Sprite[] unusedSprites3B;
    public Sprite[] unusedSprites2E;
    public Sprite[] unusedSprites2F;
    public Sprite[] unusedSprites3C;
    public Sprite[] garageSprites;
    /**
     * Truck count cached from GameState at construction; it sizes bikeSprites and both axle
     * arrays, so later changes to the GameState count do not resize them.
     */
    private int slotCount;
    public Sprite[] bikeSprites;
    public Sprite[] wheelSprites;
    public Sprite[] axelFrontSprites;
    public Sprite[] axelBackSprites;
    public Sprite[] snapSprites;
    public Sprite[] promoSnapSprites;
    public Sprite[] levelSprites;
    public Sprite[] hillSprites;
    public Sprite[] trackSprites;
    public Sprite[] rodSprites;
    public Sprite[] flagSprites;
    public Sprite[] boxDSprites;
    public Sprite[] textDSprites;
    /**
     * Kept so the private init methods can fetch their atlases; it is assigned before the first
     * init call in the constructor, and moving that assignment later would make those calls fail.
     */
    private AssetManager assetManager;
    public BitmapFont mainFont;
    public BitmapFont smallFont;
    public GameMusic musicPlayer;
    public GameSound clickSound;
    public GameSound crashSound;
    public GameSound victorySound;
    public Sprite puBarBorder;
    public Sprite puBarBorderShd;
    public Sprite puMaps;
    public Sprite puButton;
    public Sprite puStore;
    public Sprite puBack;
    public Sprite menuRider;
    public Sprite menuBoom;
    public Sprite menuGlow;
    public Sprite menuLight;
    public Sprite menuPitch;
    public Sprite menuBackground;
    public Sprite menuInnerCircle;
    public Sprite menuOuterCircle;
    public Sprite menuName;
    public Sprite menuPlay;
    public Sprite menuRate;
    public Sprite menuSetting;
    public Sprite menuStore;
    public FrameAnimation<Sprite> frameSelector;
    public Sprite modeSky;
    public Sprite moreRate;
    public Sprite moreMore;
    public Sprite logoSprite;
    public Sprite backdrop;
    public PromptDialog ratePrompt;
    public Aligner layout;
    public Sprite splashLogo;
    public Sprite bonusPopup;
    public GlyphLayout glyphLayout;
    public TextureAtlas obstacleAtlas;
    public static SpriteAssets instance;

    /**
     * Every array is allocated before any init method runs, because each fill loop runs to its
     * array's length. An array sized zero by GameState therefore gets no sprites rather than
     * failing, and a null array would throw in its loop.
     */
    public SpriteAssets(final AssetManager assetManager) {
        glyphLayout = new GlyphLayout();
        // initRiderSprites fills this with rider regions 0 to 24, so the length sets how many
        // rider frames are read from the atlas.
        riderSprites = new Sprite[25];
        backSprites = new Sprite[2];
        buildSprites = new Sprite[3];
        snowSprites = new Sprite[2];
        treeSprites = new Sprite[2];
        unusedSprites2G = new Sprite[2];
        unusedSprites2H = new Sprite[2];
        unusedSprites2I = new Sprite[2];
        unusedSprites8A = new Sprite[8];
        unusedSprites8B = new Sprite[8];
        unusedSprites8C = new Sprite[8];
        unusedSprites3A = new Sprite[3];
        unusedSprites19 = new Sprite[19];
        unusedSprites2A = new Sprite[2];
        unusedSprites2B = new Sprite[2];
        unusedSprites2C = new Sprite[2];
        unusedSprites2D = new Sprite[2];
        unusedSprites3B = new Sprite[3];
        unusedSprites2E = new Sprite[2];
        unusedSprites2F = new Sprite[2];
        unusedSprites3C = new Sprite[3];
        garageSprites = new Sprite[1];
        // Bike bodies and both axle arrays are sized by the truck count, so index i picks one
        // matching set. wheelSprites is sized by the tyre count.
        this.slotCount = GameState.getInstance().truckCount;
        bikeSprites = new Sprite[slotCount];
        wheelSprites = new Sprite[GameState.getInstance().tyreCount];
        axelFrontSprites = new Sprite[slotCount];
        axelBackSprites = new Sprite[slotCount];
        // One map snapshot per map; initPauseSprites reads snap regions 0 up to mapCount minus one
        // from the pause atlas.
        snapSprites = new Sprite[GameState.getInstance().mapCount];
        promoSnapSprites = new Sprite[2];
        levelSprites = new Sprite[8];
        hillSprites = new Sprite[2];
        trackSprites = new Sprite[2];
        rodSprites = new Sprite[4];
        flagSprites = new Sprite[4];
        boxDSprites = new Sprite[4];
        textDSprites = new Sprite[4];
        this.assetManager = assetManager;
        // Setting the colour here tints all text later drawn with this font until some caller
        // changes it.
        this.mainFont = assetManager.get("data/mts.fnt", BitmapFont.class);
        this.mainFont.setColor(Color.YELLOW);
        this.smallFont = assetManager.get("data/mtsS.fnt", BitmapFont.class);
        this.smallFont.setColor(Color.WHITE);
        this.musicPlayer = new GameMusic(assetManager.<Music>get("data/sfx/music.mp3", Music.class));
        // Looping is set on the wrapper once, so the menu and game music restarts by itself when
        // the track ends.
        this.musicPlayer.looping = true;
        this.clickSound = new GameSound(assetManager.<Sound>get("data/sfx/click.mp3", Sound.class));
        this.crashSound = new GameSound(assetManager.<Sound>get("data/sfx/crush.mp3", Sound.class));
        this.victorySound = new GameSound(assetManager.<Sound>get("data/sfx/victory.ogg", Sound.class));
        final TextureAtlas atlas = assetManager.<TextureAtlas>get("data/screen/mm.pack", TextureAtlas.class);
        this.menuBackground = atlas.createSprite("mmBg");
        this.menuBoom = atlas.createSprite("boom");
        this.menuGlow = atlas.createSprite("glow");
        this.menuLight = atlas.createSprite("light");
        this.menuRider = atlas.createSprite("mmRider");
        this.menuPitch = atlas.createSprite("pitch");
        this.menuInnerCircle = atlas.createSprite("innerCircle");
        this.menuOuterCircle = atlas.createSprite("outerCircle");
        this.menuPlay = atlas.createSprite("play");
        this.menuRate = atlas.createSprite("rate");
        this.menuSetting = atlas.createSprite("setting");
        this.menuStore = atlas.createSprite("store");
        this.menuName = atlas.createSprite("name");
        // Five frames with an empty frame at each end and frame regions 0, 1 and 2 between them.
        // In libGDX createSprite returns null when the atlas lacks a region, so a missing region
        // shows up later as a null frame or field.
        this.frameSelector = new FrameAnimation<Sprite>(new Sprite[]{atlas.createSprite("empty"), atlas.createSprite("frame", 0), atlas.createSprite("frame", 1), atlas.createSprite("frame", 2), atlas.createSprite("empty")});
        // Each init method reads only its own atlas and writes fields no other init method
        // touches, so their relative order does not change the result; they only depend on the
        // arrays allocated above.
        this.initModeSprites();
        this.initPauseSprites();
        this.initWorld0Sprites();
        this.initWorld1Sprites();
        // Kept as the atlas itself rather than being split into sprites; nothing in this class
        // creates regions from it.
        this.obstacleAtlas = assetManager.<TextureAtlas>get("data/world/obstacle.pack",  TextureAtlas.class);
        this.initRiderSprites();
        this.initBikeSprites();
        this.initStoreSprites();
        final TextureAtlas moreAtlas = assetManager.<TextureAtlas>get("data/more.pack", TextureAtlas.class);
        this.moreRate = moreAtlas.createSprite("rate");
        this.moreMore = moreAtlas.createSprite("more");
        // The texture is created directly rather than through the AssetManager, so the manager
        // neither tracks nor unloads it. The sprite shows the 70 by 70 pixel region starting at
        // the texture's top-left corner.
        this.logoSprite = new Sprite(new Texture(Gdx.files.internal("data/logo.png")), 0, 0, 70, 70);
        this.initBonusSprites();
    }

    private void initBonusSprites() {
        final TextureAtlas atlas = this.assetManager.get("data/bonus/bonus.pack", TextureAtlas.class);
        this.bonusPopup = atlas.createSprite("popup");
        this.bonusDay5 = atlas.createSprite("day5");
        this.bonusToday = atlas.createSprite("today");
        this.bonusTodayMask = atlas.createSprite("todayMask");
        this.bonusNormalMask = atlas.createSprite("normalMask");
        this.bonusClose = atlas.createSprite("close");
        // Four daily-box regions, boxD 0 to 3, and the same count of text regions below; both
        // lengths come from the constructor.
        for (int i = 0; i < this.boxDSprites.length; ++i) {
            this.boxDSprites[i] = atlas.createSprite("boxD", i);
        }
        for (int j = 0; j < this.textDSprites.length; ++j) {
            this.textDSprites[j] = atlas.createSprite("textD", j);
        }
    }
    
    private void initPauseSprites() {
        final TextureAtlas atlas = this.assetManager.get("data/ui/pu.pack", TextureAtlas.class);
        this.puBackward = atlas.createSprite("backward");
        this.puForward = atlas.createSprite("forward");
        this.puCoin = atlas.createSprite("coin");
        this.puPause = atlas.createSprite("pause");
        this.puSlider = atlas.createSprite("slider");
        this.puSliderKnob = atlas.createSprite("sliderKnob");
        for (int i = 0; i < this.levelSprites.length; ++i) {
            // Level regions are named by number starting at one, so index 0 gets region "1" and
            // index 7 gets region "8".
            this.levelSprites[i] = atlas.createSprite("" + (i + 1));
        }
        this.puBox = atlas.createSprite("box");
        this.puLevels = atlas.createSprite("levels");
        this.puStar = atlas.createSprite("star");
        this.puCompleted = atlas.createSprite("completed");
        this.puMenu = atlas.createSprite("menu");
        this.puNext = atlas.createSprite("next");
        this.puPaused = atlas.createSprite("paused");
        this.puPopUp = atlas.createSprite("popUp");
        this.puHelp = atlas.createSprite("help");
        this.puReplay = atlas.createSprite("replay");
        this.puRestart = atlas.createSprite("restart");
        this.puResume = atlas.createSprite("resume");
        this.puClose = atlas.createSprite("puClose");
        this.puCredit = atlas.createSprite("credit");
        this.puOff = atlas.createSprite("puOff");
        this.puOn = atlas.createSprite("puOn");
        this.puBlackBar = atlas.createSprite("blackBar");
        this.puYellowBar = atlas.createSprite("yellowBar");
        this.puSetting = atlas.createSprite("puSetting");
        this.puMaps = atlas.createSprite("maps");
        this.puBarBorder = atlas.createSprite("barBorder");
        this.puBarBorderShd = atlas.createSprite("barBorderShd");
        // Snapshot regions share one name and differ by index, so index j maps straight to snap
        // region j.
        for (int j = 0; j < this.snapSprites.length; ++j) {
            this.snapSprites[j] = atlas.createSprite("snap", j);
        }
        for (int i = 0; i < this.promoSnapSprites.length; ++i) {
            this.promoSnapSprites[i] = atlas.createSprite("promosnap", i);
        }
        this.puButton = atlas.createSprite("button");
        this.puStore = atlas.createSprite("store");
        this.puBack = atlas.createSprite("back");
        // Both this atlas and the store atlas have a region named light, which is why the pause
        // copy and storeLight are separate fields.
        this.pauseLight = atlas.createSprite("light");
    }
    
    private void initModeSprites() {
        final TextureAtlas atlas = this.assetManager.get("data/screen/mode.pack", TextureAtlas.class);
        this.modeSky = atlas.createSprite("sky");
        for (int i = 0; i < this.hillSprites.length; ++i) {
            this.hillSprites[i] = atlas.createSprite("hill", i);
        }
        for (int i = 0; i < this.trackSprites.length; ++i) {
            this.trackSprites[i] = atlas.createSprite("track", i);
            scaleTrackPart(this.trackSprites[i]);
        }
        // Only rod regions 0, 1 and 2 exist in this loop's range. Slot 3 below gets a second,
        // separate sprite from region 2, so the four entries come from three regions, and moving
        // or rotating slot 3 does not affect slot 2.
        for (int i = 0; i < this.rodSprites.length - 1; ++i) {
            this.rodSprites[i] = atlas.createSprite("rod", i);
            scaleTrackPart(this.rodSprites[i]);
        }
        // Each createSprite call returns its own Sprite, so this one must be scaled on its own
        // like the others.
        this.rodSprites[3] = atlas.createSprite("rod", 2);
        scaleTrackPart(this.rodSprites[3]);
        for (int i = 0; i < this.flagSprites.length; ++i) {
            this.flagSprites[i] = atlas.createSprite("flag", i);
            scaleTrackPart(this.flagSprites[i]);
        }
    }

    private void initStoreSprites() {
        final TextureAtlas atlas = this.assetManager.get("data/ui/store.pack", TextureAtlas.class);
        // The garage array has length one, so only garage region 0 is read.
        for (int i = 0; i < this.garageSprites.length; ++i) {
            this.garageSprites[i] = atlas.createSprite("garage", i);
        }
        this.storeLight = atlas.createSprite("light");
        this.storeWindowBack = atlas.createSprite("windowBack");
        this.storeArrow = atlas.createSprite("arrow");
        this.storeBlackBar = atlas.createSprite("blackBar");
        this.storeButtonMask = atlas.createSprite("buttonMask");
        this.storeSideOutLineB = atlas.createSprite("sideOutLineB");
        this.storeGreenBg = atlas.createSprite("greenBg");
        this.storeBlackBg = atlas.createSprite("blackBg");
        this.storeHandle = atlas.createSprite("handle");
        this.storeLock = atlas.createSprite("lock");
        this.storeMiddleOutLine = atlas.createSprite("middleOutLine");
        this.storeNo = atlas.createSprite("no");
        this.storePrice = atlas.createSprite("price");
        this.storeSelect = atlas.createSprite("select");
        this.storeSideOutLine = atlas.createSprite("sideOutLine");
        this.storeSideOutLineF = atlas.createSprite("sideOutLineF");
        this.storeSpecBg = atlas.createSprite("specBg");
        this.storeSpeed = atlas.createSprite("speed");
        this.storeTyres = atlas.createSprite("tyres");
        this.storeTyreOutLine = atlas.createSprite("tyreOutLine");
        this.storeUnlockPopup = atlas.createSprite("unlockPopup");
        this.storeYellowBar = atlas.createSprite("yellowBar");
        this.storeYes = atlas.createSprite("yes");
    }

    private void initWorld0Sprites() {
        final TextureAtlas atlas = this.assetManager.get("data/world/world0.pack", TextureAtlas.class);
        for (int i = 0; i < this.backSprites.length; ++i) {
            this.backSprites[i] = atlas.createSprite("back", i);
        }
        for (int i = 0; i < this.buildSprites.length; ++i) {
            this.buildSprites[i] = atlas.createSprite("build", i);
        }
        this.world0Grill = atlas.createSprite("grill");
        this.world0Metro = atlas.createSprite("metro");
        this.world0MetroPiller = atlas.createSprite("metroPiller");
        this.world0Road = atlas.createSprite("Road");
        this.world0Shadow = atlas.createSprite("shadow");
        this.world0Sky = atlas.createSprite("sky");
    }

    private void initWorld1Sprites() {
        final TextureAtlas atlas = this.assetManager.get("data/world/world1.pack", TextureAtlas.class);
        this.world1Ground = atlas.createSprite("ground");
        this.world1Sky = atlas.createSprite("sky");
        for (int i = 0; i < this.snowSprites.length; ++i) {
            this.snowSprites[i] = atlas.createSprite("snow", i);
        }
        for (int i = 0; i < this.treeSprites.length; ++i) {
            this.treeSprites[i] = atlas.createSprite("tree", i);
        }
    }

    /**
     * Frames are scaled at about 68.57 pixels per world unit. A 120 by 80 pixel frame becomes
     * about 1.75 by 1.17 units with its origin near (0.87, 0.58). The origin is set after the
     * resize because it reads the new width and height.
     */
    private void initRiderSprites() {
        final TextureAtlas atlas = this.assetManager.get("data/world/rider.pack", TextureAtlas.class);
        for (int i = 0; i < this.riderSprites.length; ++i) {
            this.riderSprites[i] = atlas.createSprite("rider", i);
            final Sprite riderSprite = this.riderSprites[i];
            riderSprite.setSize(riderSprite.getWidth() / 68.57f, riderSprite.getHeight() / 68.57f);
            riderSprite.setOrigin(riderSprite.getWidth() / 2.0f, riderSprite.getHeight() / 2.0f);
        }
    }

    private void initBikeSprites() {
        final TextureAtlas atlas = this.assetManager.get("data/world/bike.pack", TextureAtlas.class);
        // Bike bodies, wheels and axles all come from one atlas; bodies and axles are read for
        // each truck slot, wheels for each tyre slot.
        for (int i = 0; i < this.bikeSprites.length; ++i) {
            this.bikeSprites[i] = atlas.createSprite("bike", i);
            scaleBikePart(this.bikeSprites[i]);
        }
        for (int i = 0; i < this.wheelSprites.length; ++i) {
            this.wheelSprites[i] = atlas.createSprite("wheel", i);
            scaleBikePart(this.wheelSprites[i]);
        }
        // Back axles are filled before front ones; the order has no effect because the arrays are
        // independent.
        for (int i = 0; i < this.axelBackSprites.length; ++i) {
            this.axelBackSprites[i] = atlas.createSprite("axelB", i);
            scaleBikePart(this.axelBackSprites[i]);
        }
        for (int i = 0; i < this.axelFrontSprites.length; ++i) {
            this.axelFrontSprites[i] = atlas.createSprite("axelF", i);
            scaleBikePart(this.axelFrontSprites[i]);
        }
    }

    /**
     * Bike parts use 40 pixels per world unit. A 200 by 100 pixel region becomes 5 by 2.5 units
     * with origin (2.5, 1.25), so rotation turns the part about its centre. setOrigin must follow
     * setSize, or the origin would be computed from the pixel size.
     */
    private static void scaleBikePart(final Sprite sprite) {
        sprite.setSize(sprite.getWidth() / 40.0f, sprite.getHeight() / 40.0f);
        sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
    }
    
    /**
     * Track pieces use 60 pixels per world unit. A 120 by 30 pixel region becomes 2 by 0.5 units
     * with origin (1, 0.25). As with bike parts, the origin is set after the resize so it lands at
     * the scaled centre.
     */
    private static void scaleTrackPart(final Sprite sprite) {
        sprite.setSize(sprite.getWidth() / 60.0f, sprite.getHeight() / 60.0f);
        sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
    }
}
