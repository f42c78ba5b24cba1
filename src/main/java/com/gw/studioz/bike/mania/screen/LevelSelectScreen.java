/*
 * Shows the eight levels of one map in a 2×4 grid. Each slot shows the level picture if unlocked,
 * or a lock, and unlocked slots also show their earned stars. The constructor builds the grid, the
 * map's scrolling backdrop, and the back, store and more-games controls, then starts the music and
 * turns ads off. Each frame draws three passes: the sky preview in stage space, the backdrop
 * through the scrolling camera, then the panel, slots, stars and buttons in stage space. A pressed
 * slot shrinks to 0.9. Releasing on an unlocked slot opens that level, and dragging away restores
 * the size.
 */
package com.gw.studioz.bike.mania.screen;

import com.ui.core.GameContext;
import com.engine.core.Settings;
import com.engine.core.Scene;
import com.engine.layout.Aligner;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.ads.AdSettings;
import com.gallerio.LayerGroup;
import com.gallerio.ScrollingLayer;
import com.ui.widget.ItemStrip;
import com.ui.widget.SpriteButton;

public final class LevelSelectScreen extends Scene {

	/**
	 * Shared progress object: the source of unlock checks and star counts.
	 */
	private GameState		progress			= GameState.getInstance();

	/**
	 * One sprite per slot, indexed like the strip's buttons (row * 4 + col), so the render loop
	 * can use the same index for both.
	 */
	private Sprite[]		levelSprites		= new Sprite[8];

	/**
	 * Star count per level of this map; render draws stars[idx] icons for each unlocked slot.
	 */
	private int				stars[];
	private Sprite			preview;
	private ScrollingLayer	background;

	private ItemStrip		buttons;
	private SpriteButton	backButton;
	private SpriteButton	storeButton, storeBackground, moreGamesButton;
	private int map;
	
	/**
	 * A 13.33 × 8 view has a 5:3 aspect ratio, the same as the 800 × 480 stage.
	 */
	private float			viewWidth			= 13.333333f;
	private float			viewHeight			= 8;
	private OrthographicCamera camera			= new OrthographicCamera( viewWidth, viewHeight );
	private LayerGroup		layers;

	private SpriteAssets	assets;

	public LevelSelectScreen(int map) {
		// Centring the camera at (6.67, 4) puts world (0, 0) at the bottom-left corner of the
		// view.
		camera.position.set( viewWidth / 2f, viewHeight / 2f, 0 );
		camera.update();

		assets = SpriteAssets.instance;
		this.map = map;
		
		buttons = new ItemStrip( -20, 0 );
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < 4; col++) {
				// Example: row 1, col 2 gives slot 6.
				int idx = row * 4 + col;
				SpriteButton button = new SpriteButton( assets.puBox, String.valueOf( idx ) );
				// Columns sit at x = -215, -65, 85, 235 and rows at y = 100 and -70, spaced 150
				// across and 170 down.
				button.setLastTouch( ( col * 150 ) - 215, 100 - ( row * 170 ) );
				button.createPressedSprite();
				buttons.addItem( button );

				// The picture-or-lock choice is fixed here. Later unlocks only change whether
				// stars are drawn.
				if (progress.isLevelUnlocked( idx, map ))
					levelSprites[idx] = new Sprite( assets.levelSprites[idx] );
				else
					levelSprites[idx] = new Sprite( assets.storeLock );

				// Centres the sprite on the button, 10 units to the right. layout repeats this
				// after the strip is realigned.
				levelSprites[idx].setPosition( button.getX() - ( levelSprites[idx].getWidth() / 2f ) + 10,
						button.getY() - ( levelSprites[idx].getHeight() / 2f ) );
			}

		backButton = new SpriteButton( assets.puBack, "back" );
		backButton.setLastTouch( 70, 30 );
		backButton.createPressedSprite();

