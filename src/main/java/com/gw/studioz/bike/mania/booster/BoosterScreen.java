/*
 * Shows the daily booster popup. Each time it becomes visible it builds a fresh BoosterState,
 * converts that state's center-relative offsets into viewport coordinates, and draws a reward
 * value and coin icon for each booster over the panel. Touch events are consumed only while it is
 * visible, and releasing the close button hides it.
 */
package com.gw.studioz.bike.mania.booster;

import com.ui.core.BaseScreen;
import com.ui.core.GameContext;
import com.framework.booster.Boosters;
import com.engine.layout.Aligner;
import com.engine.layout.Aligner.Anchor;

/**
 * Popup showing the daily booster rewards.
 */
public final class BoosterScreen extends BaseScreen {

	private BoosterState state;

	@Override
	public final void layout() {
		Aligner.align(state.panel, Anchor.CENTER , Anchor.CENTER);
		for (int i = 0; i < state.boosterXs.length; i++) {
			// The stored offsets are relative to the viewport center, so layout needs a state
			// built first.
			state.labelXs[i] = Aligner.coordinate(Anchor.CENTER, GameContext.viewportWidth, state.boosterXs[i]);
			state.labelYs[i] = Aligner.coordinate(Anchor.CENTER, GameContext.viewportHeight, state.boosterYs[i]);
		}
		state.hintX = Aligner.coordinate(Anchor.CENTER, GameContext.viewportWidth, 60);
		state.hintY = Aligner.coordinate(Anchor.CENTER, GameContext.viewportHeight, -118);
	}

	@Override
	public final void render(float delta) {
		if (visible) {
			state.game.backdrop.draw(batch);
			state.panel.refreshCount();
			for (int i = 0; i < state.boosterXs.length; i++) {
				// Label i reads (i + 1) * 10, so index 0 shows 10 and index 4 shows 50.
				state.game.smallFont.draw(batch, ""+((i + 1) * 10), state.labelXs[i], state.labelYs[i]);
				// The 30x20 coin sits 35 px left of and 12 px below its label.
				batch.draw(state.game.puCoin, state.labelXs[i] - 35, state.labelYs[i] - 12, 30, 20);
			}
			state.game.smallFont.draw(batch, Boosters.instance.state.caption, state.hintX, state.hintY);
		}
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	@Override
	public final boolean touchDown(int pointer) {
		// Returning false while hidden leaves the event unhandled for other receivers.
		if (!visible) {
			return false;
		}
		if (state.closeButton.pressFromInput()) {
			state.game.clickSound.play();
		}
		return true;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		if (!visible) {
			return false;
		}
		state.closeButton.isHeldFromInput();
		return true;
	}

	@Override
	public final boolean touchUp(int pointer) {
		if (!visible) {
			return false;
		}
		boolean popShow = false;
		if (state.closeButton.releaseFromInput()) {
			popShow = true;
			// Bouncing is cleared before the popup hides.
			state.closeButton.bouncing = false;
		}
		if (popShow) setVisible(false);
		return true;
	}

	@Override
	public final void setVisible(boolean show) {
		super.setVisible(show);
		if (visible) {
			// A new state on each show re-reads the current day from Boosters.
			state = new BoosterState();
			refreshLayout();
		}
		if (visible) {
			ticker.onShow();
		} else {
			ticker.onHide();
		}
	}

}
