// Stand-in for the in-house cross-promotion full-screen ad (a popup in view.frame). show(true)
// shows the ready ad, which uses it up; show(false) hides it. It draws nothing (there is no ad
// server), so visible and shown are its only trace.
package com.engine.ads.unit;

import com.badlogic.gdx.math.Rectangle;

public final class FullscreenAd extends AdUnit {

	public static final class View {
		public final Rectangle frame = new Rectangle();
	}

	public final View view = new View();
	public boolean visible;
	/** How many ads were shown. */
	public int shown;

	public void show(boolean visible) {
		if (!visible) {
			this.visible = false;
		} else if (ready != null) {
			ready = null;
			shown++;
			this.visible = true;
		}
	}
}
