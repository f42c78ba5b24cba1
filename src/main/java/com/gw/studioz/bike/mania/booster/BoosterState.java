/*
 * Builds the booster popup's widgets in one panel: a background, then a mask, icon and caption per
 * booster, a day text and a close button, all scaled by 0.9. The day index is clamped to 0 through
 * 5. Days 1 to 4 highlight booster dayIndex - 1, while day 5 or later shows the today sprite as
 * the day text. It also records each booster's label offsets for the screen.
 */
package com.gw.studioz.bike.mania.booster;

import com.badlogic.gdx.math.MathUtils;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.framework.booster.Boosters;
import com.ui.widget.BouncyButton;
import com.ui.widget.ItemStrip;
import com.ui.widget.SpriteButton;

public final class BoosterState {

	private final int boosterCount = 5;
	
	private float rowY = 45;

	final float[] boosterXs = new float[boosterCount];
	final float[] boosterYs = new float[boosterCount];
	float[] labelXs = new float[boosterCount];
	float[] labelYs = new float[boosterCount];
	float hintX;
	float hintY;

	SpriteAssets game;
	ItemStrip panel;
	BouncyButton closeButton;

	private SpriteButton dayText;

	private int dayIndex;

	public BoosterState() {
		game = SpriteAssets.instance;
		panel = new ItemStrip(0, 0);

		SpriteButton bg = new SpriteButton(game.bonusPopup, "popUp");
		bg.setLastTouch(0, 0);
		panel.addItem(bg);
		dayIndex = Boosters.instance.state.getDay();
		dayIndex = MathUtils.clamp(dayIndex, 0, 5);
		// boosterXs and boosterYs hold boosterCount (5) entries, so boxDSprites must not have
		// more.
		for (int i = 0; i < game.boxDSprites.length; i++) {
			// Boosters sit 100 apart from -150: index 0 at -150, index 3 at 150.
			boosterXs[i] = (i * 100) - 150;
			boosterYs[i] = rowY - 50;
			SpriteButton mask;
			// For example, dayIndex 3 highlights index 2, and dayIndex 0 highlights none.
			if (((dayIndex - 1) == i) && dayIndex < 5 && dayIndex > 0) {
				mask = new SpriteButton(game.bonusTodayMask, "selectedBooster");
				mask.setLastTouch(boosterXs[i], rowY);
			} else {
				mask = new SpriteButton(game.bonusNormalMask, "normalMask");
				mask.setLastTouch(boosterXs[i], rowY);
			}
			panel.addItem(mask);
			SpriteButton icon = new SpriteButton(game.boxDSprites[i], "booster_"+i);
			icon.setLastTouch(boosterXs[i], rowY);
			panel.addItem(icon);
			SpriteButton text = new SpriteButton(((dayIndex - 1) == i) && dayIndex < 5 && dayIndex > 0 ? game.bonusToday : game.textDSprites[i], "coin_"+i);
			text.setLastTouch(boosterXs[i], rowY + 52);
			panel.addItem(text);
		}
		if (dayIndex >= 5) {
			dayText = new SpriteButton(game.bonusToday, "today");
		} else {
			dayText = new SpriteButton(game.bonusDay5, "day5Text");
		}
		// The fifth label is moved to -70, -160, overriding its slot in the row.
		boosterXs[4] =  -70;
		boosterYs[4] =  -160;
		dayText.setLastTouch(-70 - 65, -110 + 60);
		panel.addItem(dayText);
		closeButton = new BouncyButton(game.bonusClose, "close");
		closeButton.setLastTouch(190, 190);
		closeButton.createPressedSprite();
		panel.addItem(closeButton);
		// Scaling runs after every item is added so all of them shrink together.
		panel.scaleAll(0.9f);
	}

}
