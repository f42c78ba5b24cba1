/*
 * Draws a line of text with an optional icon to its right. position is the font's draw point: the
 * requested centre moved left by half the text width and up by half its height. The icon is drawn
 * at that point plus iconOffset. setText measures the text with the stored GlyphLayout and, when
 * asked to recentre, shifts position by half the change in size so the centre stays in place.
 */
package com.ui.widget;

import com.ui.core.GameContext;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class TextLabel {
  public boolean showIcon;
  public GlyphLayout layout;

  private float textWidth, textHeight;
  private float iconY, iconGap;
  private Vector2 position, iconOffset;
  private BitmapFont font;
  private Sprite icon;
  private String text;

  private TextLabel(BitmapFont font, String text, GlyphLayout layout) {
    showIcon = true;
    this.font = font;
    position = new Vector2();
    this.layout = layout;
    setText(text, true);
  }

  public TextLabel(BitmapFont font, String text) {
    this(font, text, new GlyphLayout());
  }

  public final void setIcon(Sprite sprite) {
    icon = new Sprite(sprite);
    iconOffset = new Vector2();
    updateIconOffset();
    icon.setPosition(position.x + iconOffset.x, position.y + iconOffset.y);
  }

  private Vector2 updateIconOffset() {
    // The icon sits past the end of the text by half its own width plus iconGap, and one icon
    // height below the draw point, moved by iconY.
    return iconOffset.set((textWidth + icon.getWidth() / 2f + iconGap), -icon.getHeight() + iconY);
  }

  public final void hideIcon() {
    iconGap = -30f;
    iconY = 0f;
    // Only the offset is recomputed; the icon does not move until setText or setPosition runs.
    updateIconOffset();
  }

  public final void setText(String newText, boolean recentre) {
    text = newText;
    float oldWidth = textWidth;
    float oldHeight = textHeight;
    layout.setText(font, newText);
    textWidth = layout.width;
    textHeight = layout.height;
    if (recentre) {
      if (icon != null) {
        updateIconOffset();
      }
      // Text growing from width 100 to 140 gives dx = -20, which moves the draw point left so the
      // centre stays where it was.
      float dx = (oldWidth - textWidth) / 2f;
      float dy = (textHeight - oldHeight) / 2f;
      position.add(dx, dy);
      if (icon != null) {
        icon.setPosition(position.x + iconOffset.x, position.y + iconOffset.y);
      }
    }
  }

  public final void setPosition(Vector2 pos) {
    // The caller's vector is copied, so the caller's vector does not change.
    position.set(pos);
    position.add(-textWidth / 2f, textHeight / 2f);
    if (icon != null) {
      icon.setPosition(position.x + iconOffset.x, position.y + iconOffset.y);
    }
  }

  public final void setPosition(float px, float py) {
    position.set(px - textWidth / 2f, textHeight / 2f + py);
    if (icon != null) {
      icon.setPosition(position.x + iconOffset.x, position.y + iconOffset.y);
    }
  }

  public final void draw() {
    font.draw(GameContext.batch, text, position.x, position.y);
    if (showIcon && icon != null) {
      icon.draw(GameContext.batch);
    }
  }
}
