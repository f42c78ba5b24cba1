package com.framework.level;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a level file: {"_levelParts":[{"name":"end","x":3000,"y":0,"scaleX":1,"scaleY":1,
 * "rotation":0}, ...]}, positions in pixels. A part named "end" marks the finish.
 */
public class LevelData {

	public List<Part> _levelParts = new ArrayList<Part>();

	/** Appends the parts of the level file's text. */
	public void load(String json) {
		JsonValue parts = new JsonReader().parse(json).get("_levelParts");
		if (parts == null) return;
		for (JsonValue p = parts.child; p != null; p = p.next) {
			Part part = new Part();
			part.name = p.getString("name");
			part.x = p.getFloat("x", 0);
			part.y = p.getFloat("y", 0);
			part.scaleX = p.getFloat("scaleX", 1);
			part.scaleY = p.getFloat("scaleY", 1);
			part.rotation = p.getFloat("rotation", 0);
			_levelParts.add(part);
		}
	}

	public static class Part {
		public String name;
		public float x, y, scaleX, scaleY, rotation;
	}
}
