/*
 * Animates a sprite button with two motions that never run together, both driven from update.
 * While idle, it wobbles: width grows and height shrinks along a circleOut curve, and the
 * direction flips each time the phase passes 1. A press starts a bounce driven by one of two
 * BounceOut curves. A press hit bounces the button down toward pressedScale. Losing the hold or
 * releasing calls startSettle, which only acts after a downward bounce and bounces the button back
 * up to full scale. settleOnRelease ties these together: it is cleared on press, set again on
 * release or lost hold, and if it is set when a bounce ends, the settle starts at once. All input
 * overrides read the shared GameContext touch point and primary pointer, not their arguments.
 */
package com.ui.widget;

import com.ui.core.GameContext;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public final class BouncyButton extends SpriteButton {
  private float bounceTime, bounceValue, wobble;
  private float wobblePhase;
  private static float[] segmentWidths;
  private static float[] segmentHeights;
  private static Interpolation.BounceOut bounceDown;
  private static Interpolation.BounceOut bounceUp;
  private float wobbleDirection;
  private float bounceDirection;
  private float bounceStep, wobbleRange, wobbleHeight, wobbleAmplitude;
  private float wobbleStep;
  private boolean settleOnRelease;

  public boolean bouncing;

  static {
    // The two static arrays are reused as scratch space: first they hold the three segments for
    // bounceDown, then they are replaced by five-segment arrays for bounceUp, so after class init
    // they hold only the bounceUp data.
    segmentWidths = new float[3];
    segmentHeights = new float[3];
    segmentWidths[0] = 0.3f;
    segmentWidths[1] = 0.4f;
    segmentWidths[2] = 0.3f;
    segmentHeights[0] = 1f;
    segmentHeights[1] = .33f;
    segmentHeights[2] = .1f;
    bounceDown = new Interpolation.BounceOut(segmentWidths, segmentHeights);
    segmentWidths = new float[5];
    segmentHeights = new float[5];
    segmentWidths[0] = 0.2f;
    segmentWidths[1] = 0.15f;
    segmentWidths[2] = 0.15f;
    segmentWidths[3] = 0.25f;
    segmentWidths[4] = 0.25f;
    segmentHeights[0] = 1f;
    segmentHeights[1] = -.33f;
    segmentHeights[2] = .3f;
    segmentHeights[3] = .2f;
    segmentHeights[4] = .1f;
    bounceUp = new Interpolation.BounceOut(segmentWidths, segmentHeights);
  }

  private BouncyButton(TextureRegion atlas, String name, byte b) {
    super(atlas, name);
    wobbleDirection = 1;
    bounceDirection = 1;
    settleOnRelease = true;
    pressedScale = 0.8f;
    wobbleAmplitude = 0.12f;
    float aspect = getBaseWidth() / getBaseHeight();
    // Wide buttons wobble more sideways, capped at an aspect of 2.5: a 200x100 button gets 2 *
    // 0.12 = 0.24, a 400x100 one gets 2.5 * 0.12 = 0.3.
    wobbleRange = aspect > 2.5 ? 2.5f * wobbleAmplitude : aspect * wobbleAmplitude;
    wobbleHeight = wobbleAmplitude;
    wobbleStep = 0.03f;
    bounceStep = wobbleStep * 1.3f;
    // A random start phase keeps several buttons from wobbling in step.
    wobblePhase = MathUtils.random();
  }

  public BouncyButton(TextureRegion atlas, String name) {
    this(atlas, name, (byte) 0);
  }

  @Override
  public final void update() {
    if (!bouncing) {
      wobblePhase += wobbleStep;
      wobble = Interpolation.circleOut.apply(wobblePhase);
      setSize(getWidth() + (wobbleRange * wobble * wobbleDirection), getHeight()
          - (wobbleHeight * wobble * wobbleDirection));
      if (wobblePhase > 1f) {
        wobblePhase = 0;
        wobbleDirection *= -1;
      }
    } else {
      bounceTime += bounceStep;
      // Downward, the scale runs from 1 toward pressedScale: with 0.8, a bounceValue of 1 gives 1
      // + 1 * 0.2 * -1 = 0.8. Upward, it runs from pressedScale back to 1.
      if (bounceDirection < 0) {
        bounceValue = bounceDown.apply(bounceTime);
        setScale(1f + bounceValue * (1f - pressedScale) * bounceDirection);
      } else {
        bounceValue = bounceUp.apply(bounceTime);
        setScale(pressedScale + bounceValue * (1f - pressedScale) * bounceDirection);
      }
      if (bounceTime > 1f) {
        bounceTime = 0;
        bouncing = false;
        // If settleOnRelease is still false because the press continues, the bounce simply ends
        // here, and a later release or lost hold starts the settle.
        if (settleOnRelease) {
          startSettle();
        }
      }
    }
    super.update();
  }

  // starts the bounce back up after a press-down bounce
  private void startSettle() {
    if (bounceDirection == -1) {
      bounceTime = 0;
      bounceStep = wobbleStep;
      bounceDirection = 1;
      bouncing = true;
    }
  }

  @Override
  public final boolean handlePress(float px, float py, int pointerIndex) {
    return pressFromInput();
  }

  @Override
  public final boolean pressFromInput() {
    boolean hit = super.handlePress(GameContext.touchPoint.x, GameContext.touchPoint.y, GameContext.primaryPointer);
    if (hit) {
      // Only a button that is up starts a press bounce, so repeated press events do not restart
      // it. The press bounce steps 1.5 times the wobble step, faster than the settle.
      if (bounceDirection == 1) {
        bounceStep = wobbleStep * 1.5f;
        bounceDirection = -1;
        bouncing = true;
        settleOnRelease = false;
      }
    }
    return hit;
  }

  @Override
  public final boolean handleHold(float px, float py, int pointerIndex) {
    return isHeldFromInput();
  }

  @Override
  public final boolean isHeldFromInput() {
    boolean held = super.handleHold(GameContext.touchPoint.x, GameContext.touchPoint.y, GameContext.primaryPointer);
    if (!held) {
      if (!settleOnRelease) {
        settleOnRelease = true;
        startSettle();
      }
    }
    return held;
  }

  @Override
  public final boolean handleRelease(float px, float py, int pointerIndex) {
    return releaseFromInput();
  }

  @Override
  public final boolean releaseFromInput() {
    boolean released = super.handleRelease(GameContext.touchPoint.x, GameContext.touchPoint.y, GameContext.primaryPointer);
    if (released) {
      settleOnRelease = true;
      startSettle();
    }
    return released;
  }
}
