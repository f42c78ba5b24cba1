/*
 * Runs a garage screen where the player browses trucks (each a BikeRig driving in its own Box2D
 * world), reads their stat bars and prices, and buys or picks tyres and trucks with coins.
 * Purchases and choices are saved through GameState and Prefs. The constructor builds the cameras,
 * the world, one rig per truck and the UI strips, which are wrapped in Dragger menus and
 * Oscillator popups. Each frame, update steps the physics, pushes the selected truck and retries a
 * deferred truck switch, and render draws the background, the trucks under a following camera,
 * then the UI with the tyre strip clipped. Touch handlers route input by popup state: the watch
 * popup first, then the lock popup, then the main buttons, with touchUp carrying out the actions.
 */
package com.gw.studioz.bike.mania.screen;

import com.ui.core.GameContext;
import com.engine.core.Scene;
import com.engine.core.Prefs;
import com.engine.input.GestureHandler;
import com.ui.widget.Dragger;
import com.ui.widget.ItemStrip;
import com.ui.widget.Oscillator;
import com.ui.widget.SpriteButton;
import com.ui.widget.TextLabel;
import com.gallerio.LayerGroup;
import com.gallerio.ScrollingLayer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.ads.AdSettings;
import com.gw.studioz.bike.mania.physics.BikeRig;
import com.gw.studioz.bike.mania.physics.BodyFactory;

import java.util.ArrayList;
import java.util.List;

public final class GarageScreen extends Scene {

	/**
	 * Read from GameState, it sizes truckPrices and the trucks list, and it is the modulus in
	 * wrapIndex.
	 */
	private final int TRUCK_COUNT;
	/**
	 * Sizes tyreButtons, while tyrePrices and priceLabels get one entry fewer because tyre 0 has
	 * no price.
	 */
	private final int TYRE_COUNT;
	private final float spacing;
	/**
	 * Row k gives the lit bar count, out of 5, for each of the two stat columns of truck k; it is
	 * indexed by selectedTruck, so it needs a row for every truck.
	 */
	private int[][] slotsPerTruck = {{2, 2}, {2, 3}, {3, 3}, {3, 4}, {4, 4}, {4, 5}, {5, 5}};
	private int[] tyrePrices, truckPrices;
	private TextLabel[] priceLabels;
	private SpriteButton[][] slotButtons;
	private SpriteButton[] tyreButtons;
	GameState gameData;
	private int mapIndex;
	private OrthographicCamera worldCamera;
	private OrthographicCamera uiCamera;
	private SpriteAssets assets;
	private LayerGroup background;
	private ScrollingLayer lightLayer;
	Vector2 gravity;
	private World world;
	private int coins;
	private int selectedTruck;
	private int selectedTyre;
	/**
	 * Local copy of the selected truck's unlocked flag. It is set true as soon as the truck
	 * purchase popup opens and reset if the player declines or payment fails, so it can differ
	 * from gameData.truckUnlocked while the popup is up.
	 */
	private boolean truckUnlocked;
	private SpriteButton nextButton;
	private SpriteButton prevButton;
	private SpriteButton backButton;
	private SpriteButton selectButton;
	private TextLabel truckPriceLabel;
	private Dragger truckMenu;
	private TextLabel coinLabel;
	private Sprite lockIcon;
	private Dragger tyreMenu;
	private SpriteButton lockButton;
	private SpriteButton noButton;
	private SpriteButton yesButton;
	/**
	 * One popup serves both tyre and truck purchases; popupType records which one the Yes/No
	 * answer applies to.
	 */
	private Oscillator lockPopup;
	private static final float TIME_STEP = 1/60f;

	private SpriteButton watchNoButton;

	private SpriteButton watchYesButton;

	private TextLabel messageLabel;

	private Oscillator watchPopup;

	private GestureHandler gestureListener;

	private boolean started;

	/**
	 * Width of the UI camera in world units (800/60 ≈ 13.33); switchTruck also uses half of it
	 * plus 2 as its distance threshold.
	 */
	public static float viewWidth = 800/60f;

	public static float viewHeight = 8f;

