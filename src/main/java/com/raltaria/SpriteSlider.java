package com.raltaria;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A sprite whose visible part of the texture region slides along u. ScrollingLayer sets the
 * position, offset and visible span each frame; u..u2 and v..v2 are the full region, width and
 * height its drawn size.
 */
public final class SpriteSlider{
	public float x, y;
	public float offset;
	public float regionStart, regionEnd;
	public float u, u2, v, v2;
	public float width, height;
	public float visibleWidth;
	public Sprite[] sprites;
}
