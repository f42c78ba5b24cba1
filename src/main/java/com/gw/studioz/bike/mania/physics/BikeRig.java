/*
 * Builds and drives a Box2D motorcycle. The build method makes a frame body that holds a main box
 * and a head fixture. At each end it adds a swingarm joined to the frame by a limited, motorized
 * prismatic joint, and a wheel joined to that swingarm by a motorized revolute joint. Pixel
 * coordinates and sizes are divided by ppm to get world units. On each update, callers pass input
 * through applyThrottle, which ramps the shared motorSpeed into both wheel motors, and
 * adjustSuspension, which pushes each slider back toward zero; draw and drawRider then place
 * sprites from the bodies' positions and angles. The rig registers itself as the world's contact
 * listener, so beginContact can flag a crash, and reset destroys all joints and bodies and
 * rebuilds them.
 */
package com.gw.studioz.bike.mania.physics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.studioz.bike.mania.SpriteAssets;

/**
 * A bike rig of five Box2D bodies: a frame, two swingarms attached to it by
 * prismatic (suspension) joints and two wheels attached to the swingarms by
 * motorized revolute joints. It also listens for the frame's head fixture
 * touching an obstacle.
 */
public final class BikeRig implements ContactListener {

	public Sprite frameSprite;

	private Sprite rearWheelSprite;

	private Sprite frontWheelSprite;

	public int styleNumber;

	private int wheelStyle;

	/**
	 * Amount motorSpeed rises on each throttled call to applyThrottle; releasing the throttle
	 * subtracts three times this on each call.
	 */
	private float throttleStep = .195F;

	private float wheel_dens = 0.5f;

	private float wheel_radius = 17.4f;

	private float frame_damping = 15f;

	private float front_wheel_dens = 0.4f;

	private float wheel_rest = 0f;

	private float joint_torque = 22f;

	private int cCount = 0, cIndex = 0;

	/**
	 * Set by beginContact and cleared by build; callers read it directly.
	 */
	public boolean crashed = false;

	public Sprite rearFrameSpr;

	private PrismaticJoint frontJoint;

	private PrismaticJoint rearJoint;

	private float spawn_x = 100;

	private float spawn_y = 200;

	/**
	 * Cleared by build; nothing else in this class sets it.
	 */
	public boolean riderDetached = false;

	public Body riderBody;

	/* Control Forces */
	private float motorSpeed = 0f;

	/**
	 * Upper bound for motorSpeed, indexed by styleNumber, so styleNumber must be 0 to 4 or
	 * applyThrottle throws.
	 */
	private final float[] max_speeds = { 10f, 10.3f, 10.9f, 11.4f, 12f };

	public float[] leanFactors = { 1.1f, 1.2f, 1.3f, 1.4f, 1.5f };

	/**
	 * Local point on the frame where drawRider centers the rider sprite.
	 */
	Vector2 seatLoc = new Vector2(0, .375f);

	/**
	 * Local point on the rear swingarm where draw centers its sprite.
	 */
	Vector2 rearLoc = new Vector2(.35f, .15f);

	/**
	 * Local point on the front swingarm where draw centers its sprite.
	 */
	Vector2 frontLoc = new Vector2(-0.125f, .275f);

	/**
	 * Pixels per world unit: the default spawn x of 330 becomes 8.25 world units.
	 */
	private float ppm = 40f;

	private int riderSpriteIndex = 6;

	Vector2 tmp = new Vector2();

	public Sprite riderSpr;

	/**
	 * The sprite assets of this rig
	 */
	private SpriteAssets assets = SpriteAssets.instance;

	/**
	 * The physics world in which this rig is constructed
	 */
	public World world;

	/**
	 * The rear-wheel Revolute Joint connecting the rear swingarm and the rear
	 * wheel
	 */
	public RevoluteJoint rearWheelJoint;

	/**
	 * Extra horizontal spacing, in pixels, of each axle from the frame
	 */
	private float offsetX;

