package com.framework.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.framework.services.ServiceListener;
import com.ui.core.BaseScreen;

/**
 * The rate prompt: a modal popup over the displayed scene with a confirm and a cancel button.
 * Confirm tells the listener and opens the store page through the platform; cancel or back
 * closes it. The scene manager draws it and gives it the input while it is open.
 */
public class PromptDialog extends BaseScreen {

	public interface Listener {
		void onConfirm();
	}

	private static final String MESSAGE = "Enjoying the ride?\nPlease rate the game!";

	private static final float BUTTON_GAP = 90f, BUTTON_Y = -65f;

	/** The prompt may be opened. */
	public boolean ready;

	private final ServiceListener platform;

	private final Listener listener;

	private final Texture panel, confirm, cancel;

	private final BitmapFont font = new BitmapFont();

	private final GlyphLayout text = new GlyphLayout();

	private final Rectangle panelBounds = new Rectangle(), confirmBounds = new Rectangle(), cancelBounds = new Rectangle();

	/** The button under the pressing pointer, or null. */
	private Rectangle pressed;

	private int pressPointer = -1;

	public PromptDialog(ServiceListener platform, Listener listener) {
		this.platform = platform;
		this.listener = listener;
		panel = new Texture(Gdx.files.internal("data/dialog/panel.png"));
		confirm = new Texture(Gdx.files.internal("data/dialog/confirm.png"));
		cancel = new Texture(Gdx.files.internal("data/dialog/cancel.png"));
		ready = true;
	}

	/** Opens the prompt (when ready) or closes it. */
	public void open(boolean show) {
		if (show && !ready) return;
		setVisible(show);
	}

	@Override
	public void setVisible(boolean show) {
		super.setVisible(show);
		pressed = null;
		pressPointer = -1;
		if (visible) {
			refreshLayout();
			ticker.onShow();
		} else {
			ticker.onHide();
		}
	}

	@Override
	public void layout() {
		panelBounds.setSize(panel.getWidth(), panel.getHeight()).setCenter(centerX, centerY);
		confirmBounds.setSize(confirm.getWidth(), confirm.getHeight()).setCenter(centerX - BUTTON_GAP, centerY + BUTTON_Y);
		cancelBounds.setSize(cancel.getWidth(), cancel.getHeight()).setCenter(centerX + BUTTON_GAP, centerY + BUTTON_Y);
	}

	@Override
	public void render(float delta) {
		if (!visible) return;
		batch.draw(panel, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);
		drawButton(confirm, confirmBounds, "RATE");
		drawButton(cancel, cancelBounds, "LATER");
		text.setText(font, MESSAGE, Color.WHITE, panelBounds.width, Align.center, true);
		font.draw(batch, text, panelBounds.x, panelBounds.y + panelBounds.height - 30);
	}

	private void drawButton(Texture art, Rectangle r, String word) {
		// A held button is drawn darker.
		batch.setColor(r == pressed ? Color.GRAY : Color.WHITE);
		batch.draw(art, r.x, r.y, r.width, r.height);
		batch.setColor(Color.WHITE);
		text.setText(font, word, Color.WHITE, r.width, Align.center, false);
		font.draw(batch, text, r.x, r.y + (r.height + text.height) / 2);
	}

	@Override
	public boolean touchDown(int pointer) {
		if (!visible) return false;
		if (pressPointer == -1) {
			pressed = hit();
			if (pressed != null) pressPointer = pointer;
		}
		// Modal: every touch is taken while open.
		return true;
	}

	@Override
	public boolean touchDragged(int pointer) {
		return visible;
	}

	@Override
	public boolean touchUp(int pointer) {
		if (!visible) return false;
		if (pointer == pressPointer) {
			Rectangle released = hit();
			Rectangle held = pressed;
			pressed = null;
			pressPointer = -1;
			if (released == held && held == confirmBounds) {
				confirm();
			} else if (released == held && held == cancelBounds) {
				open(false);
			}
		}
		return true;
	}

	@Override
	public boolean goBack() {
		if (!visible) return false;
		open(false);
		return true;
	}

	private Rectangle hit() {
		if (confirmBounds.contains(touchPoint.x, touchPoint.y)) return confirmBounds;
		if (cancelBounds.contains(touchPoint.x, touchPoint.y)) return cancelBounds;
		return null;
	}

	private void confirm() {
		open(false);
		listener.onConfirm();
		platform.openRateApp();
	}
}
