package com.engine.layout;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.ui.core.GameContext;
import com.ui.widget.ItemStrip;
import com.ui.widget.SpriteButton;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Places sprites, buttons and strips relative to an edge or the centre of a frame. The frame is
 * the current viewport unless half its width and height are given.
 */
public final class Aligner {

	public enum Anchor { LEFT, CENTER, RIGHT, TOP, BOTTOM }

	private static final Aligner instance = new Aligner();

	/** Each button's position when it was first aligned, used as its offset from then on. */
	private static final Map<SpriteButton, Vector2> buttonOffsets = new WeakHashMap<SpriteButton, Vector2>();

	public static Aligner getInstance() {
		return instance;
	}

	/** LEFT/BOTTOM: offset; CENTER: size / 2 + offset; RIGHT/TOP: size + offset. */
	public static float coordinate(Anchor a, float size, float offset) {
		switch (a) {
		case CENTER:
			return size / 2 + offset;
		case RIGHT:
		case TOP:
			return size + offset;
		default:
			return offset;
		}
	}

	/** The share of its own size an item is moved back by: 0, 0.5 or 1. */
	private static float share(Anchor a) {
		return a == Anchor.CENTER ? 0.5f : a == Anchor.RIGHT || a == Anchor.TOP ? 1f : 0f;
	}

	public static void align(Sprite s, Anchor h, Anchor v, float offX, float offY) {
		place(s, h, v, GameContext.viewportWidth, GameContext.viewportHeight, offX, offY);
	}

	public static void align(Sprite s, Anchor h, Anchor v, float halfW, float halfH, float offX, float offY) {
		place(s, h, v, halfW * 2, halfH * 2, offX, offY);
	}

	private static void place(Sprite s, Anchor h, Anchor v, float w, float hgt, float offX, float offY) {
		s.setPosition(coordinate(h, w, offX) - share(h) * s.getWidth(), coordinate(v, hgt, offY) - share(v) * s.getHeight());
	}

	public static void align(ItemStrip st, Anchor h, Anchor v) {
		place(st, h, v, GameContext.viewportWidth, GameContext.viewportHeight);
	}

	public static void align(ItemStrip st, Anchor h, Anchor v, float halfW, float halfH) {
		place(st, h, v, halfW * 2, halfH * 2);
	}

	/** The strip's origin is its offset; shiftBy keeps the items' offsets from the strip. */
	private static void place(ItemStrip st, Anchor h, Anchor v, float w, float hgt) {
		float x = coordinate(h, w, st.origin.x);
		float y = coordinate(v, hgt, st.origin.y);
		st.shiftBy(x - st.position.x, y - st.position.y);
	}

	public static void align(SpriteButton b, Anchor h, Anchor v) {
		place(b, h, v, GameContext.viewportWidth, GameContext.viewportHeight);
	}

	public static void align(SpriteButton b, Anchor h, Anchor v, float halfW, float halfH) {
		place(b, h, v, halfW * 2, halfH * 2);
	}

	private static void place(SpriteButton b, Anchor h, Anchor v, float w, float hgt) {
		Vector2 offset = buttonOffsets.get(b);
		if (offset == null) {
			offset = b.getPosition().cpy();
			buttonOffsets.put(b, offset);
		}
		b.moveTo(coordinate(h, w, offset.x), coordinate(v, hgt, offset.y));
	}

	private Aligner() {
	}
}