	/**
	 * Vertical offset of the axles, in pixels
	 */
	private float offsetY;

	/**
	 * Frame body; it owns the main box and head fixture, and both sliders attach to it.
	 */
	public Body frame;

	/**
	 * Kept so beginContact can tell this fixture apart from the frame's main box.
	 */
	public Fixture headFix;

	/**
	 * The front wheel body
	 */
	public Body frontWheel;

	/**
	 * The rear wheel body, hinged to the rear swingarm
	 */
	public Body rearWheel;

	/**
	 * The front wheel's revolute joint, connecting it to the front swingarm
	 */
	public RevoluteJoint frontWheelJoint;

	/**
	 * Sprite of the front swingarm
	 */
	public Sprite frontFrameSpr;

	/**
	 * The front swingarm, hinged to the front wheel
	 */
	private Body frontFrame;

	/**
	 * The rear swingarm, hinged to the rear wheel
	 */
	private Body rearFrame;

	/**
	 * Creates the rig at a fixed spawn point.
	 */
	public BikeRig(World world, int bType, int wType) {
		this.world = world;
		// A Box2D world holds one contact listener, so only the most recently created rig receives
		// contact callbacks.
		world.setContactListener(this);
		spawn_x = 330;
		spawn_y = 100;
		offsetX = 0;
		offsetY = 0;
		loadSprites(bType, wType);
		build(spawn_x, spawn_y);
	}

	/**
	 * Creates the rig at x = -100 and the given height.
	 */
	public BikeRig(World world, float y, int bType, int wType) {
		this.world = world;
		world.setContactListener(this);
		spawn_x = -100;
		spawn_y = y;
		loadSprites(bType, wType);
		build(spawn_x, spawn_y);
	}

	/**
	 * Creates the rig at the given x position and y = 300.
	 */
	public BikeRig(World world, float x, int bType, int wType, byte st) {
		this.world = world;
		world.setContactListener(this);
		spawn_x = x;
		spawn_y = 300;
		offsetX = 0;
		offsetY = 0;
		loadSprites(bType, wType);
		build(spawn_x, spawn_y);
	}

	/**
	 * Loads and generates the sprites of this rig
	 */
	private void loadSprites(int bType, int wType) {
		// styleNumber also indexes the axle sprite arrays and max_speeds, so it must be valid for
		// all of them.
		styleNumber = bType;
		wheelStyle = wType;
		frameSprite = new Sprite(assets.bikeSprites[styleNumber]);
		Sprite wheel = assets.wheelSprites[wheelStyle];
		rearWheelSprite = new Sprite(wheel);
		frontWheelSprite = new Sprite(wheel);
		frontFrameSpr = new Sprite(assets.axelFrontSprites[styleNumber]);
		rearFrameSpr = new Sprite(assets.axelBackSprites[styleNumber]);
		// Bike parts are drawn at half scale; riderSpr is the shared asset sprite itself, not a
		// copy, so drawRider moves that asset entry.
		frameSprite.setScale(.5f);
		rearWheelSprite.setScale(.5f);
		frontWheelSprite.setScale(.5f);
		frontFrameSpr.setScale(.5f);
		rearFrameSpr.setScale(.5f);
		riderSpr = assets.riderSprites[riderSpriteIndex];
	}

	/**
	 * Destroys the rig's joints and bodies and builds it anew at the given
	 * position.
	 */
	public final void reset(float x, float y) {
		// Joints go first: in Box2D, destroying a body also removes its joints, so destroying them
		// afterwards would hit joints already removed.
		world.destroyJoint(rearJoint);
		world.destroyJoint(frontJoint);
		world.destroyJoint(rearWheelJoint);
		world.destroyJoint(frontWheelJoint);
		world.destroyBody(frame);
		world.destroyBody(frontFrame);
		world.destroyBody(frontWheel);
		world.destroyBody(rearFrame);
		world.destroyBody(rearWheel);
		// riderBody is not created in this class; clearing it stops a later reset from destroying
		// it twice.
		if (riderBody != null) {
			world.destroyBody(riderBody);
			riderBody = null;
		}
		build(x, y);
	}

