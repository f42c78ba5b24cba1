package com.gw.studioz.bike.mania.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.engine.input.GestureHandler;
import com.engine.layout.Aligner;
import com.ui.core.GameContext;
import com.engine.core.Prefs;
import com.engine.core.Scene;
import com.ui.widget.ItemStrip;
import com.ui.widget.SnapScroller;
import com.ui.widget.SpriteButton;
import com.gallerio.LayerGroup;
import com.gallerio.ScrollingLayer;
import com.gw.studioz.bike.mania.BikeGame;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.bodies.LevelLoader;
import com.gw.studioz.bike.mania.bodies.RiderPart;
import com.gw.studioz.bike.mania.physics.BikeRig;
import com.gw.studioz.bike.mania.physics.BodyFactory;

/**
 * Map selection scene. A live Box2D world drives a preview bike over a static ground body, and a
 * snapping strip lists the maps and then the promos. Every entry uses two strip slots (picture,
 * then border), so strip index = 2 * map index.
 */
public final class MapSelectScreen extends Scene
{
	
	/** message shown in the popup */
	private String message;

	/** Center of the popup */
	private float centerX, centerY;

	/**
	 * Fixed step of 1/60 s, used whatever the frame delta is, so the preview physics runs at frame
	 * rate rather than wall-clock time.
	 */
	private final float timeStep = 0.016666668f;

	/** 800 pixels over a 16 meter wide view */
	private final float pixelsPerMeter = 50f;

	/** allows to show the message like star limit needed for new map */
	private boolean showingMessage = false;

	/** View size in meters */
	public float viewWidth = 16f, viewHeight = 9.6f;

	/** if true, taps on the map strip are ignored */
	private boolean inputLocked = !showingMessage;

	// current game data
	private GameState gameData = GameState.getInstance();
	
	/** number of maps available */
	private final int mapIconCount = 2;
	
	/** bobbing marker animation phase */
	private float bobPhase = 0.3f;
	/**
	 * Always +1 or -1. It is flipped in update when bobPhase reaches 0 or 0.9.
	 */
	private int bobDirection = 1;
	