		storeBackground = new SpriteButton( assets.puButton, "StoreBG" );
		storeBackground.setLastTouch( -90, 30 );
		storeBackground.createPressedSprite();

		storeButton = new SpriteButton( assets.puStore, "Store" );
		storeButton.setLastTouch( -90, 30 );
		storeButton.createPressedSprite();

		stars = progress.starsByMap[ map ];

		// Only maps 0, 1 and 2 pick a sky preview.
		switch (map) {
			case 0:
				preview = assets.world0Sky;
				break;
			case 1:
				preview = assets.world1Sky;
				break;
			case 2:
				preview = assets.world2Sky;
				break;
			default:
				break;
		}

		background = new ScrollingLayer( assets.pauseLight, new Vector2( 0, -240 ), new Vector2( 325, 2000 ),
				new Vector2( 70, 0 ), 60 );
		background.detached = true;

		// Each map builds its own group of scrolling layers from its own sprites.
		switch (map) {
			case 0:
				layers = new LayerGroup( new ScrollingLayer( assets.backSprites[1], new Vector2( 20, 80 ),
						new Vector2( 100, 2000 ), new Vector2( 20, 60 ), 60 ),
						new ScrollingLayer( assets.backSprites[0], new Vector2( 100, 80 ), new Vector2( 80, 2000 ),
								new Vector2( 15, 60 ), 60 ),
								new ScrollingLayer( assets.buildSprites[0], new Vector2( 120, 100 ),
										new Vector2( 400, 2000 ), new Vector2( 25, 60 ), 60 ),
										new ScrollingLayer( assets.buildSprites[1], new Vector2( 180, 100 ),
												new Vector2( 480, 2000 ), new Vector2( 35, 60 ), 60 ),
												new ScrollingLayer( assets.buildSprites[2], new Vector2( 400, 100 ),
														new Vector2( 500, 2000 ), new Vector2( 45, 60 ), 60 ),
														new ScrollingLayer( assets.world0Grill, new Vector2( 0, 100 ),
																new Vector2( 0, 2000 ), new Vector2( 55, 60 ), 60 ),
																new ScrollingLayer( assets.world0Road, new Vector2( 0, 0 ),
																		new Vector2( 0, 2000 ), new Vector2( 55, 60 ), 60 ) );

				ScrollingLayer metro = new ScrollingLayer( assets.world0Metro, new Vector2( 0, 370 ), new Vector2( 2500,
						2000 ), new Vector2( -250, 60 ), 60 );
				// The metro is the only layer here given a grid and a negative third vector
				// (-250).
				metro.setGrid( new Vector2( 100, 0 ), new Vector2( 2, 0 ) );
				metro.detached = true;

				layers.addLayers( metro, new ScrollingLayer( assets.world0Shadow, new Vector2( 0, 65 ),
						new Vector2( 0, 2000 ), new Vector2( 55, 60 ), 60 ),
						new ScrollingLayer( assets.world0MetroPiller, new Vector2( 0, 70 ), new Vector2( 0, 2000 ),
								new Vector2( 55, 60 ), 60 ) );

				break;
			case 1:
				layers = new LayerGroup( new ScrollingLayer( assets.snowSprites[0], new Vector2( 0, 0 ), new Vector2(
						800, 2000 ), new Vector2( 30, 60 ), 60 ),
						new ScrollingLayer( assets.snowSprites[1], new Vector2( 400, 0 ), new Vector2( 850, 2000 ),
								new Vector2( 30, 60 ), 60 ),
								new ScrollingLayer( assets.treeSprites[0], new Vector2( 100, 0 ), new Vector2( 500, 2000 ),
										new Vector2( 40, 60 ), 60 ),
										new ScrollingLayer( assets.treeSprites[1], new Vector2( 600, 0 ), new Vector2( 600, 2000 ),
												new Vector2( 40, 60 ), 60 ),
												new ScrollingLayer( assets.world1Ground, new Vector2( 0, 0 ), new Vector2( 0, 2000 ),
														new Vector2( 50, 60 ), 60 ) );
				break;
			case 2:
				layers = new LayerGroup( new ScrollingLayer( assets.spareSpriteR,				new Vector2( 0, 80 ), new Vector2( 0, 2000 ), new Vector2( 15, 60 ), 60 ),
						new ScrollingLayer( assets.spareSpriteS,								new Vector2( 0, 80 ), new Vector2( 0, 2000 ), new Vector2( 25, 60 ), 60 ),
						new ScrollingLayer( assets.unusedSprites2H[ 0 ], new Vector2( 0, 80 ), new Vector2( 325, 2000 ), new Vector2( 35, 60 ), 60 ),
						new ScrollingLayer( assets.unusedSprites2H[ 1 ], new Vector2( 325, 80 ), new Vector2( 328, 2000 ), new Vector2( 35, 60 ), 60 ),
						new ScrollingLayer( assets.unusedSprites2G[ 0 ], new Vector2( 0, 0 ), new Vector2( 340, 2000 ), new Vector2( 55, 60 ), 60 ),
						new ScrollingLayer( assets.unusedSprites2G[ 1 ], new Vector2( 340, 0 ), new Vector2( 340, 2000 ), new Vector2( 55, 60 ), 60 ) );
				break;
			default:
				break;
		}