	/**
	 * Creates bodies and joints in the world
	 */
	private void build(float x, float y) {
		// Both flags are reset so a rebuilt rig starts uncrashed with the rider attached.
		crashed = false;
		riderDetached = false;
		// setAsBox takes half-extents, so this 40 by 9 rectangle yields a frame box of 2 by 0.45
		// world units.
		Rectangle bounds = new Rectangle(x, y, 40, 9);
		// -------------------------------------------------
		// BOX DEF
		// -------------------------------------------------
		BodyDef boxDef = new BodyDef();
		boxDef.type = BodyType.DynamicBody;
		boxDef.position.set(new Vector2(bounds.getX() / ppm, bounds.getY()
				/ ppm));

		Body boxBody = world.createBody(boxDef);
		FixtureDef boxFix = new FixtureDef();

		PolygonShape boxShape = new PolygonShape();
		boxShape.setAsBox(bounds.getWidth() / ppm, bounds.getHeight() / ppm);
		boxFix.shape = boxShape;
		boxFix.density = 2f;
		boxFix.restitution = 0f;
		boxFix.friction = .1f;
		// The frame can only collide with fixtures in CAT_OBJECT whose own masks accept CAT_TRACK.
		boxFix.filter.categoryBits = BodyFactory.CAT_TRACK;
		boxFix.filter.maskBits = BodyFactory.CAT_OBJECT;

		boxBody.createFixture(boxFix);
		boxShape.dispose();

		PolygonShape headShape = new PolygonShape();
		// A 0.7 by 0.3 world-unit box centered 0.2 right and 0.9 above the frame origin; it reuses
		// boxFix, so it keeps density 2 and friction 0.1.
		headShape.setAsBox(.350F, .150f, new Vector2(.2f, .9f), 0);
		boxFix.shape = headShape;
		boxFix.filter.categoryBits = BodyFactory.CAT_TRACK;
		boxFix.filter.maskBits = BodyFactory.CAT_OBJECT;
		this.headFix = boxBody.createFixture(boxFix);
		headShape.dispose();

		this.frame = boxBody;
		frame.setUserData("Frame");
		// High angular damping slows the frame's spinning in the air.
		frame.setAngularDamping(frame_damping);

		// ------------------------------------------------
		// Back axle
		// ------------------------------------------------
		float axleX = x - 40 - offsetX;
		// The rear axle and wheel sit 40 pixels behind and 25 below the spawn point: spawn 330,
		// 100 gives 290, 75 pixels, which is 7.25, 1.875 world units.
		float axleY = y - 25 + offsetY;
		this.rearFrame = createSwingarm(world, new Rectangle(axleX, axleY, 8,
				3.35F), 10f, 0.2f, .5f, true);
		this.rearFrame.setUserData("Bike");
		// The slider is anchored at the swingarm center; the axis (-3, -10) normalizes to about
		// (-0.287, -0.958), mostly downward and tilted back.
		this.rearJoint = createSlider(world, this.frame, this.rearFrame,
				this.rearFrame.getWorldCenter(), new Vector2(-3, -10).nor());

		// ------------------------------------------------
		// Back wheel
		// ------------------------------------------------
		float wheelX = x - 40 - offsetX;
		float wheelY = y - 25 + offsetY;
		// The wheel center matches the swingarm position, so createHinge, which anchors at the
		// wheel center, pins the wheel to the swingarm there.
		this.rearWheel = createWheel(world, wheel_radius, wheel_dens,
				wheel_rest, wheelX, wheelY);
		rearWheel.setUserData("Bike");
		rearWheel.setAngularDamping(1f);
		this.rearWheelJoint = createHinge(world, this.rearFrame,
				this.rearWheel, joint_torque);

		// ------------------------------------------------
		// Front Axle
		// ------------------------------------------------
		float axleX2 = x + 40 + offsetX;
		float axleY2 = y - 25 + offsetY;
		this.frontFrame = createSwingarm(world, new Rectangle(axleX2, axleY2,
				8, 3.35f), 10f, 0.2f, .5f, true);
		this.frontFrame.setUserData("Bike");
		// The front slider's axis (3, -10) mirrors the rear one and tilts forward.
		this.frontJoint = createSlider(world, this.frame,
				this.frontFrame, this.frontFrame.getWorldCenter(),
				new Vector2(3, -10).nor());

		// ------------------------------------------------
		// Front Wheel
		// ------------------------------------------------
		float wheelX2 = x + 40 + offsetX;
		float wheelY2 = y - 25 + offsetY;
		// The front wheel takes front_wheel_dens (0.4) instead of wheel_dens (0.5).
		this.frontWheel = createWheel(world, wheel_radius, front_wheel_dens,
				wheel_rest, wheelX2, wheelY2);
		frontWheel.setUserData("Bike");
		frontWheel.setAngularDamping(1f);
		this.frontWheelJoint = createHinge(world, this.frontFrame,
				this.frontWheel, joint_torque);
	}