	/**
	 * Order matters here: the world must exist before the ground edge, BikeRig and ground body are
	 * created, and mapMenu must be filled before SnapScroller is built on it.
	 */
	public MapSelectScreen()
	{
		verticalAlign = "top";
		horizontalAlign = "left";
	
		// The camera works in meters. Centering it at half the view puts the world origin at the
		// bottom-left corner.
		camera = new OrthographicCamera(viewWidth, viewHeight);
		camera.position.set(viewWidth / 2, viewHeight / 2, 0f);
		camera.update();

		// assign shortcut to sprite assets
		assets = SpriteAssets.instance;
		assets.musicPlayer.play();

		// configure world
		gravity = new Vector2(0f, -9.8f);
		world = new World(gravity, true);
		
		// create paralax background from the assets
		ScrollingLayer[] layers = {
				new ScrollingLayer(assets.hillSprites[0],
						new Vector2(-330f, -250f), new Vector2(0f, 2000f),
						new Vector2(40f, 0f), 50f),
				new ScrollingLayer(assets.hillSprites[1],
						new Vector2(-250f, -230f), new Vector2(1000f, 2000f),
						new Vector2(30f, 5f), 50f) };
		this.background = new LayerGroup(layers);
		
		// static ground line
		BodyFactory.createEdge(world, BodyDef.BodyType.StaticBody, -100, -1.7f, 1000f, -1.7f);
		
		//truck and tyres from saved game data
		int truckIndex = gameData.currentTruck;
		// The tyre choice is stored per truck, so it is looked up by the current truck index.
		int tyreIndex = gameData.truckTyres[truckIndex];
		
		//rig from saved game data
		bike = new BikeRig(world, truckIndex, tyreIndex);
		
		//scenery positions
		assets.trackSprites[0].setPosition(7.8999996f, -0.4000001f);
		assets.trackSprites[1].setPosition(1.6999998f, -0.4000001f);
		assets.rodSprites[0].setPosition(2.8999999f, -0.4000001f);
		assets.rodSprites[1].setPosition(10.9f, -0.4000001f);
		assets.rodSprites[2].setPosition(3.6999998f, -0.4000001f);
		assets.rodSprites[3].setPosition(11.7f, -0.4000001f);
		
		//fake rider used to place the ground body under the truck
		rider = new RiderPart(1, assets.trackSprites[0], 8.25f, 5.5f, 15f, 15f, 15f);
		
		LevelLoader mapLoader = new LevelLoader(Gdx.files.internal("data/pbe/mm0.pbe"));
		
		// create static body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		Body body = world.createBody(bodyDef);

		// assign shape ...as rectangle
		PolygonShape shape = new PolygonShape();
		// Half-extents 6.35 x 1 give a 12.7 x 2 m box. 12.7 is also the scale passed to
		// attachFixture, twice the 6.35 used to offset the body below.
		shape.setAsBox(6.35f, 1f);

		// create fixture with shape
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1.0f;
		fixtureDef.shape = shape;
		fixtureDef.restitution = 0f;
		fixtureDef.filter.categoryBits = BodyFactory.CAT_OBJECT;

		// should collide only with wheel and chassis objects
		fixtureDef.filter.maskBits = (short) (BodyFactory.CAT_WHEEL | BodyFactory.CAT_TRACK);

		// add to body
		mapLoader.attachFixture(body, "mode", fixtureDef, 12.7f);

		// free memory
		shape.dispose();
		
		groundBody = body;
		// With the rider values 8.25, 5.5 and 15: x = 8.25 - 6.35 = 1.9, y = 5.5 - 6.35 + 0.5 =
		// -0.35, angle = 15 * 3.14 / 180 ≈ 0.2617 rad.
		groundBody.setTransform(rider.x - 6.35f, rider.y - 6.35f + 0.5f, rider.rotation * 3.14f / 180f);
		groundBody.setUserData(0);
		
		//lock overlay for locked maps
		lockButton = new SpriteButton(assets.storeLock,"lock");
		lockIcon = new Sprite(assets.puBarBorderShd);
		
		//map items
		mapMenu = new ItemStrip(-180,  0);
		// Both slots of a map share the same name and y. Rows go down 200 px from 240, so map 0
		// sits at 240 and map 1 at 40.
		for(int i = 0; i != mapIconCount; ++i) {
			final int step = 200;
			SpriteButton item = new SpriteButton(assets.snapSprites[i], String.valueOf(i));
			item.setLastTouch(0, 240 - i * step);
			mapMenu.addItem(item);
			item = new SpriteButton(assets.puBarBorder, String.valueOf(i));
			item.setLastTouch(0, 240 - i * step);
			mapMenu.addItem(item);
			
		}
		//promo maps
		int promoCount = 2;
		for(int i = 0; i != promoCount; ++i) {
			final int step = 200;
			SpriteButton item = new SpriteButton(assets.promoSnapSprites[i], "promo" + i);
			// Promos continue the same column after the maps: promo 0 at 240 - 2*200 = -160, promo
			// 1 at -360. They take strip slots 4..7, which the tap handler reads as map indices 2
			// and 3.
			item.setLastTouch(0, 240 - (mapIconCount + i) * step);
			mapMenu.addItem(item);
			item = new SpriteButton(assets.puBarBorder, "promo" + i);
			item.setLastTouch(0, 240 - (mapIconCount + i) * step);
			mapMenu.addItem(item);
		}
		
		//ok menu
		okMenu = new ItemStrip( 0,  0);
		SpriteButton okButton = new SpriteButton(assets.puResume, "ok");
		okButton.setLastTouch(10, -70);
		okButton.createPressedSprite();
		okMenu.addItem(okButton);
		
		//back button
		this.backButton = new SpriteButton(assets.puBack, "back");
		this.backButton.setLastTouch(70, 30);
		this.backButton.createPressedSprite();
		
		// The saved map index is doubled to reach its picture slot. It defaults to map 0.
		int focusIndex = Prefs.getInt("MAP", 0) * 2;
		mapScroller = new SnapScroller(mapMenu, new Rectangle(0, 0, 800, 480), focusIndex);
		
		scrollTarget = new Vector2(800/2f, 480/2f);
		mapScroller.snapToFocus();
		mapScroller.setAnchor(scrollTarget);
		
		inputHandler = new GestureHandler() {
			@Override public final boolean pan(float x, float y, float deltaX,
					float deltaY) {	
				// Horizontal drag is inverted and both axes are doubled. Panning is ignored while
				// the popup is shown.
				if(!showingMessage) 			
				mapScroller.dragBy(-deltaX * 2, 2 * deltaY);
				return super.pan(x, y, deltaX, deltaY);
			}
			@Override public final boolean tap(float x, float y, int count,
					int button) {
				// inputLocked is set again when OK closes the popup and cleared by the next
				// touchDown.
				if(!showingMessage && !inputLocked) {
					mapScroller.snapToNearest();
					// select the item under the finger
					float touchX = GameContext.touchPoint.x;
					float touchY = GameContext.touchPoint.y;
					ItemStrip strip = mapScroller.strip;
					int hitIndex = -1;
					// The first item containing the touch wins. hitIndex stays -1 when nothing is
					// under the finger.
					for(int i = 0; i < strip.itemCount; i++) {
						if(strip.items.get(i).containsPoint(touchX, touchY)) {
							hitIndex = i;
							break;
						}
					}
					strip.selectedIndex = hitIndex;
					if(hitIndex != -1)
					{
						//NOTE: index values of item is double indices of corresponding map
						int mapIndex = mapMenu.selectedIndex/2;
						if(gameData.isMapPlayable(mapIndex)) {
							//Store last used map
							Prefs.putInt("MAP", mapIndex);
							
							GameContext.sceneManager.setScene(new LevelSelectScreen(mapIndex));
							return true;
						}
						// A regular map that is not playable opens the star popup. Indices past
						// the map count are promos.
						if(mapIndex < mapIconCount) {
							message = "Min Star required is " + gameData.getMapPrice(mapIndex) + " \n       current is " + gameData.getTotalStars(gameData.maxUnlockedMap);
							showingMessage = true;
							// This evaluates to false, so while the popup is up only
							// showingMessage blocks taps.
							inputLocked = !showingMessage;
						} else {
							switch(mapIndex) {
							case 2:
								BikeGame.platformHandler.openCrossPromo("com.example.monster.truck.stunt.lite", "mapselection"); 
								break;
							case 3:
								BikeGame.platformHandler.openCrossPromo("com.example.unblock.my.car", "mapselection"); break;
							default:
								break;
							}
						}
					}
				}
				return super.tap(x, y, count, button);
			}
		};
		
		gameData.adSettings.platform.setAdVisible(false, "");
	}
	
