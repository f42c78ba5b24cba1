/*
 * A sprite with a centre position, a hit rectangle and simple press tracking. Every move or resize
 * goes through updateLayout, which recentres the sprite and recomputes hitBounds from position,
 * size and padding, keeping the three in step. Press, hold and release each check the point
 * against hitBounds and the stored pointer. A press inside records the pointer, a hold or release
 * only counts for that same pointer, and a hold that slides outside drops the press. update both
 * animates (pulse or spin) and draws to the shared batch, using the pressed sprite while pressed
 * if one exists.
 */
package com.ui.widget;

import com.ui.core.GameContext;
import com.ui.core.HitTester;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class SpriteButton {
  protected boolean pressed;
  protected float scale, angle;
  protected float baseWidth, baseHeight;
  protected Rectangle hitBounds;
  protected Sprite sprite; // default appearance
  protected String label;
  protected boolean spinning;
  protected float spinSpeed;
  protected boolean pulsing;
  protected Vector2 lastTouch;
  protected Vector2 position;
  protected float pulseMin, pulseMax, pulseSpeed, pulseScale;
  protected int pulseDirection;
  protected Sprite pressedSprite; // alternate appearance when pressed
  public float pressedScale;
  protected Rectangle padding;
  protected int pointer;
  protected float width, height; // dimensions
  protected float unitScale;

  private SpriteButton(TextureRegion atlas, String name, byte unused) {
    lastTouch = new Vector2();
    pressedScale = 0.9f;
    scale = 1.0f;
    pointer = -1;
    sprite = new Sprite(atlas);
    label = name;
    unitScale = 1f;
    // With unitScale at 1, the base size is the texture region's size in pixels.
    baseWidth = sprite.getRegionWidth() / unitScale;
    baseHeight = sprite.getRegionHeight() / unitScale;
    width = baseWidth;
    height = baseHeight;
    position = new Vector2();
    hitBounds = new Rectangle();
    padding = new Rectangle();
  }

  public SpriteButton(TextureRegion atlas, String name) {
    this(atlas, name, (byte) 0);
  }

  public final void resetSize() {
    // Replaces the base size with a fixed 65 by 65, so later setScale calls scale from that
    // instead of from the region size.
    baseWidth = (65f / unitScale);
    baseHeight = (65f / unitScale);
    setSize(baseWidth, baseHeight);
  }

  public final void setHitBounds(float x, float y, float w, float h) {
    // Handle negative values
    if (w < 0.0f) {
      x += w;
      w = -w;
    }
    if (h < 0.0f) {
      y += h;
      h = -h;
    }
    hitBounds.set(x, y, w, h);
  }

  public final void moveTo(Vector2 pos) {
    position.set(pos);
    updateLayout();
  }

  public final void moveTo(float px, float py) {
    position.set(px, py);
    updateLayout();
  }

  public final void setLastTouch(Vector2 touch) {
    setLastTouch(touch.x, touch.y);
  }

  public final void setLastTouch(float px, float py) {
    lastTouch.set(px, py);
    // Recording a touch also moves the button to that point.
    moveTo(px, py);
  }

  public final void translate(Vector2 offset) {
    position.add(offset);
    updateLayout();
  }

  public final void translate(float dx, float dy) {
    position.add(dx, dy);
    updateLayout();
  }

  public final void setSize(float w, float h) {
    width = w;
    height = h;
    updateLayout();
    // The sprite origin is kept at its centre, so rotation turns it about its middle.
    sprite.setSize(width, height);
    sprite.setOrigin(width / 2f, height / 2f);
  }

  public final float getWidth() {
    return width;
  }

  public final float getHeight() {
    return height;
  }

  // keeps hitbounds and sprite in sync with position
  private void updateLayout() {
    // Padding offsets the box centre by (padding.x, padding.y) and enlarges it by padding.width
    // and padding.height. With no padding, a 100 by 50 button at (200, 100) gets a box starting at
    // (150, 75), sized 100 by 50.
    setHitBounds(position.x + padding.x - (width + padding.width) / 2f, position.y + padding.y
        - (height + padding.height) / 2f, width + padding.width, height + padding.height);
    sprite.setPosition(position.x - width / 2f, position.y - height / 2f);
    if (pressedSprite != null) {
      // The pressed sprite is placed using the base size times pressedScale, not the current
      // width, so it ignores setScale and pulsing.
      pressedSprite.setPosition(position.x - (baseWidth * pressedScale) / 2f, position.y - baseHeight
          * pressedScale / 2f);
    }
  }

  public final void setScale(float factor) {
    scale = factor;
    // Scale is relative to the base size, not the current size, so repeated calls do not compound.
    setSize(baseWidth * scale, baseHeight * scale);
  }

  public final float getScale() {
    return scale;
  }

  public final void setRotation(float degrees) {
    angle = degrees;
  }

  public final float getRotation() {
    return angle;
  }

  public final void flipSprite() {
    sprite.flip(true, false);
  }

  public final Vector2 getPosition() {
    return position;
  }

  public final Vector2 getLastTouch() {
    return lastTouch;
  }

  public final float getLastTouchX() {
    return lastTouch.x;
  }

  public final float getLastTouchY() {
    return lastTouch.y;
  }

  public final Rectangle getHitBounds() {
    return hitBounds;
  }

  public final float getX() {
    return position.x;
  }

  public final float getY() {
    return position.y;
  }

  public final Sprite getSprite() {
    return sprite;
  }

  public final Sprite getPressedSprite() {
    return pressedSprite;
  }

  public void update() {
    if (spinning || pulsing) {
      if (pulsing) {
        // The pulse scale moves by 0.01 times pulseSpeed per call and bounces between pulseMin and
        // pulseMax.
        pulseScale += (pulseDirection * 0.01f) * pulseSpeed;
        if (pulseScale < pulseMin) {
          pulseScale = pulseMin;
          pulseDirection = 1;
        } else if (pulseScale > pulseMax) {
          pulseScale = pulseMax;
          pulseDirection = -1;
        }
        setSize(baseWidth * pulseScale, baseHeight * pulseScale);
      }
      if (spinning) {
        sprite.setRotation(sprite.getRotation() + spinSpeed * 0.01f);
      }
    } else if (pressedSprite != null && pressed) {
      pressedSprite.setRotation(angle);
      pressedSprite.draw(GameContext.batch);
      // Returning here keeps the normal sprite from being drawn over the pressed one.
      return;
    } else {
      sprite.setRotation(angle);
    }
    sprite.draw(GameContext.batch);
  }

  public final void drawWithAlpha(float a) {
    if (pressedSprite != null && pressed) {
      pressedSprite.setRotation(angle);
      pressedSprite.draw(GameContext.batch, a);
    } else {
      sprite.setRotation(angle);
      sprite.draw(GameContext.batch, a);
    }
  }

  public final void setSprite(Sprite source) {
    sprite = new Sprite(source);
    updateLayout();
  }

  public final void setPressedSprite(Sprite source) {
    // Resets pressedScale to 0.9, replacing any value set before.
    pressedScale = 0.9f;
    pressedSprite = new Sprite(source);
    pressedSprite.setPosition(position.x - (baseWidth * pressedScale) / 2f, position.y - baseHeight
        * pressedScale / 2f);
  }

  public final void createPressedSprite() {
    pressedSprite = new Sprite(sprite);
    pressedSprite.setSize(baseWidth * pressedScale, baseHeight * pressedScale);
    pressedSprite.setOrigin((baseWidth * pressedScale) / 2f, (baseHeight * pressedScale) / 2f);
    pressedSprite.setPosition(position.x - (baseWidth * pressedScale) / 2f, position.y - baseHeight
        * pressedScale / 2f);
  }

  public final boolean containsPoint(float px, float py) {
    return HitTester.contains(hitBounds, px, py);
  }

  public final boolean isJustPressed(Vector3 touch) {
    return (Gdx.input.justTouched() && HitTester.contains(hitBounds, touch.x, touch.y));
  }

  public final boolean isHeldAt(float px, float py, int pointerIndex) {
    return (Gdx.input.isTouched(pointerIndex) && HitTester.contains(hitBounds, px, py));
  }

  public boolean pressFromInput() {
    return handlePress(GameContext.touchPoint.x, GameContext.touchPoint.y, pointer);
  }

  public boolean handlePress(float px, float py, int pointerIndex) {
    // hit starts true and is only cleared on a miss.
    boolean hit = true;
    if (HitTester.contains(hitBounds, px, py)) {
      pointer = pointerIndex;
      pressed = true;
    } else {
      hit = false;
      // A miss only clears the press when it comes from the pointer that holds it, so a touch
      // elsewhere leaves the press alone.
      if (pointer == pointerIndex) {
        resetPointer();
      }
    }
    return hit;
  }

  public final void markPressed() {
    pressed = true;
  }

  public boolean releaseFromInput() {
    return handleRelease(GameContext.touchPoint.x, GameContext.touchPoint.y, pointer);
  }

  public boolean handleRelease(float px, float py, int pointerIndex) {
    boolean released = false;
    // A release needs the same pointer, a press in progress and a point still inside; a release
    // outside leaves the press state unchanged.
    if (pointer == pointerIndex && pressed) {
      if (HitTester.contains(hitBounds, px, py)) {
        resetPointer();
        released = true;
      }
    }
    return released;
  }

  public final void clearPointer() {
    pressed = false;
    pointer = -1;
  }

  public boolean isHeldFromInput() {
    return handleHold(GameContext.touchPoint.x, GameContext.touchPoint.y, pointer);
  }

  public boolean handleHold(float px, float py, int pointerIndex) {
    boolean held = false;
    if (pointer == pointerIndex) {
      if (HitTester.contains(hitBounds, px, py)) {
        held = true;
      } else {
        // Sliding out of the box on the owning pointer cancels the press, so a later release there
        // no longer counts.
        resetPointer();
      }
    }
    return held;
  }

  public final void resetPointer() {
    pressed = false;
    pointer = -1;
  }

  public final float getBaseWidth() {
    return baseWidth;
  }

  public final float getBaseHeight() {
    return baseHeight;
  }

  public final void startSpin() {
    spinning = true;
    spinSpeed = -30.0f;
  }

}
