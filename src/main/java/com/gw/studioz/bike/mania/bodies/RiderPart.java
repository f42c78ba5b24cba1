package com.gw.studioz.bike.mania.bodies;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * One placed level part: its position in world units, its signed scales, its rotation in degrees
 * and a copy of its sprite laid over the static body that LevelBuilder builds from the same numbers.
 */
public final class RiderPart {

	public float x, y;
	public float scaleX, scaleY;
	public float rotation;
	public Sprite sprite;

	public RiderPart(float pixelsPerUnit, Sprite sprite, float x, float y, float scaleX, float scaleY,
			float rotation) {
		this.x = x / pixelsPerUnit;
		this.y = y / pixelsPerUnit;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotation = rotation;
		float width = Math.abs(scaleX), height = Math.abs(scaleY);
		// As in LevelBuilder: a negative scaleY becomes a half turn with scaleX negated; a shape whose
		// x scale is then not positive is mirrored, which puts its centre one width left of the body;
		// a negative scaleX alone moves the body one width right.
		boolean turned = scaleY < 0;
		boolean mirrored = !((turned ? -scaleX : scaleX) > 0);
		float bodyX = !turned && scaleX < 0 ? this.x + width : this.x;
		float centreX = mirrored ? -width : 0;
		this.sprite = new Sprite(sprite);
		this.sprite.setSize(width, height);
		this.sprite.setFlip(mirrored, false);
		this.sprite.setOrigin(width / 2 - centreX, height / 2);
		this.sprite.setPosition(bodyX + centreX - width / 2, this.y - height / 2);
		// LevelBuilder turns degrees into radians with 3.14.
		this.sprite.setRotation((float) Math.toDegrees((turned ? 180 + rotation : rotation) * 3.14f / 180));
	}
}
