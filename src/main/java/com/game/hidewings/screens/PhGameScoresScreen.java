/*
 * Shows the five high scores from Options over a background, with a back button that opens the
 * menu. The constructor names the background file and loads the saved scores. resume loads the two
 * textures that Game.setCurrentScreen expects. dispose releases both textures and clears the
 * stored touch, so the next screen does not see the tap that left this one.
 */
package com.game.hidewings.screens;

import android.content.Context;

import com.game.framework.Game;
import com.game.framework.Options;
import com.game.framework.exceptions.ResourceException;
import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameBackgroundAtlas;
import com.game.framework.gl.GameScreen;
import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;
import com.game.hidewings.HideWings;
import com.game.hidewings.PhGameFont;

import javax.microedition.khronos.opengles.GL10;

/**
 * The five high scores, highest first.
 */
public class PhGameScoresScreen extends GameScreen {

	private GameObject backButton;

	private GameObject background;

	private PhGameFont font;

	public PhGameScoresScreen(Game game, Context context, GL10 gl) {
		super(game, context, gl);

		// Must be set before resume runs, because reloadBackgrounds loads whatever file this
		// names.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds.jpeg";

		backButton = new GameObject(400, 60, 255, 88,
				GameAtlas.getGameImage(510, 482, 255, 88), CollisionMask.NONE);

		background = new GameObject(240, 400, 480, 800,
				GameBackgroundAtlas.getBackgroundImage(0, 0, 480, 800), CollisionMask.NONE);

		font = new PhGameFont();

		// A tap on the back button reaches update once, so it opens only one menu screen.
		setResetTouchMode(true);
		// The saved scores are shown; a failed load keeps the ones in memory.
		try {
			// Options.highscores stays as it was when loading fails, and those scores are drawn.
			Options.load();
		} catch (ResourceException e) {
		}
	}

	@Override
	public void update(float deltaTime) {
		if(backButton.isTouched(touchX, touchY)) {
			game.setCurrentScreen(new PhGameMenuScreen(game, context, gl10));
			return;
		}
	}

	@Override
	public void present(float deltaTime) {
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Alpha blending lets the transparent parts of glyphs and the button show the background
		// through.
		gl10.glEnable(GL10.GL_BLEND);
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Each draw uses whichever texture is bound. The background atlas is bound for the
		// background, and the sprite atlas is bound for the glyphs and the button.
		GameBackgroundAtlas.setActive();
		background.draw(gl10);
		GameAtlas.setActive();
		for (int i = 0; i < 5; i++) {
			// Rows start at x 190 and are 80 apart, from y 600 for the best score down to 600 - 4
			// * 80 = 280.
			font.drawText(Integer.toString(Options.highscores[i]), 190, 600 - i * 80, gl10);
		}
		backButton.draw(gl10);

		gl10.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		GameAtlas.reloadAtlas();
		GameBackgroundAtlas.reloadBackgrounds();
	}

	@Override
	public void dispose() {
		HideWings.gameView.setTouchX(0);
		HideWings.gameView.setTouchY(0);

		GameAtlas.releaseAtlas();
		GameBackgroundAtlas.releaseBackgrounds();
	}

}
