/*
 * Shows a credits background with one back button and returns to the main menu when that button is
 * touched. The constructor picks the background file, builds both images and loads saved options,
 * and present draws the background before the button so the button stays on top.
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

import javax.microedition.khronos.opengles.GL10;

public class PhGameCreditsScreen extends GameScreen {
	
	private GameObject backButton;
	
	private GameObject background;

	public PhGameCreditsScreen(Game game, Context context, GL10 gl) {
		super(game, context, gl);
		
		// The background atlas file is a static setting shared by every screen, so it is set here
		// before the background image is requested.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds_.jpeg";
		
		backButton = new GameObject(400, 60, 255, 88,
				GameAtlas.getGameImage(510, 482, 255, 88), CollisionMask.NONE);
		
		background = new GameObject(240, 400, 480, 800,
				GameBackgroundAtlas.getBackgroundImage(956, 800, 480, 800),
				CollisionMask.NONE);
		
		setResetTouchMode(true);
		try {
			Options.load();
		} catch (ResourceException e) {
		}
	}

	@Override
	public void update(float deltaTime) {
		if(backButton.isTouched(touchX, touchY)) {
			game.setCurrentScreen(new PhGameMenuScreen(game, context, gl10));
			// Returning straight after switching screens stops this screen from doing any more
			// work in the same frame.
			return;
		}
	}

	@Override
	public void present(float deltaTime) {
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl10.glEnable(GL10.GL_BLEND);
        // Standard alpha blending lets transparent pixels in the button image show the background
        // underneath.
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GameBackgroundAtlas.setActive();
		background.draw(gl10);
		GameAtlas.setActive();
		backButton.draw(gl10);
		

		gl10.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		// Both atlases are reloaded because an Android GL context, and the textures in it, may be
		// lost while the app is paused.
		GameAtlas.reloadAtlas();
		GameBackgroundAtlas.reloadBackgrounds();
	}

	@Override
	public void dispose() {
		// The shared view's touch position is zeroed so the next screen does not read the last tap
		// as a press of its own.
		HideWings.gameView.setTouchX(0);
		HideWings.gameView.setTouchY(0);
		
		GameAtlas.releaseAtlas();
		GameBackgroundAtlas.releaseBackgrounds();
		
	}

}
