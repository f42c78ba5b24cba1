/*
 * Holds a list of sprite buttons that move together as one strip. Adding an item offsets it by the
 * strip position, and shiftBy or moveTo move the position and every item by the same delta. Press,
 * hold and release calls hit-test the items in list order: the first hit sets selectedIndex, and a
 * miss resets it to -1. Every loop reads the cached itemCount, so items added straight to the list
 * are skipped until refreshCount runs.
 */
package com.ui.widget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class ItemStrip {
  public int selectedIndex;// currently selected item
  public int itemCount;// total item count
  public Vector2 position;// current position
  public Vector2 origin;// original position
  public float scrollOffset;// scroll offset
  public List<SpriteButton> items;// the items to scroll

  Interpolation easing;// easing curve

  public ItemStrip(float x, float y) {
    selectedIndex = -1;
    easing = new Interpolation.ExpIn(2f, 10);
    resetPosition(new Vector2(x, y));
    items = new ArrayList<SpriteButton>();
  }

  public ItemStrip(Vector2 begin) {
    selectedIndex = -1;
    easing = new Interpolation.ExpIn(2f, 10);
    resetPosition(begin);
    items = new ArrayList<SpriteButton>();
  }

  public final void addItem(SpriteButton item) {
    // The item's own position is taken as relative to the strip, so an item at (10, 0) added to a
    // strip at (100, 50) lands at (110, 50).
    item.translate(position);
    items.add(item);
    itemCount = items.size();
  }

  public final void refreshCount() {
    itemCount = items.size();
    for (int i = 0; i < itemCount; i++) {
      items.get(i).update();
    }
  }

  public final SpriteButton getItem(int i) {
    return items.get(i);
  }

  public final void moveTo(Vector2 pos) {
    for (int i = 0; i < itemCount; i++) {
      items.get(i).translate(pos.x - position.x, pos.y - position.y);
    }
    // The position is copied, so later shifts do not change the caller's vector.
    position = pos.cpy();
  }

  public final void shiftBy(float dx, float dy) {
    position.add(dx, dy);
    for (int i = 0; i < itemCount; i++) {
      items.get(i).translate(dx, dy);
    }
  }

  public final void setOffset(float off) {
    for (int i = 0; i < itemCount; i++) {
      SpriteButton item = items.get(i);
      // Rotation is applied as a delta: moving the offset from 5 to 8 turns each item by 3
      // degrees.
      item.setRotation(item.getRotation() + (off - scrollOffset));
    }
    scrollOffset = off;
  }

  public final void scrollAxis(boolean horizontal, float dx, float dy) {
    if (horizontal) {
      // Deltas are negated, so a drag of +10 moves the strip by -10.
      shiftBy(-dx, 0);
    } else {
      shiftBy(0, -dy);
    }
  }

  public final boolean pressAt(float px, float py, int pointer) {
    boolean found = false;
    for (int i = 0; i < itemCount; i++) {
      if (items.get(i).handlePress(px, py, pointer)) {
        selectedIndex = i;
        found = true;
        break;
      }
    }
    if (!found) {
      selectedIndex = -1;
    }
    return found;
  }

  /** Whether the pointer holds an item at the point; unlike pressAt, nothing is selected. */
  public final boolean isHeldAt(float px, float py, int pointer) {
    for (int i = 0; i < itemCount; i++) {
      if (items.get(i).isHeldAt(px, py, pointer)) {
        return true;
      }
    }
    return false;
  }

  public final boolean releaseAt(float px, float py, int pointer) {
    boolean found = false;
    for (int i = 0; i < itemCount; i++) {
      if (items.get(i).handleRelease(px, py, pointer)) {
        selectedIndex = i;
        found = true;
        break;
      }
    }
    if (!found) {
      selectedIndex = -1;
    }
    return found;
  }

  public final boolean dragAt(float px, float py, int pointer) {
    boolean found = false;
    for (int i = 0; i < itemCount; i++) {
      if (items.get(i).handleHold(px, py, pointer)) {
        selectedIndex = i;
        found = true;
        break;
      }
    }
    if (!found) {
      selectedIndex = -1;
    }
    return found;
  }

  public final void scaleAll(float factor) {
    for (int i = 0; i < itemCount; i++) {
      SpriteButton item = items.get(i);
      // Each item goes to its last touch point scaled by the factor, then is offset by the strip
      // position. With factor 0.5, a last touch of (40, 20) puts the item at the strip position
      // plus (20, 10).
      item.moveTo(item.getLastTouch().cpy().scl(factor));
      item.translate(position);
      item.setScale(factor);
    }
  }

  private void resetPosition(Vector2 begin) {
    origin = begin.cpy();
    position = origin.cpy();
  }
}