	@Override
	public final void update(float delta) {
		
		// item changes whenever slided to another maps - starts snapping
		if(mapScroller.focusIndex != mapScroller.strip.selectedIndex &&
				mapScroller.strip.selectedIndex != -1) {
			mapScroller.focusIndex = mapScroller.strip.selectedIndex;
			mapScroller.snapToFocus();
		}
		
		// move towards the snapped item until the remaining distance is used up
		if(mapScroller.snapping) {
			if(mapScroller.snapDistance > 0f) {
				// Per-update step is bestDistance / 25, never below 1. For example,
				// distance 400 gives 16 per update.
				float speed = mapScroller.bestDistance / 25f;
				if(speed < 1f) {
					speed = 1f;
				}
				mapScroller.dragBy(speed * mapScroller.snapDirection, speed * mapScroller.snapDirection);
				mapScroller.snapDistance -= speed;
			} else {
				mapScroller.snapping = false;
			}
		}

		// The world advances one fixed step per update, and the bike is throttled every update so
		// it keeps driving.
		world.step(timeStep, 4, 4);
		bike.adjustSuspension();
		bike.applyThrottle(2.0f);
		
		// The phase moves 1/3 per second between 0 and 0.9, so one sweep takes 2.7 s.
		bobPhase += delta / 3f * bobDirection;
		if(bobPhase >= 0.9f) {
			bobPhase = 0.9f;
			bobDirection = -bobDirection;
		} else if(bobPhase <= 0f) {
			bobPhase = 0f;
			bobDirection = -bobDirection;
		}
	}

	@Override
	public final void onShow() {
		assets.musicPlayer.resume();
		inputHandler.attach(manager);
	}

	@Override
	public final void onHide() {
		assets.musicPlayer.pause();
	}
	
	@Override
	public final void render(float delta) {

		updateCamera();
		
		// bike position
		bikeX = bike.frame.getPosition().x;
		bikeY = bike.frame.getPosition().y;

		// The camera follows only once the bike passes half the view, so the view never shows
		// below or left of the origin.
		if (bikeX > viewWidth / 2) {
			camera.position.x = bikeX;
		}
		if (bikeY > viewHeight / 2) {
			camera.position.y = bikeY;
		}
		
		camera.update();
		
		beginBatch(batch, camera);

		batch.draw(assets.modeSky, camera.position.x - viewWidth / 2f, camera.position.y - viewHeight / 2f, viewWidth, viewHeight);

		background.render(camera, delta);
		
		// Draw order sets depth: rods 0 and 1 and track 0 are behind the bike; track 1 and rods 2
		// and 3 are in front.
		assets.rodSprites[0].draw(batch);
		assets.rodSprites[1].draw(batch);
		assets.trackSprites[0].draw(batch);
		bike.draw(batch);

		//bobbing marker start
		bike.riderSpr = assets.riderSprites[(int)(bobPhase * 26f)]; 
		bike.drawRider(batch);
		
		assets.trackSprites[1].draw(batch);
		assets.rodSprites[2].draw(batch);
		assets.rodSprites[3].draw(batch);
		
		batch.end();

		//--------------------------------------------------
		// draw UI stuff
		beginBatch(batch,  stage);
		
		//map strip
		mapMenu.refreshCount();
		
		//lock overlay on locked maps
		for(int i = 0; i != mapIconCount; ++i) {
			// The lock overlay follows the picture slot (2*i) of each non-playable map.
			SpriteButton item = mapMenu.getItem(2*i);
			if(!gameData.isMapPlayable(i)) {
				lockIcon.setPosition(item.getPosition().x - lockIcon.getWidth()/2f, 
						item.getPosition().y - lockIcon.getHeight() / 2f);
				lockIcon.setScale(item.getScale());
				lockIcon.draw(batch);
				lockButton.moveTo(item.getPosition());
				lockButton.setScale(item.getScale());
				lockButton.update();
			}
		}
		
		//show info message?
		if(showingMessage) {
			assets.backdrop.draw(batch);
			
			batch.draw(assets.puPopUp, centerX - 170f, centerY - 101f);
			okMenu.refreshCount();
			
			float padding = 20;
			assets.glyphLayout.setText(assets.mainFont, message);
			assets.mainFont.draw(batch, message, centerX - assets.glyphLayout.width / 2f + padding, centerY + 80f);
		}
		
		//heading tag
		assets.puMaps.draw(batch);
		backButton.update();
		
		batch.end();
	}
	
