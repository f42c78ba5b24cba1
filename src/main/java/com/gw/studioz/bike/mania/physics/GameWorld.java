/*
 * Assembles one playable level: a camera sized to the view, parallax background layers chosen by
 * theme, a Box2D world with a flat static ground edge, the bike rig, and the obstacles read from a
 * level file. All of it happens in the constructor, and the order matters. The world must exist
 * before the ground, bike and BodyFactory are made. The level data must be cleared and loaded
 * before LevelBuilder builds it and reports the end distance, and the camera is then moved to that
 * distance.
 */
package com.gw.studioz.bike.mania.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.gallerio.LayerGroup;
import com.gallerio.ScrollingLayer;
import com.framework.level.LevelData;
import com.gw.studioz.bike.mania.GameState;
import com.gw.studioz.bike.mania.SpriteAssets;

public final class GameWorld  {

	private final float timeStep = 1 / 60f;

	public World world;
	public Body groundBody;
	public BikeRig bike;
	public BodyFactory bodyFactory;
	public boolean groundActive;
	public boolean finishing;
	
	GameState gameState = GameState.getInstance();
	private LevelBuilder lvl;

	/**
	 * The view is 13.33 by 8 world units, a 5:3 aspect ratio.
	 */
	public float viewWidth = 13.333333f, viewHeight = 8f;

	public OrthographicCamera camera;

	final float originX = 0;

	public LayerGroup layers;
	public ScrollingLayer bg;

	public SpriteAssets sprites;

	// state handlers
	public final int STATE_NORMAL = 0, STATE_RUNNING = 1, STATE_CRASHED = 2, STATE_WIN = 3,
			STATE_FAIL = 4;

	/**
	 * goalX is replaced in the constructor by the level's end distance. startY is handed to
	 * the bike rig.
	 */
	public float goalX = 60f, startY = 100f;
	int worldIndex;
	public int phase;
	public float scrollSpeed = 0.1f, finishTimer = 3f; 
	public int crashFrame = 0;
	
	private LevelData levelData;