		layers.detachAll();

		moreGamesButton = new SpriteButton( assets.logoSprite, "moreGames" );
		moreGamesButton.setLastTouch( -40, -40 );
		moreGamesButton.createPressedSprite();

		// Ads stay off while this screen is up. Releasing the more-games button turns them back
		// on.
		assets.musicPlayer.play();
		AdSettings.setEnabled( false );
	}

	/**
	 * The music resumes and pauses with the screen's visibility.
	 */
	@Override
	public void onShow() {
		assets.musicPlayer.resume();
	}

	@Override
	public void onHide() {
		assets.musicPlayer.pause();
	}

	/**
	 * Index of the slot currently shrunk to 0.9, or -1 when none is. It is set in touchDown and
	 * cleared in touchUp or touchDragged.
	 */
	private int		selectedIndex	= -1;

	@Override
	public void render(float dt) {
		clearScreen();

		batch.setProjectionMatrix( stage.combined );
		batch.begin();
		// The top edge of the preview sits at y = 480. Example: a 200-high region is drawn at y =
		// 280.
		batch.draw( preview, 0, 480 - preview.getRegionHeight() );
		batch.end();

		camera.update();
		batch.setProjectionMatrix( camera.combined );
		batch.begin();
		layers.render( camera , dt);
		background.render( camera , dt);
		batch.end();

		batch.setProjectionMatrix( stage.combined );
		batch.begin();

		assets.puLevels.draw( batch );

		// Refresh the count before reading itemCount.
		buttons.refreshCount();
		int itemCount = buttons.itemCount;
		for (int idx = 0; idx < itemCount; idx++) {
			SpriteButton button = buttons.getItem( idx );

			levelSprites[idx].draw( batch );

			if (progress.isLevelUnlocked( idx, map )) {
				// Stars go in a row 36 apart, starting 30 right of the hit box and 2 below it.
				// Example: 2 stars sit at +30 and +66.
				for (int i = 0; i < stars[idx]; i++)
					batch.draw( assets.puStar, button.getHitBounds().x + 30 + ( i * 36 ),
							button.getHitBounds().y - 2 );
			}
		}

		// These update calls run inside the open batch, after the slots.
		backButton.update();
		storeBackground.update();
		storeButton.update();
		moreGamesButton.update();
		batch.end();
	}

	@Override
	public boolean goBack() {

		// Back always swaps in the map selection screen and reports the event as handled.
		GameContext.sceneManager.setScene( new MapSelectScreen() );

		return true;
	}

	@Override
	public boolean touchDown(int pointer) {
		// The else-if chain handles at most one control per touch. A press on the store background
		// also marks the store icon pressed, so both look pressed.
		if (backButton.pressFromInput())
			assets.clickSound.play();
		else if (storeBackground.pressFromInput()) {
			storeButton.markPressed();
			assets.clickSound.play();
		} else if (moreGamesButton.pressFromInput()) {
			assets.clickSound.play();
		} else if (buttons.pressAt(GameContext.touchPoint.x, GameContext.touchPoint.y, pointer)) {
			// Copies the strip's selection so that touchUp and touchDragged can restore the sprite
			// scale later.
			selectedIndex = buttons.selectedIndex;

			if (selectedIndex != -1)
				levelSprites[selectedIndex].setScale( 0.9f );

			assets.clickSound.play();
		}

		return false;
	}

	@Override
	public boolean touchUp(int pointer) {
		// Back runs goBack. The store opens the garage for this map. Releasing on a slot opens a
		// level only if it is unlocked, and the slot's scale is restored first.
		if (backButton.releaseFromInput())
			goBack();
		else if (storeBackground.releaseFromInput()) {
			storeButton.clearPointer();

			GameContext.sceneManager.setScene( new GarageScreen( map ) );
		} else if (moreGamesButton.releaseFromInput()) {
			AdSettings.setEnabled( true );
		} else if (buttons.releaseAt(GameContext.touchPoint.x, GameContext.touchPoint.y, pointer)) {
			// Reads the strip's current selectedIndex, not the selectedIndex field saved at press
			// time.
			if (progress.isLevelUnlocked( buttons.selectedIndex, map )) {
				if (selectedIndex != -1) {
					levelSprites[selectedIndex].setScale( 1f );
					selectedIndex = -1;
				}

				GameContext.sceneManager.setScene( new LevelScreen( map, buttons.selectedIndex ) );
			}
		}

		return false;
	}

	@Override
	public boolean touchDragged(int pointer) {
		// The second if is separate from the store check. Whenever the back button is not held, it
		// restores the shrunk slot once the drag leaves both the more-games button and the strip.
		if (!backButton.isHeldFromInput()) {
			if (!storeBackground.isHeldFromInput()) {
				storeButton.resetPointer();
			} if (!moreGamesButton.isHeldFromInput()
					&& !buttons.dragAt(GameContext.touchPoint.x, GameContext.touchPoint.y, pointer)) {
				if (selectedIndex != -1) {
					levelSprites[selectedIndex].setScale( 1f );
					selectedIndex = -1;
				}
			}
		}

		return false;
	}

	@Override
	public void layout() {
		super.layout();

		// Half the stage size is passed to every align call as the reference point.
		float halfWidth = stage.width / 2;
		float halfHeight = stage.height / 2;

		Aligner.align( buttons, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, halfWidth, halfHeight );
		Aligner.align( moreGamesButton, Aligner.Anchor.RIGHT, Aligner.Anchor.TOP, halfWidth, halfHeight );

		Aligner.align( storeButton, Aligner.Anchor.RIGHT, Aligner.Anchor.BOTTOM, halfWidth, halfHeight );
		Aligner.align( storeBackground, Aligner.Anchor.RIGHT, Aligner.Anchor.BOTTOM, halfWidth, halfHeight );
		
		Aligner.align( assets.puLevels, Aligner.Anchor.LEFT, Aligner.Anchor.TOP, halfWidth, halfHeight , 95 , -30 );
		
		// Aligning the strip moves the buttons, so each slot sprite is re-centred with the same
		// formula as in the constructor.
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < 4; col++) {
				int idx = row * 4 + col;

				levelSprites[idx].setPosition( buttons.getItem( idx ).getX() - ( levelSprites[idx].getWidth() / 2f ) + 10,
						buttons.getItem( idx ).getY() - ( levelSprites[idx].getHeight() / 2f ) );
			}
	}
	
	@Override
	public boolean isSoundOff() {
		return (!Settings.soundEnabled);
	}
}
