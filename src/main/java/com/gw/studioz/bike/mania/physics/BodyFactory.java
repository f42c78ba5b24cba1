/*
 * Holds the Box2D world and the collision categories used by level geometry, and supplies helpers
 * that reshape a loaded body model before its fixtures are attached. mirror and setExtent change
 * the loader's model in place, so LevelBuilder runs them on a freshly loaded model for each part.
 * createEdge builds a standalone edge body of the given type.
 */
package com.gw.studioz.bike.mania.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.bike.mania.bodies.LevelLoader;
import com.gw.studioz.bike.mania.bodies.RiderPart;

import java.util.ArrayList;
import java.util.Collections;

public final class BodyFactory {

	World world;
	Body body;
	/**
	 * Each category is a single bit, so masks are formed by OR-ing them; object fixtures collide
	 * with track and wheel fixtures.
	 */
	public static short CAT_WHEEL = 0x0001, CAT_TRACK = 0x0002,
			CAT_OBJECT = 0x0004;
	public ArrayList<RiderPart> parts;

	public BodyFactory(World world) {
		this.world = world;
		parts = new ArrayList<RiderPart>();
	}

	// flips the outline horizontally and restores the winding order
	static void mirror(LevelLoader loader, String part, float direction) {

		// Any direction that is not positive, zero included, mirrors the outline.
		boolean mirror = !(direction > 0);

		if (mirror) {

			LevelLoader.BodyModel data = loader.model.bodies.get(part);

			int iSize = data.polygons.size();

            for (int i = 0; i < iSize; ++i) {
				int jSize = data.polygons.get(i).vertices.size();
				for (int j = 0; j < jSize; ++j) {
					data.polygons.get(i).vertices.get(j).x *= -1;
				}
			}

			for (int i = 0; i < iSize; ++i) {
				Collections.reverse(data.polygons.get(i).vertices);
			}

		}
	}

	static void setExtent(LevelLoader loader, String part, float scale,
			float height) {

		// Origin x is always 0.5. Origin y is half the height over the scale, e.g. height 2 and
		// scale 0.5 give 2.
		loader.model.bodies.get(part).origin.set(0.5f, (height / 2) / scale);

	}
	
	@Override
	protected final void finalize () throws Throwable {
	    Gdx.app.log("GC", "in LevelMoto");
	    super.finalize();
	}

	public static Body createEdge(World world, BodyDef.BodyType type, float x1,
			float y1, float x2, float y2) {
		BodyDef bd = new BodyDef();
		bd.type = type;

		Body body = world.createBody(bd);

		EdgeShape groundShape = new EdgeShape();
		groundShape.set(x1, y1, x2, y2);

		FixtureDef fd = new FixtureDef();
		fd.friction = 100;
		fd.restitution = 0f;
		fd.density = 5f;
		fd.filter.categoryBits = CAT_OBJECT;
		fd.filter.maskBits = (short) (CAT_TRACK | CAT_WHEEL);

		fd.shape = groundShape;

		body.createFixture(fd);

		// The fixture keeps its own copy of the shape, so the EdgeShape can be disposed once the
		// fixture exists.
		groundShape.dispose();

		return body;
	}
}