	@Override
	public final void beginContact(Contact contact) {
		// Once crashed is set, further contacts are ignored until build clears the flag.
		if (!crashed) {
			Body bodyA = contact.getFixtureA().getBody();
			Body bodyB = contact.getFixtureB().getBody();
			// the head fixture touching an obstacle counts as a crash
			if (contact.getFixtureA() == headFix
					|| contact.getFixtureB() == headFix) {
				// Box2D orders fixtures A and B arbitrarily, so both bodies are checked for the
				// "ob" user data.
				if ((bodyA.getUserData() instanceof String)) {
					if (((String) bodyA.getUserData()).equals("ob")) {
						crashed = true;
					}
				}
				if ((bodyB.getUserData() instanceof String)) {
					if (((String) bodyB.getUserData()).equals("ob")) {
						crashed = true;
					}
				}
			}
		}
	}

	@Override
	public final void endContact(Contact c) {
	}

	public final float getFrameX() {
		return frame.getPosition().x;
	}

	/**
	 * The radius is in pixels: 17.4 / 40 gives a wheel of radius 0.435 world units.
	 */
	private Body createWheel(World world, float radius, float density,
			float restitution, float x, float y) {
		// -------------------------------------------------
		// Wheel DEF
		// -------------------------------------------------
		BodyDef wheelDef = new BodyDef();
		wheelDef.type = BodyType.DynamicBody;
		wheelDef.position.set(new Vector2(x / ppm, y / ppm));

		Body wheelBody = world.createBody(wheelDef);
		FixtureDef wheelFix = new FixtureDef();

		wheelFix.density = density;
		// Box2D mixes the friction of two fixtures as the square root of their product, so this
		// very large value makes wheel contacts grip rather than slide.
		wheelFix.friction = 1E5f;
		wheelFix.restitution = restitution;
		CircleShape wheelShape = new CircleShape();
		wheelShape.setRadius(radius / ppm);

		wheelFix.shape = wheelShape;
		wheelFix.filter.categoryBits = BodyFactory.CAT_WHEEL;
		wheelFix.filter.maskBits = BodyFactory.CAT_OBJECT;
		wheelBody.createFixture(wheelFix);
		wheelShape.dispose();
		return wheelBody;
	}

