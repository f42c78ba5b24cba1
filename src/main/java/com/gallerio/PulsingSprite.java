package com.gallerio;

import com.ui.core.GameContext;
import com.raltaria.Animation;
import com.raltaria.SpriteSlider;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

/** A {@link ScrollingLayer} can contain {@link PulsingSprite}s */
public final class PulsingSprite{
	public Vector2 position;
	public Sprite sprite;
	public float speed;
	public Animation<Sprite> animation;
	public SpriteSlider slider;

	float elapsed, phase;
	private float minScale, maxScale, pulseSpeed;
	private float scale, baseWidth, baseHeight;
	private float width, height;
	private int direction;
	private boolean pulsing, rotating;

	/** Draws this sprite.
	 * @param delta Delta time.
	 * @param cx The x-offset at which the sprite is drawn.
	 * @param cy The y-offset at which the sprite is drawn. */
	public void render(float delta, float cx, float cy){
		sprite.setPosition(position.x + cx, position.y + cy);

		// Scale bounces between minScale and maxScale at pulseSpeed per second, reversing
		// direction at each bound.
		if(pulsing){
			scale += direction * delta * pulseSpeed;

			if(scale < minScale){
				scale = minScale;
				direction = 1;
			}else if(scale > maxScale){
				scale = maxScale;
				direction = -1;
			}

			width = baseWidth * scale;
			height = baseHeight * scale;
			// While pulsing, position marks the sprite's centre; otherwise it marks the lower-left
			// corner set above.
			sprite.setPosition(cx - width / 2 + position.x, cy - height / 2 + position.y);
			sprite.setSize(width, height);
			sprite.setOrigin(width / 2, height / 2);
		}

		// setRotation takes degrees, so pulseSpeed is also degrees per second here.
		if(rotating) sprite.setRotation(sprite.getRotation() + pulseSpeed * delta);

		sprite.draw(GameContext.batch);
	}

}
