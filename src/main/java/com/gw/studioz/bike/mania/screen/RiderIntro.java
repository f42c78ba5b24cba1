/*
 * Plays the menu intro as tweens on plain Vector2 fields. A strip with rider, light and glow grows
 * from scale 0.02 while sliding from (580, 140) to a random left position, and the patch moves on
 * its own path. start must come first: it creates the vectors and launches six 1.5 s Quad.OUT
 * tweens. The tween values only change as the shared TweenManager advances. update copies the
 * current values into the strip and its children each frame, and renderFrame draws the patch.
 */
package com.gw.studioz.bike.mania.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.equations.Sine;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.gw.studioz.bike.mania.SpriteAssets;
import com.ui.widget.ItemStrip;
import com.ui.widget.SpriteButton;

/**
 * Menu intro of the rider. The rider, light and glow are children of one strip, while the patch is
 * positioned and drawn on its own. update acts on the camera once riderScale.x passes 0.65.
 */
public final class RiderIntro {

	/**
	 * These stay null until start. update and renderFrame check active first, so they skip them
	 * before that.
	 */
	private Vector2					start, patchPosition		= null;
	private Vector2					riderScale, glowScale		= null;
	private Vector2					patchScale, lightScale		= null;

	/**
	 * Child indices follow add order: 0 rider, 1 light, 2 glow. The patch is never added.
	 */
	private ItemStrip				stage;
	private SpriteButton			rider, light, patch, glow;
	private Sprite					wheel;
	private TweenManager	tweens;

	/**
	 * triggered makes sure the camera tween fires only once per start.
	 */
	private boolean					active, triggered;
	private float					randomOffset;
	private float					startX;

	public RiderIntro(TweenManager tweens, Sprite riderSprite) {
		super();

		this.tweens = tweens;
		stage = new ItemStrip( 0, 0 );

		rider = new SpriteButton( riderSprite, "rider" );
		stage.addItem( rider );

		light = new SpriteButton( SpriteAssets.instance.menuLight, "light" );
		stage.addItem( light );

		patch = new SpriteButton( SpriteAssets.instance.menuPitch, "ptch" );
		glow = new SpriteButton( SpriteAssets.instance.menuGlow, "glow" );
		stage.addItem( glow );

		wheel = SpriteAssets.instance.menuBoom;
		wheel.setPosition( 545, 205 );
		wheel.setRotation( 0 );
	}

	/**
	 * Scales the child's stored offset, adds the strip position, then sets the child's scale.
	 * Example: light (-26, 95) at scale 0.5 becomes (-13, 47.5) plus the strip position.
	 */
	private static void animateChild(ItemStrip stage, float scale, int child) {
		SpriteButton item = stage.getItem(child);

		item.moveTo(item.getLastTouch().cpy().scl(scale));
		item.translate(stage.position);
		item.setScale(scale);
	}

	public void start() {
		active = true;
		triggered = false;

		// Fresh vectors on every call, so the new tweens drive new objects.
		start = new Vector2( 580, 140 );
		riderScale = new Vector2( 0.02f, 0 );
		lightScale = new Vector2( 0.07f, 0 );
		patchScale = new Vector2( 0.7f, 0.8f );
		glowScale = new Vector2( 0.09f, 0 );

		rider.setLastTouch( 0, 0 );
		rider.translate( stage.position );

		light.setLastTouch( -26, 95 );
		light.translate( stage.position );

		// The patch starts at (570, 150).
		patchPosition = start.cpy().add( -10, 10 );
		patch.setLastTouch( patchPosition );
		patch.setRotation( 5 );
		patch.setScale( patchScale.x );

		glow.setLastTouch( -20, 60 );
		glow.translate( stage.position );

		stage.moveTo( start );
		// riderScale.x serves as the strip's scale, starting at 0.02.
		stage.scaleAll( riderScale.x );

		animateChild( stage, lightScale.x, 1 );
		animateChild( stage, glowScale.x, 2 );

		// startX ends up in [-150, -50).
		startX = -150;
		randomOffset = (float)( Math.random() * 100.0);
		startX = (startX + randomOffset);

		// Rider scale goes from 0.02 to 1.6, so the 0.65 camera trigger in update fires partway
		// through.
		Tween.to( riderScale, 0, 1.5f ).target( 1.6f, 1f ).ease( Quad.OUT ).start( tweens );

		Tween.to( lightScale, 0, 1.5f ).target( 1.5f, 90f ).ease( Quad.OUT ).start( tweens );
		// patchScale.y is the patch alpha: it starts at 0.8 and tweens toward -2.
		Tween.to( patchScale, 0, 1.5f ).target( 1.5f, -2f ).ease( Quad.OUT ).start( tweens );

		Tween.to( glowScale, 0, 1.5f ).target( 3f, 1f ).ease( Quad.OUT ).start( tweens );

		Tween.to( start, 0, 1.5f ).target( startX, -50f ).ease( Quad.OUT ).start( tweens );

		// Example: randomOffset 40 gives startX -110, so the patch heads to x = -40.
		Tween.to( patchPosition, 0, 1.5f ).target( startX + 30 +randomOffset, 80f ).ease( Quad.OUT ).start( tweens );
	}

	public void update(OrthographicCamera camera) {
		if (active) {
			// The tweens only change the vectors, so the results must be copied into the sprites
			// every frame.
			stage.moveTo( start );
			patch.setLastTouch( patchPosition );
			stage.scaleAll( riderScale.x );

			animateChild( stage, lightScale.x, 1 );
			animateChild( stage, glowScale.x, 2 );

			patch.setScale( patchScale.x );

			if ((!triggered) && (riderScale.x > 0.65f)) {
				// Over 0.7 s the camera moves through (400, 250) to (400, 240) with Sine.INOUT.
				Tween.to( camera, 0, 0.7f ).waypoint( 400f, 250f ).target( 400f, 240f ).ease( Sine.INOUT ).start( tweens );

				triggered = true;
			}
		}
	}
	
	public void renderFrame() {
		// The patch is drawn only while the rider scale is within [0.01, 1.59] and patchScale.x is
		// at most 0.9.
		if (active && (riderScale.x <= 1.59f) && (riderScale.x >= 0.01f)) {
			stage.refreshCount();
			
			if (!(patchScale.x > 0.9f)) {
				// The alpha is patchScale.y, which falls as its tween runs.
				patch.drawWithAlpha( patchScale.y );
			}
		}
	}
}
