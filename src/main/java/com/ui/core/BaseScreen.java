package com.ui.core;

import com.engine.core.Scene;

/**
 * A popup drawn over the displayed scene. While registered through ticker.onShow() the scene
 * manager draws it and gives it the input first; ticker.onHide() takes it off again.
 */
public abstract class BaseScreen extends Scene {

	/** Hidden until the first setVisible(true). */
	protected boolean visible;

	protected final Ticker ticker = new Ticker();

	public void setVisible(boolean show) {
		visible = show;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	/** Registers the popup with the manager's overlays. */
	public final class Ticker {

		public void onShow() {
			manager.addOverlay(BaseScreen.this);
		}

		public void onHide() {
			manager.removeOverlay(BaseScreen.this);
		}
	}
}
