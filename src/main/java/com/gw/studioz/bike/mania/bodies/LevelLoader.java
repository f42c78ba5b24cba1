package com.gw.studioz.bike.mania.bodies;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the named rigid bodies of a Physics Body Editor file (.pbe, JSON) and attaches their
 * polygons to Box2D bodies. Coordinates are normalised, so a shape is 1 wide. Every loader parses
 * its own copy of the model, which callers may edit in place.
 */
public final class LevelLoader {

	public final Model model = new Model();

	public LevelLoader(FileHandle file) {
		JsonValue root = new JsonReader().parse(file);
		for (JsonValue body = root.get("rigidBodies").child; body != null; body = body.next) {
			BodyModel bodyModel = new BodyModel();
			JsonValue origin = body.get("origin");
			bodyModel.origin.set(origin.getFloat("x"), origin.getFloat("y"));
			for (JsonValue polygon = body.get("polygons").child; polygon != null; polygon = polygon.next) {
				PolygonModel polygonModel = new PolygonModel();
				for (JsonValue vertex = polygon.child; vertex != null; vertex = vertex.next) {
					polygonModel.vertices.add(new Vector2(vertex.getFloat("x"), vertex.getFloat("y")));
				}
				bodyModel.polygons.add(polygonModel);
			}
			model.bodies.put(body.getString("name"), bodyModel);
		}
	}

	/**
	 * Adds one fixture per polygon of the named shape, each vertex taken as (vertex - origin) *
	 * scale. The shape replaces whatever fd.shape held before.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		BodyModel bodyModel = model.bodies.get(name);
		if (bodyModel == null) {
			throw new GdxRuntimeException("No body named " + name);
		}
		for (PolygonModel polygon : bodyModel.polygons) {
			Vector2[] vertices = new Vector2[polygon.vertices.size()];
			for (int i = 0; i < vertices.length; i++) {
				vertices[i] = polygon.vertices.get(i).cpy().sub(bodyModel.origin).scl(scale);
			}
			PolygonShape shape = new PolygonShape();
			shape.set(vertices);
			fd.shape = shape;
			body.createFixture(fd);
			shape.dispose();
		}
	}

	public static final class Model {
		public final Map<String, BodyModel> bodies = new HashMap<String, BodyModel>();
	}

	public static final class BodyModel {
		public final Vector2 origin = new Vector2();
		public final List<PolygonModel> polygons = new ArrayList<PolygonModel>();
	}

	/**
	 * A convex polygon, wound counter-clockwise, of at most 8 vertices.
	 */
	public static final class PolygonModel {
		public final List<Vector2> vertices = new ArrayList<Vector2>();
	}
}