	private float elapsed;

	Rectangle scissorBounds = new Rectangle();
	/**
	 * Clip area in stage coordinates for the tyre strip; calculateScissors turns it into
	 * scissorBounds every frame.
	 */
	Rectangle clipBounds = new Rectangle(173, 0, 630, 480);

	private int popupType;

	static final class PopupType {
		public static final int TYRE_POPUP = 1;
		public static final int TRUCK_POPUP = 2;
	}

	/**
	 * Index in this list equals the truck slot, because the constructor adds trucks in order
	 * 0..TRUCK_COUNT-1.
	 */
	private final List<BikeRig> trucks;

	/**
	 * Nonzero while a requested switch could not happen yet; update calls switchTruck with it
	 * every frame until it succeeds and clears it.
	 */
	private int pendingSteps;

	/**
	 * mapIndex of -1 returns to the main menu on back. Any other value returns to that
	 * level-select page.
	 */
	public GarageScreen(int mapIndex) {
		trucks = new ArrayList<>();
		TRUCK_COUNT = GameState.getInstance().truckCount;
		TYRE_COUNT = GameState.getInstance().tyreCount;
		spacing = 5 * 60;
		tyrePrices = new int[TYRE_COUNT - 1];
		truckPrices = new int[TRUCK_COUNT];
		priceLabels = new TextLabel[TYRE_COUNT - 1];
		slotButtons = new SpriteButton[2][5];
		tyreButtons = new SpriteButton[TYRE_COUNT];
		gameData = GameState.getInstance();
		this.mapIndex = mapIndex;
		// World-view camera of 9.41 by 5.64 units, centred so that (0,0) is its bottom-left
		// corner; render later moves only its x.
		worldCamera = new OrthographicCamera(9.41f, 5.64f);
		worldCamera.position.set(9.41f/2, 5.64f/2, 0);
		worldCamera.update();
		uiCamera = new OrthographicCamera(viewWidth, viewHeight);
		uiCamera.position.set(viewWidth/2, viewHeight/2, 0);
		uiCamera.update();

		assets = SpriteAssets.instance;

		background = new LayerGroup(
				new ScrollingLayer(assets.storeWindowBack, new Vector2(-400, 184), new Vector2(0, 2000), 
						new Vector2(-40, 60), 60), 
				new ScrollingLayer(assets.garageSprites[0], new Vector2(-400, 0), new Vector2(0, 2000), 
						new Vector2(-70, 60), 60));
		background.detachAll();

		lightLayer = new ScrollingLayer(assets.storeLight, new Vector2(500, -200), new Vector2(150, 480), 
				new Vector2(-170, 0), 1);

		lightLayer.detached = true;
		
		gravity = new Vector2(0, -14.8f);
		// The second argument lets Box2D put resting bodies to sleep.
		world = new World(gravity, true);

		// Coins, selected truck, its tyre and its lock flag are copied from GameState so the
		// screen can change them before anything is saved.
		coins = gameData.coins;
		selectedTruck = gameData.currentTruck;
		selectedTyre = gameData.truckTyres[selectedTruck];
		truckUnlocked = gameData.truckUnlocked[selectedTruck];
		for (int i = 0; i < tyrePrices.length; i++) {
			// Tyre i + 1 costs tyrePrices[i], for example 300, 700, 1100 for tyres 1, 2, 3. Tyre
			// 0 has no price entry.
			tyrePrices[i] = 300 * (i + 1) + 100 * i;
		}
		for (int i = 0; i < TRUCK_COUNT; i++) {
			// Truck 0 is free and each later truck costs 2000 more, for example 0, 2000, 4000 for
			// trucks 0, 1, 2.
			truckPrices[i] = 2000 * i;
		}
		// A static ground edge at height 1.1 running from x -100 to 10000 gives every truck a
		// floor to drive along.
		BodyFactory.createEdge(world, 
				BodyDef.BodyType.StaticBody, -100, 1.1f, 10000, 1.1f);

		for (int i = 0; i < TRUCK_COUNT; i++) {
			// Only the selected truck starts at x 400; the rest start at 0.
			addTruck(world, i == selectedTruck ? 400 : 0, i, gameData.truckTyres[i]);
		}
		for (BikeRig truck: trucks) {
			truck.applyThrottle(1);
		}
		nextButton = new SpriteButton(assets.storeArrow, "NEXT");
		nextButton.moveTo(750, 240);
		nextButton.flipSprite();
		nextButton.createPressedSprite();

		prevButton = new SpriteButton(assets.storeArrow, "PREV");
		prevButton.moveTo(50, 240);
		prevButton.createPressedSprite();

		ItemStrip navStrip = new ItemStrip(0, -80);
		backButton = new SpriteButton(assets.puBack, "BACK");
		backButton.moveTo(65, 40);
		backButton.createPressedSprite();
		navStrip.addItem(backButton);

		selectButton = new SpriteButton(assets.storeSelect, "SELECT");
		selectButton.moveTo(733, 40);
		selectButton.createPressedSprite();
		navStrip.addItem(selectButton);

		ItemStrip slotStrip = new ItemStrip(0, -80);

		// These "sol" buttons are decoration only: no touch handler ever tests them.
		SpriteButton dummy = new SpriteButton(assets.storeButtonMask, "sol");
		dummy.moveTo(399.5f, 40);
		dummy.setSize(445, 75);
		slotStrip.addItem(dummy); 

		dummy = new SpriteButton(assets.storeSideOutLineB, "sol");
		dummy.moveTo(90, 40);
		slotStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeSideOutLineB, "sol");
		dummy.moveTo(710, 40);
		dummy.flipSprite();
		slotStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeSideOutLine, "sol");
		dummy.moveTo(88, 40);
		slotStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeSideOutLine, "sol");
		dummy.moveTo(712, 40);
		dummy.flipSprite();
		slotStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeMiddleOutLine, "sol");
		dummy.moveTo(400, 40);
		dummy.setSize(484, 75);
		slotStrip.addItem(dummy);

		// Three columns sit at x 216, 398 and 580. The first two hold five stat bars each and the
		// third holds the truck price label, and the heading sprites below use the same x values.
		for (int i = 0; i < 3; i++) {
			SpriteButton sb = new SpriteButton(assets.storeSpecBg, "sol");
			sb.moveTo(i * 182 + 216, 40);
			slotStrip.addItem(sb);
			if (i < 2) {
				for (int j = 0; j < 5; j++) {
					slotButtons[i][j] = new SpriteButton(assets.storeBlackBar, j + "");
					// Bars are 20 apart inside a column; for example column 1, bar 4 lands at 182
					// + 175 + 80 = 437.
					slotButtons[i][j].moveTo(i * 182 + 175 + j * 20, 27);
					slotStrip.addItem(slotButtons[i][j]);
				}
				// Lights the first slotsPerTruck[selectedTruck][i] bars, for example 2 and 3 bars
				// for truck 1.
				for (int j = 0; j < slotsPerTruck[selectedTruck][i]; j++) {
					slotButtons[i][j].setSprite(assets.storeYellowBar);
				}
			} else {
				truckPriceLabel = new TextLabel(assets.mainFont, 
						truckPrices[selectedTruck] == 0 ? "Free" : "" + truckPrices[selectedTruck]);
				Sprite sprite = new Sprite(assets.puCoin);
				sprite.setScale(.5f);
				truckPriceLabel.setIcon(sprite);
				truckPriceLabel.setPosition(i * 182 + 216, -10);
				truckPriceLabel.hideIcon();
				// The coin icon is shown for every truck except truck 0, whose price reads "Free".
				truckPriceLabel.showIcon = selectedTruck != 0;
			}
		}

		dummy = new SpriteButton(assets.storeSpeed, "sol");
		dummy.moveTo(216, 55);
		slotStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeTyres, "sol");
		dummy.moveTo(398, 55);
		slotStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storePrice, "sol");
		dummy.moveTo(580, 55);
		slotStrip.addItem(dummy);

		// update relies on this menu's active flag and its stages[0] to decide when to repaint the
		// bars and price.
		truckMenu = new Dragger(navStrip, slotStrip);
		truckMenu.setBounds(-80, -5);

		// Shows the local coin count; refresh and payCoins rewrite it whenever coins change.
		coinLabel = new TextLabel(assets.mainFont, "" + coins);
		Sprite sprite = new Sprite(assets.puCoin);
		sprite.setScale(.6f);
		coinLabel.setIcon(sprite);
		coinLabel.hideIcon();
		coinLabel.setPosition(50, 450);

		ItemStrip tyreHeaderStrip = new ItemStrip(0, 480);

		dummy = new SpriteButton(assets.storeSideOutLineB, "sol");
		dummy.moveTo(88, -40);
		dummy.flipSprite();
		tyreHeaderStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeSideOutLine, "sol");
		dummy.moveTo(88, -40);
		dummy.flipSprite();
		tyreHeaderStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeButtonMask, "sol");
		dummy.moveTo(485, 40);
		dummy.setSize(636, 75);
		tyreHeaderStrip.addItem(dummy); 

		dummy = new SpriteButton(assets.storeMiddleOutLine, "sol");
		dummy.moveTo(485, 40);
		dummy.setSize(636, 75);
		tyreHeaderStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeSideOutLineF, "sol");
		dummy.moveTo(86, 40);
		tyreHeaderStrip.addItem(dummy);

		dummy = new SpriteButton(assets.storeHandle, "BACK");
		dummy.moveTo(80, 40);
		tyreHeaderStrip.addItem(dummy);

		ItemStrip tyreStrip = new ItemStrip(0, 480);

		// Tyre buttons are laid out 140 apart starting at x 246, each with an outline behind it.
		for (int i = 0; i < tyreButtons.length; i++) {
			dummy = new SpriteButton(assets.storeTyreOutLine, "sol");
			dummy.setLastTouch(246 + i * 140, 40);
			tyreStrip.addItem(dummy);
			// Clamps the sprite index when there are more tyres than wheel sprites. For example,
			// with 3 sprites, tyre 5 shows sprite 2.
			int wheelIndex = i > assets.wheelSprites.length - 1 ? 
					assets.wheelSprites.length - 1 : i;
					tyreButtons[i] = new SpriteButton(assets.wheelSprites[wheelIndex], wheelIndex + "");
					tyreButtons[i].setLastTouch(246 + i * 140, 40);
					tyreButtons[i].resetSize();
					tyreButtons[i].startSpin();
					tyreButtons[i].createPressedSprite();
					tyreStrip.addItem(tyreButtons[i]);
					// Button 0 has no price label, so priceLabels[i - 1] lines up with
					// tyrePrices[i - 1].
					if (i > 0) {
						priceLabels[i - 1] = new TextLabel(assets.mainFont, "" + tyrePrices[i - 1]);
						priceLabels[i - 1].setPosition(tyreButtons[i].getPosition().cpy().add(100, 50));
					}
		}
		
		lockIcon = new Sprite(assets.storeBlackBg);
		
		tyreMenu = new Dragger(tyreStrip, tyreHeaderStrip);
		// The tyre strip's Dragger gets bounds 405 and 480; the strip itself starts at y 480.
		tyreMenu.setBounds(405, 480);

		lockButton = new SpriteButton(assets.storeLock, "LOCK");
		lockButton.moveTo(400, 200);
		lockButton.createPressedSprite();

		// Both popup strips take the lock button's position as their origin, and their items are
		// set at offsets from it.
		ItemStrip lockStrip = new ItemStrip(lockButton.getPosition());
		dummy = new SpriteButton(assets.storeUnlockPopup, "upp");
		dummy.setLastTouch(0, 0);
		lockStrip.addItem(dummy);

		noButton = new SpriteButton(assets.storeNo, "NO");
		noButton.setLastTouch(-100, -20);
		noButton.createPressedSprite();
		lockStrip.addItem(noButton);

		yesButton = new SpriteButton(assets.storeYes, "YES");
		yesButton.setLastTouch(100, -20);
		yesButton.createPressedSprite();
		lockStrip.addItem(yesButton);

		lockPopup = new Oscillator(lockStrip);

		ItemStrip watchStrip = new ItemStrip(lockButton.getPosition());
		dummy = new SpriteButton(assets.puPopUp, "npp");
		dummy.setLastTouch(0, 0);
		watchStrip.addItem(dummy);

		watchNoButton = new SpriteButton(assets.storeNo, "watchVNo");
		watchNoButton.setLastTouch(-100, -60);
		watchNoButton.createPressedSprite();
		watchStrip.addItem(watchNoButton);

		watchYesButton = new SpriteButton(assets.storeYes, "watchVYes");
		watchYesButton.setLastTouch(115, -60);
		watchYesButton.createPressedSprite();
		watchStrip.addItem(watchYesButton);

		messageLabel = new TextLabel(assets.mainFont, "");
		messageLabel.setPosition(watchNoButton.getPosition().cpy().add(120, 160));

		watchPopup = new Oscillator(watchStrip);
		// The watch popup is shown and hidden only through its active flag, which touchUp and
		// payCoins set directly.
		watchPopup.enabled = false;
		// A pan scrolls the tyre strip only while its resulting x stays within -600..0; for
		// example, from -590 a deltaX of -20 would give -610 and is ignored. The base handler is
		// called either way.
		gestureListener = new GestureHandler() {
			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				if (tyreMenu.secondary.position.x + deltaX < -600 ||
						tyreMenu.secondary.position.x + deltaX > 0) {

				} else {
					tyreMenu.secondary.scrollAxis(true, -deltaX, deltaY);
				}
				return super.pan(x, y, deltaX, deltaY);
			}
		};

		AdSettings.showBanner(false, "");
	}

	/**
	 * Until the list holds TRUCK_COUNT rigs, this builds a new one and appends it. After that it
	 * reuses the existing rig at slot and resets it to (x, 300), which is how switchTruck brings a
	 * truck back on screen.
	 */
	private void addTruck(World world, float x,
			int slot, int wheelSpriteIndex) {
		if (trucks.size() < TRUCK_COUNT) {
			BikeRig truck = new BikeRig(world, x, slot, wheelSpriteIndex, (byte) 0);
			trucks.add(truck);
		} else {
			trucks.get(slot).reset(x, 300);
		}
	}

	@Override
	public final void update(float delta) {
		// Keeps a light throttle on the selected truck every frame; the others keep the throttle
		// set when they were created or switched away from.
		trucks.get(selectedTruck).applyThrottle(.1f);
		for (BikeRig truck : trucks) {
			truck.adjustSuspension();
		}

		// Retries a switch that switchTruck deferred because the trucks were still too close
		// together.
		if (pendingSteps != 0) {
			switchTruck(pendingSteps);
		}
		// Once 0.3 s of accumulated delta has passed, both menus are restarted a single time;
		// started stops it from repeating.
		if (!started && elapsed > 300 * .001f) {
			started = true;
			tyreMenu.restart();
			truckMenu.restart();
		}
		truckMenu.update(touchPoint);
		tyreMenu.update(touchPoint);
		// Price label i follows tyre button i + 1 at offset (20, -10), replacing the constructor's
		// (100, 50), so the labels move with the dragged strip.
		for (int i = 0; i < priceLabels.length; i++) {
			priceLabels[i].setPosition(tyreButtons[i + 1].getPosition().cpy().add(20, -10));
		}
		truckPriceLabel.setPosition(570, slotButtons[0][0].getY() + 5);
		coinLabel.setPosition(50, tyreButtons[0].getY() - 70);
		// Bars and price are repainted only while the truck menu is active and in its first stage,
		// so the values change together with the menu.
		if (truckMenu.active && truckMenu.stages[0]) {
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < slotsPerTruck[selectedTruck][i]; j++) {
					slotButtons[i][j].setSprite(assets.storeYellowBar);
				}
				for (int j = slotsPerTruck[selectedTruck][i]; j < 5; j++) {
					slotButtons[i][j].setSprite(assets.storeBlackBar);
				}
			}
			truckPriceLabel.setText(truckPrices[selectedTruck] == 0 ? "Free" : 
				"" + truckPrices[selectedTruck], false);
			truckPriceLabel.showIcon = selectedTruck != 0;
		}

		lockPopup.update(delta);
		// The world steps a fixed 1/60 s per frame whatever delta is, with 4 velocity and 4
		// position iterations.
		world.step(TIME_STEP, 4, 4);
		elapsed += delta;
	}

	@Override
	public final void render(float delta) {
		// Draw order: background under the UI camera, trucks under the world camera, then UI
		// layers under the stage.
		clearScreen();
		beginBatch(batch, uiCamera);
		background.render(uiCamera, delta);
		batch.end();
		if (trucks.size() > 0) {
			// The world camera follows the selected truck's frame x, so a switched-in truck slides
			// into view.
			worldCamera.position.x = trucks.get(selectedTruck).getFrameX();
		}
		worldCamera.update();
		beginBatch(batch, worldCamera);
		for (BikeRig truck : trucks) {
			truck.draw(batch);
			truck.drawRider(batch);
		}
		batch.end();

		beginBatch(batch, stage);
		lightLayer.render(stage, delta);
		nextButton.update();
		prevButton.update();

		truckMenu.refreshAll();
		tyreMenu.primary.refreshCount();
		batch.end();

		// No projection is set here, so the batch keeps the stage matrix from the previous pass,
		// which matches the scissor calculation.
		batch.begin();
		ScissorStack.calculateScissors(stage, batch.getTransformMatrix(), clipBounds, scissorBounds);
		ScissorStack.pushScissors(scissorBounds);
		// Centres the green highlight on the selected tyre button by subtracting half the region's
		// size.
		batch.draw(assets.storeGreenBg, tyreButtons[selectedTyre].getX() 
				- assets.storeGreenBg.getRegionWidth() / 2f, tyreButtons[selectedTyre].getY() 
				- assets.storeGreenBg.getRegionHeight() / 2);
		tyreMenu.secondary.refreshCount();
		for (int i = 0; i < tyreButtons.length; i++) {
			if (!gameData.tyreUnlocked[i]) {
				// Each locked tyre gets a dark overlay sized and placed like the highlight, drawn
				// at 0.9 alpha.
				lockIcon.setPosition(tyreButtons[i].getX()
						- assets.storeGreenBg.getRegionWidth() / 2f, tyreButtons[i].getY() 
						- assets.storeGreenBg.getRegionHeight() / 2);
				lockIcon.draw(batch, .9f);
			}
		}
		for (TextLabel label: priceLabels) {
			label.draw();
		}
		// Flushing before popScissors makes the buffered tyre sprites draw while the clip is still
		// active; otherwise they would render unclipped at end().
		batch.flush();
		ScissorStack.popScissors();
		batch.end();
		batch.begin();
		truckPriceLabel.draw();
		coinLabel.draw();
		// The lock button is drawn only while the selected truck is locked in the local flag.
		if (!truckUnlocked) {
			lockButton.update();
		}
		lockPopup.refresh();
		if (watchPopup.active) {
			watchPopup.refresh();
			messageLabel.draw();
		}
		batch.end();
	}

	/**
	 * Sets the camera's combined matrix before begin so everything in that pass uses it.
	 */
	private static void beginBatch(SpriteBatch batch, OrthographicCamera camera) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
	}

	@Override
	public final void refresh() {
		// Reloads coins from GameState, for example after a reward adds to them elsewhere, and
		// updates the label.
		coins = gameData.coins;
		coinLabel.setText("" + coins, true);
	}

	@Override
	public final boolean goBack() {
		// A mapIndex of -1 returns to the menu; any other value reopens that level-select page.
		if (mapIndex == -1) {
			GameContext.sceneManager.setScene(new MenuScreen());
		}
		else {
			GameContext.sceneManager.setScene(new LevelSelectScreen(mapIndex));
		}
		return true;
	}

	@Override
	public final void dispose() {
		super.dispose();
		// The Box2D world is owned by this screen and is freed after the base class's disposal.
		world.dispose();
	}

	@Override
	public final boolean isPausable() {
		return false;
	}

	@Override
	public final boolean touchDown(int pointer) {
		if (!watchPopup.active) {
			if (!lockPopup.active) {
				if (nextButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					assets.clickSound.play();
				} else if (prevButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					assets.clickSound.play();
				} else if (backButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					assets.clickSound.play();
				} else if (selectButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					assets.clickSound.play();
				} else if (truckUnlocked || !lockButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					for (SpriteButton tyreButton : tyreButtons) {
						if (tyreButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
							assets.clickSound.play();
							break;
						}
					}
				} else {
					assets.clickSound.play();
				}
			} else if (!lockPopup.animating) {
				if (yesButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					assets.clickSound.play();
				} else if (noButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
					assets.clickSound.play();
				}
			}
		} else if (watchNoButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
		} else if (watchYesButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
			assets.clickSound.play();
		}
		return false;
	}

	@Override
	public final boolean touchUp(int pointer) {
		if (!watchPopup.active) {
			if (!lockPopup.active) {
				if (nextButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					switchTruck(1);
				} else if (prevButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					switchTruck(-1);
				} else if (backButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					goBack();
				} else if (selectButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					// Checks the saved flag rather than truckUnlocked, because the local flag is
					// already true while a truck purchase is still pending.
					if (gameData.truckUnlocked[selectedTruck]) {
						gameData.currentTruck = selectedTruck;
						Prefs.putInt("CURRENT_TRUCK", gameData.currentTruck);
						goBack();
					}
				} else if (truckUnlocked || !lockButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					for (int i = 0; i < tyreButtons.length; i++) {
						if (tyreButtons[i].handleRelease(touchPoint.x, touchPoint.y, pointer)) {
							// On an unlocked truck, a tyre tap previews its wheel at once; a
							// locked tyre then opens the purchase popup, while an owned one is
							// applied straight away.
							if (truckUnlocked) {
								selectedTyre = i;
								trucks.get(selectedTruck).setWheelSprite(new Sprite(assets.wheelSprites[selectedTyre]));
								if (!gameData.tyreUnlocked[selectedTyre]) {
									popupType = PopupType.TYRE_POPUP;
									lockPopup.start();
								} else {
									gameData.setTruckTyre(selectedTruck, selectedTyre);
								}
							} else {
								// On a locked truck, tyre taps only open the watch-video popup.
								messageLabel.setText(" Moto Is Locked \n   Watch Video.", true);
								watchPopup.active = true;
							}
							break;
						}
					}
				} else {
					// Opens the truck purchase popup and sets the local flag early; No or failed
					// payment sets it back to false.
					lockPopup.start();
					popupType = PopupType.TRUCK_POPUP;
					truckUnlocked = true;
				}
			} else if (!lockPopup.animating) {
				if (yesButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					lockPopup.start();
					switch (popupType) {
					case PopupType.TYRE_POPUP:
						// tyrePrices has no entry for tyre 0, so this path relies on tyre 0 never
						// being locked.
						if (payCoins(tyrePrices[selectedTyre - 1])) {
							gameData.tyreUnlocked[selectedTyre] = true;
							Prefs.putBoolean("TYRE_UNLOCKED" + selectedTyre, gameData.tyreUnlocked[selectedTyre]);
							gameData.setTruckTyre(selectedTruck, selectedTyre);
						} else {
							// Failed payment restores the truck's saved tyre and its wheel sprite.
							selectedTyre = gameData.truckTyres[selectedTruck];
							trucks.get(selectedTruck).setWheelSprite(new Sprite(assets.wheelSprites[selectedTyre]));
						}
						break;
					case PopupType.TRUCK_POPUP:
						// Truck 3, for example, costs 6000 coins.
						if (payCoins(truckPrices[selectedTruck])) {
							gameData.truckUnlocked[selectedTruck] = true;
							Prefs.putBoolean("TRUCK_UNLOCKED" + selectedTruck, gameData.truckUnlocked[selectedTruck]);
						} else {
							truckUnlocked = false;	
						}
						break;
					}
				} else if (noButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
					lockPopup.start();
					switch (popupType) {
					case PopupType.TYRE_POPUP:
						selectedTyre = gameData.truckTyres[selectedTruck];
						trucks.get(selectedTruck).setWheelSprite(new Sprite(assets.wheelSprites[selectedTyre]));
						break;
					case PopupType.TRUCK_POPUP:
						truckUnlocked = false;
						break;
					}
				}
			}
		} else if (watchNoButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
			watchPopup.active = false;
		} else if (watchYesButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
			watchPopup.active = false;
			// Closes the popup before requesting the rewarded ad from the platform.
			gameData.adSettings.platform.showRewardedAd();
		}
		return false;
	}

	/**
	 * Checks the local copy and charges GameState, then resyncs the copy. For example, 1000 coins
	 * and a price of 700 leave 300, which are saved as "COINS". A shortfall leaves coins unchanged
	 * and opens the watch popup.
	 */
	private boolean payCoins(int price) {
		if (coins - price >= 0) {
			gameData.coins -= price;
			Prefs.putInt("COINS", gameData.coins);
			coins = gameData.coins;
			coinLabel.setText("" + coins, true);
			return true;
		} else {
			messageLabel.setText("Insufficient Coins. \n   Watch Video.", true);
			watchPopup.active = true;
			lockPopup.start();
			return false;
		}
	}

	/**
	 * Wraps an index into 0..TRUCK_COUNT-1. This holds for any index >= -TRUCK_COUNT. For example,
	 * with 7 slots, -1 gives 6 and 7 gives 0.
	 */
	private int wrapIndex(int index) {
		// (7 + 6 + 1) % 7 = 0 shows the wrap from the last truck to the first.
		return (TRUCK_COUNT + index) % TRUCK_COUNT;
	}

	/**
	 * Switches only when the selected truck and the truck on the opposite side are far enough
	 * apart; otherwise it stores steps for update to retry.
	 */
	private void switchTruck(int steps) {
		if (trucks.size() > 1) {
			float currentX = trucks.get(selectedTruck).getFrameX();
			float otherX = trucks.get(wrapIndex(selectedTruck - steps)).getFrameX();

			// The threshold is 13.33/2 + 2 ≈ 8.67; for example, frame x values 20 and 10 differ by
			// 10, so the switch goes ahead.
			if (Math.abs(Math.abs(currentX) - Math.abs(otherX)) > viewWidth/2 + 2) {
				truckMenu.active = true;
				truckMenu.restart();
				float initPos = trucks.get(selectedTruck).getFrameX();
				// The truck being left gets throttle 2 so it drives off, and the newly selected
				// truck is reset at initPos * 40 through addTruck.
				trucks.get(selectedTruck).applyThrottle(2);
				selectedTruck = wrapIndex(selectedTruck + steps);
				truckUnlocked = gameData.truckUnlocked[selectedTruck];
				selectedTyre = gameData.truckTyres[selectedTruck];
				addTruck(world, initPos * 40, selectedTruck, selectedTyre);
				pendingSteps = 0;
			} else {
				pendingSteps = steps;
			}

		}
	}

	@Override
	public final boolean touchDragged(int pointer) {
		if (!watchPopup.active) {
			if (!lockPopup.active) {
				if (nextButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
				} else if (prevButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
				} else if (backButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
				} else if (selectButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
				} else if (truckUnlocked || !lockButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
					for (SpriteButton tyreButton : tyreButtons) {
						if (tyreButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
							break;
						}
					}
				} else {
				}
			} else if (!lockPopup.animating){
				if (yesButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {

				} else if (noButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {

				}
			}
		} else if (watchNoButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {

		} else if (watchYesButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {

		}
		return false;
	}

	@Override
	public final void onShow() {
		super.onShow();
		// Pan gestures for the tyre strip only reach the screen while it is shown. onHide() detaches
		// them again.
		gestureListener.attach(manager);
	}

	@Override
	public final boolean isMenu() {
		return true;
	}

	@Override
	public final void onHide() {
		detach();
	}

}
