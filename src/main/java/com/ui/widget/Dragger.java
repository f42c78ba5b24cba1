/*
 * Moves an ItemStrip, and optionally a second strip in lockstep, along one axis between two bounds
 * by a fixed speed per update. Touching the handle or calling restart picks a direction from the
 * bound the strip sits at and starts moving. step then advances until the primary strip's position
 * reaches either bound. When active, the two stages flags run a round trip: the first run ends by
 * restarting the other way, and the second ends by clearing active. Both bounds start at zero, so
 * setBounds has to come before any motion.
 */
package com.ui.widget;

import com.badlogic.gdx.math.Vector3;

public final class Dragger {
  public int direction;
  public float speed;
  public final float maxSpeed;
  public boolean active;
  public ItemStrip primary, secondary;
  public boolean[] stages;

  private SpriteButton handle;
  private float minBound, maxBound;
  private boolean moving;
  private float current;
  private boolean horizontal;

  public Dragger(ItemStrip secondary, ItemStrip primary) {
    maxSpeed = 4f;
    speed = maxSpeed;
    direction = 1;
    stages = new boolean[2];
    this.secondary = secondary;
    this.primary = primary;
    horizontal = false;
  }

  public final void update(Vector3 touch) {
    readPosition();
    if (handle != null) {
      if (handle.isJustPressed(touch)) {
        startMoving();
      }
    }
    if (active) {
      if (!stages[0]) {
        step();
        if (!moving) {
          stages[0] = true;
          restart();
        }
      } else if (!stages[1]) {
        step();
        if (!moving) {
          stages[0] = false;
          active = false;
        }
      }
    } else {
      step();
    }
  }

  public final void restart() {
    readPosition();
    startMoving();
    step();
  }

  private void readPosition() {
    if (horizontal) {
      current = primary.position.x;
    } else {
      current = primary.position.y;
    }
  }

  private void startMoving() {
    moving = true;
    // Direction only changes when the strip sits at or beyond a bound; between the bounds the last
    // direction is kept.
    if (current <= minBound) {
      direction = 1;
    } else if (current >= maxBound) {
      direction = -1;
    }
  }

  private void step() {
    if (moving) {
      if (horizontal) {
        moveBy(this.direction * speed, 0);
        current = primary.position.x;
      } else {
        moveBy(0, this.direction * speed);
        current = primary.position.y;
      }
      if (current <= minBound) {
        moving = false;
      } else if (current >= maxBound) {
        moving = false;
      }
    }
  }

  private void moveBy(float dx, float dy) {
    primary.shiftBy(dx, dy);
    if (secondary != null) {
      secondary.shiftBy(dx, dy);
    }
    if (horizontal) {
      // Only the primary strip's position value is clamped; its items and the secondary strip keep
      // the full, unclamped shift.
      if (primary.position.x > maxBound) {
        primary.position.x = maxBound;
      } else if (primary.position.x < minBound) {
        primary.position.x = minBound;
      }
    } else {
      if (primary.position.y > maxBound) {
        primary.position.y = maxBound;
      } else if (primary.position.y < minBound) {
        primary.position.y = minBound;
      }
    }
  }

  public final void refreshAll() {
    primary.refreshCount();
    if (secondary != null) {
      secondary.refreshCount();
    }
  }

  public final void setBounds(float low, float high) {
    minBound = low;
    maxBound = high;
  }
}