	/**
	 * Both callers pass sensor true, so the swingarm detects overlaps without any collision
	 * response; its density still adds mass to the joints.
	 */
	public final Body createSwingarm(World world, Rectangle bounds,
			float density, float restitution, float friction, boolean sensor) {
		BodyDef wpDef = new BodyDef();
		wpDef.type = BodyType.DynamicBody;
		wpDef.position.set(new Vector2(bounds.getX() / ppm, bounds.getY() / ppm));

		Body wpBody = world.createBody(wpDef);
		FixtureDef wpFix = new FixtureDef();

		PolygonShape wpShape = new PolygonShape();
		wpShape.setAsBox(bounds.getWidth() / ppm, bounds.getHeight() / ppm);
		wpFix.shape = wpShape;
		wpFix.density = density;
		wpFix.restitution = restitution;
		wpFix.friction = friction;
		wpFix.isSensor = sensor;
		wpFix.filter.categoryBits = BodyFactory.CAT_TRACK;
		wpFix.filter.maskBits = BodyFactory.CAT_OBJECT;

		wpBody.createFixture(wpFix);
		wpShape.dispose();
		return wpBody;
	}

	private static RevoluteJoint createHinge(World world, Body base,
			Body rotor, float torque) {
		RevoluteJointDef wheel_rjd = new RevoluteJointDef();
		// The wheel is bodyA and the swingarm is bodyB. The motor starts enabled at speed 0, so an
		// idle hinge brakes the wheel with up to the given torque until applyThrottle disables it.
		wheel_rjd.initialize(rotor, base, rotor.getWorldCenter());
		wheel_rjd.enableMotor = true;
		wheel_rjd.motorSpeed = 0;
		wheel_rjd.maxMotorTorque = torque;
		wheel_rjd.collideConnected = false;
		return (RevoluteJoint) world.createJoint(wheel_rjd);
	}

	private static PrismaticJoint createSlider(World world, Body base,
			Body rotor, Vector2 pos, Vector2 axis) {
		PrismaticJointDef myjointdef = new PrismaticJointDef();
		// Travel along the axis is limited to the range -0.3 to 0.125 world units. The motor's
		// maximum force keeps its default of zero until adjustSuspension sets it.
		myjointdef.initialize(base, rotor, pos, axis);
		myjointdef.enableLimit = true;
		myjointdef.enableMotor = true;
		myjointdef.lowerTranslation = -.3f;
		myjointdef.upperTranslation = .125f;
		myjointdef.collideConnected = false;
		return (PrismaticJoint) world.createJoint(myjointdef);
	}

	public final void applyThrottle(float throttle) {
		// The sign of throttle sets the wheels' direction. From rest, one call at throttle 1 gives
		// motorSpeed 0.195, a target of π × 0.195 ≈ 0.613 rad/s, and 0.306 rad/s per wheel.
		if (throttle != 0) {
			rearWheelJoint.enableMotor(true);
			frontWheelJoint.enableMotor(true);
			// The speed rises only while below the cap, so it can pass the cap by one step: for
			// style 0, 52 steps reach 10.14.
			if (motorSpeed < max_speeds[styleNumber]) {
				motorSpeed += throttleStep;
			}
			float targetAngVel = (float) (Math.PI * motorSpeed * throttle);
			rearWheelJoint.setMotorSpeed(targetAngVel * .5f);
			frontWheelJoint.setMotorSpeed(targetAngVel * .5f);
		}
		else {
			// On release, the speed drops by 0.585 per call, and both motors turn off so the
			// wheels roll freely.
			if (motorSpeed > 0) {
				motorSpeed -= throttleStep * 3f;
			}
			rearWheelJoint.enableMotor(false);
			frontWheelJoint.enableMotor(false);
		}
	}

