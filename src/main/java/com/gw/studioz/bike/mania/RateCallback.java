/*
 * Prompt listener that, when the player confirms, records the rating through GameState.markRated;
 * the SpriteAssets it receives is only stored.
 */
package com.gw.studioz.bike.mania;

import com.framework.ui.dialog.PromptDialog;

public final class RateCallback implements PromptDialog.Listener
{
    final SpriteAssets spriteAssets;
    
    public RateCallback(final SpriteAssets spriteAssets) {
        this.spriteAssets = spriteAssets;
    }

    @Override
    public final void onConfirm() {
        GameState.markRated();
    }
}
