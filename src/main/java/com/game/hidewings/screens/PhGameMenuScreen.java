/*
 * Main menu: draws a background and four buttons, plays looping music when it is enabled, and on a
 * touch opens the story, options or scores screen or ends the app. Saved options are loaded before
 * the music decision. Every later music call in pause, resume and dispose checks the same
 * enableMusic flag, because the music object is only created when that flag was set.
 */
package com.game.hidewings.screens;

import android.content.Context;

import com.game.framework.Game;
import com.game.framework.Game.State;
import com.game.framework.Options;
import com.game.framework.exceptions.ResourceException;
import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameBackgroundAtlas;
import com.game.framework.gl.GameScreen;
import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;
import com.game.framework.sfx.Music;
import com.game.framework.sfx.MusicSfxLoader;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGameMenuScreen extends GameScreen {
	
	private GameObject play;
	private GameObject scores;
	private GameObject options;
	private GameObject exit;
	private GameObject background;
	
	private Music music;

	public PhGameMenuScreen(Game game, Context context, GL10 gl) {
		super(game, context, gl);
		
		// The credits and level-two screens switch the shared background file, so the menu sets
		// its own file again here.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds.jpeg";
		play = new GameObject(230, 462, 178, 69,
				GameAtlas.getGameImage(0, 74, 178, 69), CollisionMask.NONE);
		scores = new GameObject(252, 204, 430, 70, 
				GameAtlas.getGameImage(515, 288, 430, 70), CollisionMask.NONE);
		options = new GameObject(236, 333, 290, 69, 
				GameAtlas.getGameImage(0, 145, 290, 69), CollisionMask.NONE);
		exit = new GameObject(225, 91, 143, 68, 
				GameAtlas.getGameImage(271, 81, 163, 68), CollisionMask.NONE);	
		
		background = new GameObject(240, 400, 480, 800, 
				GameBackgroundAtlas.getBackgroundImage(0, 0, 480, 800), CollisionMask.NONE);
		
		// Loading options first means enableMusic holds the saved setting when music is decided
		// below; a load failure is ignored.
		try {
			Options.load();
		} catch (ResourceException e) {
		}
		
		
		if(Options.enableMusic) {
			music = MusicSfxLoader.newMusic("music/afterburner.mp3");
			music.setLooping(true);
			music.play();
		}
	}

	@Override
	public void update(float deltaTime) {
	
		// Buttons are checked in a fixed order (play, options, scores, exit), and only the first
		// touched one acts.
		if(play.isTouched(touchX, touchY)) {
			game.setCurrentScreen(new PhGameStoryScreen(game, context, gl10));
			return;
		} else if(options.isTouched(touchX, touchY)) {
			game.setCurrentScreen(new PhGameOptionsScreen(game, context, gl10));
			return;
		} else if(scores.isTouched(touchX, touchY)) {
			game.setCurrentScreen(new PhGameScoresScreen(game, context, gl10));
			return;
		} else if(exit.isTouched(touchX, touchY)) {
			game.setState(State.Finished);
			System.exit(0);
			return;
		}
	}

	@Override
	public void present(float deltaTime) {
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Each atlas is made active just before the objects taken from it are drawn, background
		// first so the buttons stay on top.
		GameBackgroundAtlas.setActive();
		background.draw(gl10);
		GameAtlas.setActive();
		play.draw(gl10);
		scores.draw(gl10);
		options.draw(gl10);
		exit.draw(gl10);

		gl10.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() {
		if(Options.enableMusic) {
			music.pause();
		}
	}

	@Override
	public void resume() {
		GameAtlas.reloadAtlas();
		GameBackgroundAtlas.reloadBackgrounds();
		if(Options.enableMusic) {
			music.play();
		}
	}

	@Override
	public void dispose() {
		HideWings.gameView.setTouchX(0);
		HideWings.gameView.setTouchY(0);
		
		if(Options.enableMusic) {
			music.dispose();
		}
		
		GameAtlas.releaseAtlas();
		GameBackgroundAtlas.releaseBackgrounds();
	}

}
