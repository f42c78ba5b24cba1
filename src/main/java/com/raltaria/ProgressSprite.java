/*
 * Draws a progress bar from an optional frame sprite and an optional fill sprite, clipping the
 * fill by both its size and its texture region so the visible part keeps its texture scale. The
 * constructor copies both sprites, records the fill's original texture coordinates (every later
 * clip is computed from these) and centres the fill inside the frame. Each setProgress call draws
 * straight into the shared GameContext batch, so it works as a per-frame draw call rather than a
 * plain setter. The horizontal, reversed and mirrored flags choose which edge the fill grows from.
 */
package com.raltaria;

import com.ui.core.GameContext;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws a frame sprite with a fill clipped to a progress fraction. When horizontal is true the fill
 * is horizontal, otherwise vertical.
 */
public final class ProgressSprite{

	public boolean horizontal = true;
	public Sprite frame, fill;
	public boolean reversed, mirrored;
	public float positionX, positionY;
	public float width, height;
	private float progress;
	private Vector2 offset = new Vector2();
	private float scale = 1;
	/**
	 * Original UV corners of the fill; setProgress overwrites the sprite's own region on every
	 * call, so each clip is interpolated from these stored values rather than from the sprite.
	 */
	private float regionU, regionV, regionU2, regionV2;
	float insetX, insetY;

	public ProgressSprite(Sprite frame, Sprite fill){
		if(fill != null){
			this.fill = new Sprite(fill);
			width = this.fill.getWidth();
			height = this.fill.getHeight();
			regionU = fill.getU();
			regionV = fill.getV();
			regionU2 = fill.getU2();
			regionV2 = fill.getV2();
		}
		if(frame != null){
			this.frame = new Sprite(frame);

			// Center the fill inside the frame
			insetX = this.frame.getWidth() / 2 - width / 2;
			insetY = this.frame.getHeight() / 2 - height / 2;
		}
		reversed = true;
	}

	/** Draws the frame and the part of the fill given by the progress.
	 * @param progress The filled fraction. */
	public final void setProgress(float progress){
		this.progress = progress;

		if(frame != null){
			frame.setPosition(positionX, positionY);
			frame.draw(GameContext.batch);
		}

		if(fill != null){
			// Vertical fill
			if(!horizontal){
				if(!reversed){
					fill.setBounds(positionX + offset.x + insetX, positionY + offset.y + insetY, width, mirrored ? height * progress : height * (1 - progress));
					fill.setRegion(regionU, (1 - this.progress) * regionV + this.progress * regionV2, regionU2, regionV2);
					fill.draw(GameContext.batch);
				}else{
					fill.setBounds(positionX + offset.x + insetX, positionY + offset.y + insetY, width, mirrored ? height * (1 - progress) : height * progress);
					fill.setRegion(regionU, this.progress * regionV + (1 - this.progress) * regionV2, regionU2, regionV2);
					fill.draw(GameContext.batch);
				}
				return;
			}

			// Horizontal fill
			if(!reversed){
				if(!mirrored){
					fill.setBounds(positionX + offset.x + insetX, positionY + offset.y + insetY, width * (1 - progress), height);
					fill.setRegion((1 - this.progress) * regionU + this.progress * regionU2, regionV, regionU2, regionV2);
					fill.draw(GameContext.batch);
				}else{
					fill.setBounds(positionX + offset.x + insetX, positionY + offset.y + insetY, width * progress, height);
					fill.setRegion(this.progress * regionU + (1 - this.progress) * regionU2, regionV, regionU2, regionV2);
					fill.draw(GameContext.batch);
				}
			}else{
				if(!mirrored){
					// Example: progress 0.25 and width 100 draw a 25-wide fill showing the left
					// quarter of the texture, from regionU to a quarter of the way toward
					// regionU2.
					fill.setBounds(positionX + offset.x + insetX, positionY + offset.y + insetY, width * progress, height);
					fill.setRegion(regionU, regionV, (1 - this.progress) * regionU + this.progress * regionU2, regionV2);
					fill.draw(GameContext.batch);
				}else{
					fill.setBounds(positionX + offset.x + insetX, positionY + offset.y + insetY, width * (1 - progress), height);
					fill.setRegion(regionU, regionV, this.progress * regionU + (1 - this.progress) * regionU2, regionV2);
					fill.draw(GameContext.batch);
				}
			}
		}
	}
}