	public GameWorld(int theme, int level) {

		sprites = SpriteAssets.instance;

		camera = new OrthographicCamera(viewWidth, viewHeight);
		// The camera starts centred on the view at (6.67, 4); update must follow each position
		// change so that its matrices match the new position.
		camera.position.set(viewWidth / 2, viewHeight / 2, 0);
		camera.update();
		
		levelData = new LevelData();
		
		bg = new ScrollingLayer(sprites.pauseLight, new Vector2(0, -240),
				new Vector2(325, 2000), new Vector2(-35, 0), 60);

		// Only themes 0, 1 and 2 build layers; any other theme leaves layers null, while bg is
		// still set.
		switch (theme) {
		case 0:
			layers = new LayerGroup(
					new ScrollingLayer(sprites.backSprites[1], new Vector2(20,
							-120), new Vector2(100, 2000), new Vector2(40, 20),
							60),
					new ScrollingLayer(sprites.backSprites[0], new Vector2(100,
							-120), new Vector2(80, 2000), new Vector2(35, 20),
							60), new ScrollingLayer(sprites.buildSprites[0],
							new Vector2(120, -80), new Vector2(400, 2000),
							new Vector2(25, 27), 60),
					new ScrollingLayer(sprites.buildSprites[1], new Vector2(180,
							-25), new Vector2(480, 2000), new Vector2(15, 35),
							60),
					new ScrollingLayer(sprites.buildSprites[2], new Vector2(400,
							50), new Vector2(500, 2000), new Vector2(5, 50), 60),
					new ScrollingLayer(sprites.world0Grill, new Vector2(0, 100),
							new Vector2(0, 2000), new Vector2(0, 60), 60),
					new ScrollingLayer(sprites.world0Road, new Vector2(0, 0),
							new Vector2(0, 2000), new Vector2(0, 60), 60));

			ScrollingLayer metro = new ScrollingLayer(sprites.world0Metro,
					new Vector2(0, 370), new Vector2(2500, 2000),
					new Vector2(-250, 60), 60);

			metro.setGrid(new Vector2(100, 0), new Vector2(2, 0));

			metro.detached = true;

			layers.addLayers(metro, new ScrollingLayer(sprites.world0Shadow,
					new Vector2(0, 65), new Vector2(0, 2000),
					new Vector2(0, 60), 60), new ScrollingLayer(
					sprites.world0MetroPiller, new Vector2(0, 70), new Vector2(
							0, 2000), new Vector2(0, 60), 60));
			break;

		case 1:

			layers = new LayerGroup(new ScrollingLayer(sprites.snowSprites[0],
					new Vector2(-200, -130), new Vector2(800, 2000), new Vector2(
							35, 27), 60), new ScrollingLayer(sprites.snowSprites[1],
					new Vector2(0, -130), new Vector2(850, 2000), new Vector2(35,
							27), 60), new ScrollingLayer(sprites.snowSprites[0],
					new Vector2(600, -90), new Vector2(800, 2000), new Vector2(
							25, 35), 60), new ScrollingLayer(sprites.snowSprites[1],
					new Vector2(400, -90), new Vector2(850, 2000), new Vector2(
							25, 35), 60), new ScrollingLayer(sprites.treeSprites[0],
					new Vector2(100, 0), new Vector2(500, 2000), new Vector2(15,
							40), 60), new ScrollingLayer(sprites.treeSprites[1],
					new Vector2(600, 0), new Vector2(600, 2000), new Vector2(15,
							40), 60), new ScrollingLayer(sprites.world1Ground,
					new Vector2(0, 0), new Vector2(0, 2000), new Vector2(5, 60),
					60));

			break;

		case 2:

			layers = new LayerGroup(
					new ScrollingLayer(sprites.spareSpriteR, new Vector2(0, -120),
							new Vector2(0, 2000), new Vector2(40, 20), 60),
					new ScrollingLayer(sprites.spareSpriteS, new Vector2(0, -110),
							new Vector2(0, 2000), new Vector2(35, 25), 60),
					new ScrollingLayer(sprites.unusedSprites2H[0], new Vector2(0,
							-80), new Vector2(325, 2000), new Vector2(25, 30), 60),
					new ScrollingLayer(sprites.unusedSprites2H[1], new Vector2(
							325, -80), new Vector2(328, 2000), new Vector2(25, 30),
							60),
					new ScrollingLayer(sprites.unusedSprites2G[0], new Vector2(0, 0),
							new Vector2(340, 2000), 60),
					new ScrollingLayer(sprites.unusedSprites2G[1], new Vector2(340,
							0), new Vector2(340, 2000), 60));

			break;
		}

		this.worldIndex = theme;

		phase = STATE_NORMAL;

		// Create our physics world
		world = new World(new Vector2(0f, -9.8f), true);

		// The world just created has gravity of 9.8 downward and lets resting bodies sleep. The
		// ground is a static edge at height 0.7 running from x -100 to 1000, tagged "ob" like the
		// obstacles.
		Body ground = BodyFactory.createEdge(world, BodyDef.BodyType.StaticBody,
				-100, 0.7f, 1000, 0.7f);

		ground.setUserData("ob");

		// The bike model is gameState.currentTruck, and its tyre choice is read from truckTyres at
		// that same index.
		this.bike = new BikeRig(world, startY, gameState.currentTruck, gameState.truckTyres[gameState.currentTruck]);

		bodyFactory = new BodyFactory(world);

		// Because the list is cleared first, a missing level file leaves no parts, so build
		// returns at once and goalX ends up 0.
		levelData._levelParts.clear();

		// The file name joins theme and level directly, so theme 1, level 5 reads mm15.json.
		if (Gdx.files.internal("data/levels/mm"+theme+level+".json").exists()) {
			levelData.load(Gdx.files.internal("data/levels/mm"+theme+level+".json").readString());
		}

		lvl = new LevelBuilder(bodyFactory, levelData);

		lvl.build();

		// endDistance stays 0 unless the level has a part named end.
		goalX = lvl.endDistance;
		
		// Moving the camera to the goal keeps its vertical centre at 4.
		camera.position.set(goalX, viewHeight / 2, 0);
		camera.update();

	}

}
