/*
 * Drives a horizontal slider made of a track button and a thumb button. The thumb's place along
 * the track's hit box encodes a value between minValue and maxValue, 0 to 1 by default.
 * setFromTouch maps a touch to that range and moves the thumb at once, while smoothTo eases toward
 * a target. draw updates both buttons and, when a progress sprite is set, passes it the value.
 */
package com.ui.widget;

import com.raltaria.ProgressSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public final class SliderBar {
  public float value;
  public float initialValue;
  public float length;
  public float minValue;
  public float maxValue;
  public float offset;
  public boolean dragging;
  public int activePointer;
  public SpriteButton track;
  public SpriteButton thumb;

  private boolean vertical;
  private ProgressSprite progressSprite;
  private float baseOffset, smoothing;
  private float thumbY, thumbOffset;
  private Vector2 touchPoint;

  public SliderBar(TextureRegion trackTexture, String trackName, TextureRegion thumbTexture, String thumbName) {
    offset = 0;
    length = 550;
    minValue = 0;
    maxValue = 1;
    baseOffset = 0.05f;
    smoothing = 0.1f;
    track = new SpriteButton(trackTexture, trackName);
    thumb = new SpriteButton(thumbTexture, thumbName);
    vertical = false;
    initialValue = 0.5f;
    value = 0.5f;
    track.moveTo(150, 30);
    // The thumb's centre sits half its height above the track's y of 30, so its bottom edge lines
    // up with the track's centre line.
    thumbY = (thumb.getHitBounds().height / 2) + 30;
    thumb.moveTo(150, thumbY);
    // The track's hit box is stretched from the lower bottom to the higher top of the two parts, so
    // touches on the thumb also reach it.
    track.setHitBounds(track.getHitBounds().x,
        track.getHitBounds().y < thumb.getHitBounds().y ? track.getHitBounds().y : thumb.getHitBounds().y,
        track.getHitBounds().width,
        Math.max(track.getHitBounds().y + track.getHitBounds().height, thumb.getHitBounds().y + thumb.getHitBounds().height)
            - Math.min(track.getHitBounds().y, thumb.getHitBounds().y));
    // Until a value is applied, the thumb is parked at the track's midpoint.
    thumbOffset = track.getHitBounds().width * .5f;
    thumb.moveTo(track.getHitBounds().x + thumbOffset, thumbY);
    touchPoint = new Vector2();
  }

  public final void setFromTouch(float x, float y) {
    if (value >= minValue && value <= maxValue) {
      if (!vertical) {
        // The touch becomes a fraction of the track width: with the track from x 100 to 650, a
        // touch at 375 gives 0.5, which is then clamped to the range.
        value = (x - track.getHitBounds().x) / track.getHitBounds().width;
      } else {
        value = (y - track.getHitBounds().y) / track.getHitBounds().height;
      }
      value = (value > minValue) ? value : minValue;
      value = (value < maxValue) ? value : maxValue;
      applyValue(value);
    }
  }

  public final void reset() {
    dragging = false;
    activePointer = -1;
    smoothTo(initialValue);
  }

  private void applyValue(float val) {
    value = val;
    if (!vertical) {
      // Nothing in this class changes touchPoint from zero, so the thumb centre is the track's
      // left edge plus the value times the track width.
      thumbOffset = track.getHitBounds().width * val + touchPoint.x;
      thumb.moveTo(track.getHitBounds().x + thumbOffset, thumbY);
    } else {
      thumbOffset = track.getHitBounds().height * val + touchPoint.y;
      thumb.moveTo(thumbY, track.getHitBounds().y + thumbOffset);
    }
  }

  public final void smoothTo(float val) {
    // Each call closes a tenth of the remaining gap: going from 0.2 toward 1 gives 0.2 * 0.9 + 0.1
    // = 0.28, so reset needs repeated calls to reach initialValue.
    value *= 1 - smoothing;
    value += smoothing * val;
    applyValue(value);
  }

  public final void draw() {
    track.update();
    if (progressSprite != null) {
      if (!vertical) {
        progressSprite.setProgress(value * (track.getHitBounds().width / progressSprite.width) + baseOffset);
      } else {
        progressSprite.setProgress(value * (track.getHitBounds().height / progressSprite.height) + baseOffset);
      }
    }
    thumb.update();
  }
}
