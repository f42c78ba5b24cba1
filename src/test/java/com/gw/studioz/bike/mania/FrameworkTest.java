/*
 * Exercises the scene manager and layout code in the shared running game: a scene switch and the
 * requests it drops, input order between an open popup and the scene, and Aligner's placement
 * arithmetic. The switch test ends by showing a new menu.
 */
package com.gw.studioz.bike.mania;

import static com.gw.studioz.bike.mania.DesktopGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.engine.core.Scene;
import com.engine.layout.Aligner;
import com.engine.layout.Aligner.Anchor;
import com.gw.studioz.bike.mania.screen.LevelSelectScreen;
import com.gw.studioz.bike.mania.screen.MapSelectScreen;
import com.gw.studioz.bike.mania.screen.MenuScreen;
import com.soldarex.TransitionSequence;
import com.ui.widget.SpriteButton;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scene manager's switches and input dispatch, and the layout arithmetic, in the running game. */
public class FrameworkTest {

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		if (call(() -> SpriteAssets.instance.boosterScreen.isVisible())) tap(571, 411);
	}

	@Test
	public void aSwitchFadesIgnoresRequestsMeanwhileAndTheOldScenesHandlersLeaveWithIt() throws Exception {
		// These counts are taken before the switches, so the end can show the old scenes' input
		// processors and the fades' shaders were released.
		int processors = call(() -> game.getProcessors().size);
		int shaders = call(ShaderProgram::getNumManagedShaderPrograms);
		MapSelectScreen map = call(MapSelectScreen::new);
		// Both requests run in one render-thread call; the second arrives while the first's fade
		// runs and is ignored, so map is the scene reached.
		run(() -> {
			game.setScene(map);
			game.setScene(new LevelSelectScreen(0));
		});
		assertTrue(scene() instanceof TransitionSequence);
		waitFor(() -> scene() == map, 5);
		frames(5);
		assertTrue(scene() == map);
		show(MenuScreen::new);
		assertEquals(processors, (int) call(() -> game.getProcessors().size));
		assertEquals("the fades' shape renderers are freed", shaders, (int) call(ShaderProgram::getNumManagedShaderPrograms));
	}

	@Test
	public void aShownPopupTakesTheTouchBeforeTheScene() throws Exception {
		Scene menu = scene();
		run(() -> SpriteAssets.instance.ratePrompt.open(true));
		// The open prompt takes this tap, so the menu under it is still the scene 30 frames later
		// and the prompt stays open.
		tap(675, 240);
		frames(30);
		assertSame(menu, scene());
		assertTrue(call(() -> SpriteAssets.instance.ratePrompt.isVisible()));
		tap(490, 175);
		assertFalse(call(() -> SpriteAssets.instance.ratePrompt.isVisible()));
	}

	@Test
	public void alignerPlacesFromTheEdgesAndKeepsAButtonsFirstPositionAsItsOffset() throws Exception {
		run(() -> {
			Sprite s = new Sprite();
			s.setSize(100, 50);
			// The sprite is placed inside 800x480: right-top gives x = 800 - 100 - 10 = 690 and y
			// = 480 - 50 - 20 = 410; centre-bottom gives x = 400 - 50 + 5 = 355 and y = 6.
			Aligner.align(s, Anchor.RIGHT, Anchor.TOP, 400, 240, -10, -20);
			assertEquals(690, s.getX(), 0.01f);
			assertEquals(410, s.getY(), 0.01f);
			Aligner.align(s, Anchor.CENTER, Anchor.BOTTOM, 400, 240, 5, 6);
			assertEquals(355, s.getX(), 0.01f);
			assertEquals(6, s.getY(), 0.01f);
			SpriteButton b = new SpriteButton(new Sprite(SpriteAssets.instance.puPause), "b");
			b.moveTo(-30, -40);
			// The button's first position is an offset from the anchor point, with no size taken
			// off: 800 - 30 = 770 and 480 - 40 = 440. Later, 0 - 30 = -30 and 300 - 40 = 260, so
			// the offset is kept, not 770.
			Aligner.align(b, Anchor.RIGHT, Anchor.TOP, 400, 240);
			assertEquals(770, b.getX(), 0.01f);
			assertEquals(440, b.getY(), 0.01f);
			Aligner.align(b, Anchor.LEFT, Anchor.CENTER, 500, 300);
			assertEquals(-30, b.getX(), 0.01f);
			assertEquals(260, b.getY(), 0.01f);
		});
	}
}
