package com.ui.widget;

/**
 * Drives the strip's scale between 0 and 1 at speed units per second of delta.
 */
public final class Oscillator {
  public interface Listener {

  }

  public ItemStrip strip;
  public boolean active;
  public boolean animating;// is the oscillator animating?
  public boolean enabled;

  private float minPosition, maxPosition;
  private int direction;
  private float position;
  private float speed;

  private Listener listener;

  public Oscillator(ItemStrip st) {
    speed = 3f;
    minPosition = 0f;
    maxPosition = 1f;
    direction = 1;
    enabled = true;
    strip = st;
  }

  public final void update(float delta) {
    if (enabled && active && animating) {
      // At speed 3, the full range takes about 0.33 seconds.
      position += direction * delta * speed;
      if (position < minPosition) {
        position = minPosition;
        direction = 1;
        animating = false;
        // Reaching 0 stops and deactivates. Reaching 1 only stops animating, so refresh still
        // runs.
        active = false;
        if (listener != null) {
        }
      } else if (position > maxPosition) {
        position = maxPosition;
        direction = -1;
        animating = false;
      }
      strip.scaleAll(position);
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
    // At an end the direction reverses; in between it keeps the last direction.
    if (position == minPosition) {
      direction = 1;
    } else if (position == maxPosition) {
      direction = -1;
    }
  }
}
