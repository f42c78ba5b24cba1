// Stand-in for the in-house cross-promotion ad service's art. sprites[0] is the dim backdrop that
// screens draw behind popups: translucent black over the whole UI, made at first use from a small
// Pixmap (so it needs the GL context).
package com.engine.ads;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public final class AdAssets {

	private static AdAssets instance;

	public final Sprite[] sprites = new Sprite[1];

	private AdAssets() {
		Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
		pixmap.setColor(0f, 0f, 0f, 0.6f);
		pixmap.fill();
		Sprite backdrop = new Sprite(new Texture(pixmap));
		pixmap.dispose();
		// Wide enough to cover any UI viewport (800 units wide) with room to spare.
		backdrop.setBounds(-400f, -400f, 1600f, 1600f);
		sprites[0] = backdrop;
	}

	public static AdAssets getInstance() {
		if (instance == null) instance = new AdAssets();
		return instance;
	}
}
