/*
 * Animates the scale of every item in a strip. Each update moves the scale by delta times speed
 * toward 1 or toward 0 and applies it through scaleAll. Reaching 1 stops the animation with the
 * direction reversed; reaching 0 also clears active. start picks its direction from whichever end
 * the scale sits at.
 */
package com.ui.widget;

public final class Oscillator {
  public interface Listener {

  }

  public ItemStrip strip;
  public boolean active;
  public boolean animating;// is the oscillator animating?
  public boolean enabled;

  private float minScale, maxScale;
  private int direction;
  private float scale;
  private float speed;

  private Listener listener;

  public Oscillator(ItemStrip strip) {
    speed = 3f;
    minScale = 0f;
    maxScale = 1f;
    direction = 1;
    enabled = true;
    this.strip = strip;
  }

  public final void update(float delta) {
    if (enabled && active && animating) {
      scale += direction * delta * speed;
      if (scale < minScale) {
        scale = minScale;
        direction = 1;
        animating = false;
        active = false;
        if (listener != null) {
        }
      } else if (scale > maxScale) {
        scale = maxScale;
        direction = -1;
        animating = false;
      }
      strip.scaleAll(scale);
    }
  }

  public final void refresh() {
    if (active) {
      strip.refreshCount();
    }
  }

  public final void start() {
    enabled = true;
    animating = true;
    active = true;
    if (scale == minScale) {
      direction = 1;
    } else if (scale == maxScale) {
      direction = -1;
    }
  }
}
