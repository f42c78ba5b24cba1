// Stand-in for the in-house cross-promotion banner: where it is anchored and whether it is shown.
// It draws nothing (there is no ad server).
package com.engine.ads.unit;

import com.engine.layout.Aligner.Anchor;

public final class BannerAd extends AdUnit {

	public boolean visible;
	public Anchor horizontal, vertical;
	/** The anchor point in UI units. */
	public float x, y;

	/** Anchors the banner in a frame given by its half width and half height. */
	public void setPosition(Anchor horizontal, Anchor vertical, float halfWidth, float halfHeight) {
		this.horizontal = horizontal;
		this.vertical = vertical;
		x = coordinate(horizontal, 2f * halfWidth);
		y = coordinate(vertical, 2f * halfHeight);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	private static float coordinate(Anchor anchor, float size) {
		switch (anchor) {
			case CENTER: return size / 2f;
			case RIGHT: case TOP: return size;
			default: return 0f;
		}
	}
}
