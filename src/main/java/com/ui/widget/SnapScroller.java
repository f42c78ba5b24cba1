/*
 * Scrolls a strip along one axis so its items pass an anchor point, by default the centre of the
 * virtual screen, and picks an item to snap to. lowBound and highBound follow the positions of the
 * first and last items. dragBy only applies a move that keeps the anchor between them, so the
 * strip cannot scroll past its ends. The constructor scrolls the focus item onto the anchor. The
 * snap methods only record a distance and a direction in snapDistance and snapDirection; they do
 * not move the strip themselves.
 */
package com.ui.widget;

import com.badlogic.gdx.Gdx;
import com.engine.core.UiCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public final class SnapScroller {
  public boolean snapping;
  public float bestDistance, snapDistance;
  public ItemStrip strip;
  public int focusIndex;
  public float falloffRange;
  public float scaleMin, scaleMax;
  public short snapDirection;// 0 - none, -1 - before anchor, 1 - after anchor

  private boolean falloffEnabled;
  private int scaledX, scaledY, scaledWidth, scaledHeight;
  private float lowBound, highBound;
  private boolean horizontal;
  private Rectangle bounds, initialBounds;
  private Vector2 anchor; // position which items compare to stay focused

  public SnapScroller(ItemStrip st, Rectangle rect, int focus) {
    bestDistance = 10000;
    falloffRange = 800f;
    scaleMin = 1f;
    scaleMax = 2f;
    snapDirection = 0;
    strip = st;
    bounds = rect;
    initialBounds = new Rectangle(bounds);
    // The ratios of real screen size to virtual size convert the rectangle into screen pixels,
    // truncated to whole ints.
    float wr = Gdx.graphics.getWidth() / UiCamera.VIRTUAL_WIDTH;
    float hr = Gdx.graphics.getHeight() / UiCamera.VIRTUAL_HEIGHT;
    scaledX = (int) (bounds.x * wr);
    scaledY = (int) (bounds.y * hr);
    scaledWidth = (int) (bounds.width * wr);
    scaledHeight = (int) (bounds.height * hr);
    horizontal = false;
    updateBounds();
    // A focus past the end is clamped to the last index. With an empty strip this gives -1, which
    // setAnchor treats as no focus.
    focusIndex = focus > strip.itemCount - 1 ? strip.itemCount - 1 : focus;
    anchor = new Vector2(UiCamera.VIRTUAL_WIDTH / 2f, UiCamera.VIRTUAL_HEIGHT / 2f);
    setAnchor(anchor);
  }

  public final void updateBounds() {
    if (strip.itemCount > 0) {
      if (horizontal) {
        lowBound = strip.getItem(0).getX();
        highBound = strip.getItem(strip.itemCount - 1).getX();
      } else {
        lowBound = strip.getItem(0).getY();
        highBound = strip.getItem(strip.itemCount - 1).getY();
      }
      // Swapped so that lowBound is the smaller value even when the items are laid out in
      // descending order.
      if (lowBound > highBound) {
        float temp = lowBound;
        lowBound = highBound;
        highBound = temp;
      }
    }
  }

  public final void setAnchor(Vector2 pos) {
    anchor = pos;
    if (focusIndex != -1) {
      // The offset from the item to the anchor is passed, and scrollAxis shifts the strip by its
      // negation, which lands the item on the anchor: an item at y 500 with the anchor at 360
      // moves the strip by -140.
      dragBy(strip.getItem(focusIndex).getX() - anchor.x, strip.getItem(
          focusIndex).getY()
          - anchor.y);
    }
  }

  public final void dragBy(float dx, float dy) {
    if (horizontal) {
      // The bounds shift together with the strip so they keep matching the item positions. A move
      // that would put both ends on one side of the anchor is dropped whole, not clamped.
      if (lowBound - dx <= anchor.x && highBound - dx >= anchor.x) {
        lowBound -= dx;
        highBound -= dx;
        strip.scrollAxis(horizontal, dx, dy);
        applyFalloff();
      }
    } else {
      if (lowBound - dy <= anchor.y && highBound - dy >= anchor.y) {
        lowBound -= dy;
        highBound -= dy;
        strip.scrollAxis(horizontal, dx, dy);
        applyFalloff();
      }
    }
  }

  private void applyFalloff() {
    if (falloffEnabled) {
      int count = strip.itemCount;
      for (int i = 0; i < count; i++) {
        SpriteButton item = strip.getItem(i);
        if (horizontal) {
          // Scale falls linearly with distance from the anchor: an item 400 units away with a
          // range of 800 gets 0.5, and items 800 or more away reach 0 or less.
          item.setScale(1 - Math.abs(item.getX() - anchor.x) / (falloffRange));
        } else {
          item.setScale(1 - Math.abs(item.getY() - anchor.y) / (falloffRange));
        }

      }
    }
  }

  // Snap to Focused Item
  public final void snapToFocus() {
    snapping = true;
    bestDistance = 100000f;
    int minIndex = focusIndex;
    if (focusIndex != -1) {
      SpriteButton item = strip.getItem(minIndex);
      float old = bestDistance;
      if (horizontal) {
        bestDistance = Math.min(Math.abs(item.getX() - anchor.x), bestDistance);
      } else {
        bestDistance = Math.min(Math.abs(item.getY() - anchor.y), bestDistance);
      }
      // If the focus item is not nearer than the starting value of 100000, index 0 decides the
      // direction instead.
      minIndex = old == bestDistance ? 0 : minIndex;
      // figure out direction
      if (horizontal) {
        if (strip.getItem(minIndex).getX() < anchor.x) {
          snapDirection = -1;
        } else {
          snapDirection = 1;
        }
      } else {
        if (strip.getItem(minIndex).getY() < anchor.y) {
          snapDirection = -1;
        } else {
          snapDirection = 1;
        }
      }
      // finally...
      snapDistance = bestDistance;
    }
  }

  // Snap to Nearest
  public final void snapToNearest() {
    int minIndex = 0;
    snapping = true;
    bestDistance = 100000f;
    for (int i = 0; i < strip.itemCount; i++) {
      SpriteButton item = strip.getItem(i);
      float old = bestDistance;
      if (horizontal) {
        bestDistance = Math.min(Math.abs(item.getX() - anchor.x), bestDistance);
      } else {
        bestDistance = Math.min(Math.abs(item.getY() - anchor.y), bestDistance);
      }
      // Only a strictly smaller distance moves minIndex, so on a tie the earlier item wins.
      if (old != bestDistance) {
        minIndex = i;
      }
    }
    // Figure out direction
    if (horizontal) {
      if (strip.getItem(minIndex).getX() < anchor.x) {
        snapDirection = -1;
      } else {
        snapDirection = 1;
      }
    } else {
      // -1 means the chosen item lies before the anchor on this axis; 1 means it lies at or past
      // it.
      if (strip.getItem(minIndex).getY() < anchor.y) {
        snapDirection = -1;
      } else {
        snapDirection = 1;
      }
    }
    // finally...
    snapDistance = bestDistance;
  }
}