	/** Start a 2d scene  */
	private static void beginBatch(SpriteBatch batch, OrthographicCamera camera){
		//Sets the projection matrix to be used by OpenGL
		batch.setProjectionMatrix(camera.combined);
		//It begins the batch call
		batch.begin();
	}
	
	@Override
	public final boolean goBack() {

		GameContext.sceneManager.setScene(new MenuScreen());
		
		return true;
	}
	

	@Override
	public final boolean touchDown(int pointer) {
		// Any touch clears the tap lock set when the popup closes.
		inputLocked = false;
		if(!showingMessage) {
			// The back button is checked only when no strip item is held.
			boolean itemHeld = mapScroller.strip.isHeldAt(touchPoint.x,
					touchPoint.y, pointer);
			if (itemHeld) {
				assets.clickSound.play();
			}
			//check for back press
			else if(backButton.handlePress(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
			}
		} else {
			if(okMenu.pressAt(touchPoint.x, touchPoint.y, pointer)) {
				assets.clickSound.play();
			}
		}
		return false;
	}

	@Override
	public final boolean touchUp(int pointer) {
		
		if(!showingMessage) {
			mapScroller.snapToNearest();
			if(backButton.handleRelease(touchPoint.x, touchPoint.y, pointer)) {
				goBack();
			}
		} else {
			if(okMenu.releaseAt(touchPoint.x, touchPoint.y, pointer)) {
				showingMessage = false;
				inputLocked =  !showingMessage;
			}
		}
		
		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		if(!showingMessage) {
			if(backButton.handleHold(touchPoint.x, touchPoint.y, pointer)) {
			}
		} else {
			if(okMenu.dragAt(touchPoint.x, touchPoint.y, pointer)) {
				
			}
		}
		
		return false;
	}

	@Override
	public final void dispose() {
		super.dispose();
		
		//free memory
		inputHandler.detach(manager);
		world.dispose();
	}

	@Override
	public final boolean isSoundOff() {
		return false;
	}
	
	@Override public final boolean isModal() {
		return true;
	}

	@Override
	public final void layout() {
		super.layout();
		
		// reset message center on screen
		float x = stage.width / 2f;
		float y = stage.height / 2f;
		
		this.centerX = x;
		this.centerY = y;
		
		// ok button centered on screen
		Aligner.align(okMenu, Aligner.Anchor.CENTER, Aligner.Anchor.CENTER, x, y);
		
		// align the selection pane
		Aligner.align(mapScroller.strip, Aligner.Anchor.RIGHT, Aligner.Anchor.CENTER);
		mapScroller.updateBounds();
		scrollTarget = new Vector2(x, y);
		mapScroller.setAnchor(scrollTarget);
		mapScroller.snapToNearest();
		
		// heading
		Aligner.align(assets.puMaps, Aligner.Anchor.RIGHT, Aligner.Anchor.TOP, x, y, -430, -30);
	}

	private SpriteAssets assets;
	private OrthographicCamera camera;

	//Physics world
	private World world;

	Vector2 gravity;

	// background layers
	/** parallax scrolling background */
	private LayerGroup background;

	// bike shown on the map screen
	public BikeRig bike;
	
	/** fake rider used for positioning bike at map preview */
	RiderPart rider;
	
	/** map surface */
	private Body groundBody;
	
	/** bike bound position */
	float bikeX, bikeY;
	
	/** locked map icon */
	private SpriteButton lockButton;
	
	/** lock icon in center for maps */
	private Sprite lockIcon;
	
	
	/** maps menu */
	private ItemStrip mapMenu;
	
	/** ok button for showing message */
	private ItemStrip okMenu;
	
	/** back button */
	private SpriteButton backButton;
	
	/** For scrolling and snapping maps menu */
	private SnapScroller mapScroller;

	/** Anchor point of the scroller */
	private Vector2 scrollTarget;
	
	/** Handles the map screen inputs */
	private GestureHandler inputHandler;
	
	
}