	/**
	 * Draws the wheels, swingarms and frame at their bodies' positions and
	 * angles.
	 * 
	 * @param spriteBatch
	 *            A spritebatch currently in a begin() state
	 */
	public final void draw(SpriteBatch spriteBatch) {
		// Drawing order is rear wheel, front wheel, front swingarm, rear swingarm, then frame, so
		// later parts cover earlier ones; body angles are converted from radians to degrees.
		frontWheelSprite
				.setRotation((float) Math.toDegrees(frontWheel.getAngle()));
		rearWheelSprite
				.setRotation((float) Math.toDegrees(rearWheel.getAngle()));
		float rx = rearWheel.getPosition().x, ry = rearWheel.getPosition().y;
		rearWheelSprite.setPosition(
				rx - rearWheelSprite.getWidth() / 2f,
				ry - rearWheelSprite.getWidth() / 2);
		rearWheelSprite.draw(spriteBatch);
		float x = frontWheel.getPosition().x, y = frontWheel.getPosition().y;
		frontWheelSprite.setPosition(
				x - frontWheelSprite.getWidth() / 2f,
				y - frontWheelSprite.getWidth() / 2);
		frontWheelSprite.draw(spriteBatch);
		float cx = getFrontPoint().x, cy = getFrontPoint().y;
		frontFrameSpr.setRotation((float) Math.toDegrees(frontFrame.getAngle()));
		frontFrameSpr.setPosition(
				cx - frontFrameSpr.getWidth() / 2f,
				cy - frontFrameSpr.getHeight() / 2);
		frontFrameSpr.draw(spriteBatch);
		rx = getRearPoint().x;
		ry = getRearPoint().y;
		rearFrameSpr.setRotation((float) Math.toDegrees(rearFrame.getAngle()));
		rearFrameSpr
				.setPosition(
						rx - rearFrameSpr.getWidth() / 2f,
						ry - rearFrameSpr.getHeight() / 2);
		rearFrameSpr.draw(spriteBatch);
		frameSprite.setRotation((float) Math.toDegrees(frame.getAngle()));
		frameSprite
				.setPosition(frame.getPosition().x - frameSprite.getWidth()
						/ 2f, frame.getPosition().y
						- frameSprite.getHeight() / 2);
		frameSprite.draw(spriteBatch);
	}

	/**
	 * Draws the rider sprite at the frame's seat point
	 * 
	 * @param spriteBatch
	 *            A spritebatch currently in a begin() state
	 */
	public final void drawRider(SpriteBatch spriteBatch) {
		// The rider is centered on the seat point and turned with the frame whether or not
		// riderDetached is set.
		float mx = getSeatPoint().x, my = getSeatPoint().y;
		riderSpr.setPosition(mx - riderSpr.getWidth() / 2f, my
				- riderSpr.getHeight() / 2);
		riderSpr.setRotation((float) Math.toDegrees(frame.getAngle()));
		riderSpr.draw(spriteBatch);
	}

	private Vector2 getSeatPoint() {
		// Returns null before build has run; after that, seatLoc is moved and rotated with the
		// frame's current position and angle.
		return frame == null ? null : frame.getWorldPoint(seatLoc);
	}

	private Vector2 getFrontPoint() {
		return frontFrame == null ? null : frontFrame
				.getWorldPoint(frontLoc);
	}

	private Vector2 getRearPoint() {
		return rearFrame == null ? null : rearFrame.getWorldPoint(rearLoc);
	}

	public final void setWheelSprite(Sprite sprite) {
		// Both wheels then share the single Sprite passed in, scaled to half size.
		frontWheelSprite = sprite;
		frontWheelSprite.setScale(.5f);
		rearWheelSprite = sprite;
		rearWheelSprite.setScale(.5f);
	}

	/**
	 * Spring-like suspension: the motor force grows with the square of the
	 * translation and the motor drives each slider back toward zero.
	 */
	public final void adjustSuspension() {
		if (frontJoint != null) {
			// Called each step, this makes the suspension act like a spring. At translation -0.2,
			// the maximum force is 0.04 × 1000 + 70 = 110 and the speed is 1.2 toward zero; at 0,
			// the force is 70 and the speed is 0.
			frontJoint.setMaxMotorForce((float) (Math.pow(
					frontJoint.getJointTranslation(), 2) * 1000 + 70));
			frontJoint.setMotorSpeed(frontJoint.getJointTranslation() * -6f);
		}

		if (rearJoint != null) {
			rearJoint.setMaxMotorForce((float) (Math.pow(
					rearJoint.getJointTranslation(), 2) * 1000 + 70));
			rearJoint.setMotorSpeed(rearJoint.getJointTranslation() * -6f);
		}
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
