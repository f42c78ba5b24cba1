/*
 * Turns the parts of a loaded level into static Box2D obstacle bodies in the factory's world and
 * records where the level ends. For each part it adds a sprite-backed RiderPart to the factory's
 * list, loads a fresh body model, turns negative scales into a mirror or a half turn, sets the
 * model origin, attaches fixtures and places the body.
 */
package com.gw.studioz.bike.mania.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.framework.level.LevelData;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.gw.studioz.bike.mania.bodies.LevelLoader;
import com.gw.studioz.bike.mania.bodies.RiderPart;

public final class LevelBuilder {

	float endDistance;

	private BodyFactory factory;

	private LevelData levelData;

	private SpriteAssets sprites;

	public LevelBuilder(BodyFactory factory, LevelData levelData)
	{
		this.factory = factory;
		this.levelData = levelData;
		sprites = SpriteAssets.instance;
	}

	public final void build() {
		int size = levelData._levelParts.size();
		if(size == 0) return;
		for (int i = 0; i < size; i++) {

			LevelData.Part lPart = levelData._levelParts.get(i);

			if (lPart.name.equals("end")) {
				// Positions are stored at 60 per world unit, so an end at x 3600 gives a distance
				// of 60.
				endDistance = lPart.x / 60f;
			} else {
				String pbe;

				// Names containing iob take their outlines from mm1.pbe; all others use mm0.pbe.
				if (lPart.name.contains("iob")) {
					pbe = "data/pbe/mm1.pbe";
				} else {
					pbe = "data/pbe/mm0.pbe";
				}

				String part = lPart.name;

				RiderPart riderPart = new RiderPart(60, sprites.obstacleAtlas
						.createSprite(part), lPart.x, lPart.y, lPart.scaleX,
						lPart.scaleY, lPart.rotation);

				factory.parts.add(riderPart);

				float scaleX = riderPart.scaleX;

				float scaleY = riderPart.scaleY;

				float rotation = riderPart.rotation;

				float x = riderPart.x;

				float y = riderPart.y;

				// a negative vertical scale is turned into a half rotation
				if (scaleY < 0) {
					// Flipping both axes equals a half turn: scales (1, -1) become (-1, 1) with
					// the rotation raised by 180, and mirror then handles the remaining horizontal
					// flip.
					rotation = 180 + rotation;

					scaleX *= -1;

					scaleY *= -1;

				} else if (scaleX < 0) {

					// A part flipped only horizontally moves right by the size of its scale, so
					// scaleX -1.5 shifts x by 1.5.
					x -= scaleX;

				}

				// A new loader for each part keeps mirror and setExtent changes from carrying over
				// to a later part that uses the same model.
				LevelLoader loader = new LevelLoader(Gdx.files.internal(pbe));
				
				BodyFactory.mirror(loader, part, scaleX);

				if (!(scaleX > 0)) {
					scaleX = -scaleX;
				}

				BodyFactory.setExtent(loader, part, scaleX, scaleY);

				BodyDef bd = new BodyDef();
				bd.type = BodyDef.BodyType.StaticBody;

				Body body = factory.world.createBody(bd);

				FixtureDef fd = new FixtureDef();
				fd.density = 1f;
				fd.restitution = 0f;

				fd.filter.categoryBits = BodyFactory.CAT_OBJECT;
				fd.filter.maskBits = (short) (BodyFactory.CAT_TRACK | BodyFactory.CAT_WHEEL);
				loader.attachFixture(body, part, fd, scaleX);

				factory.body = body;

				// Rotation is converted from degrees, so 90 becomes 1.57 radians.
				factory.body.setTransform(x, y, rotation * 3.14f / 180);

				factory.body.setUserData("ob");
			}
		}
	}

}
