/*
 * Settings screen: toggles music and sound effects and picks one of three difficulty levels by
 * writing straight to the static Options fields, swapping button images to show the current state.
 * The two load methods build the buttons on their first call from the constructor and afterwards
 * only change their images, so they must run before update or present touch the buttons. Touching
 * back saves the options and returns to the main menu.
 */
package com.game.hidewings.screens;

import android.content.Context;

import com.game.framework.Game;
import com.game.framework.Options;
import com.game.framework.Options.Difficult;
import com.game.framework.exceptions.ResourceException;
import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameBackgroundAtlas;
import com.game.framework.gl.GameImage;
import com.game.framework.gl.GameScreen;
import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGameOptionsScreen extends GameScreen {

	private GameObject backButton;
	private GameObject background;
	
	private GameObject musicButton;
	private GameObject sfxButton;
	
	private GameObject lowDifficultButton;
	private GameObject medDifficultButton;
	private GameObject hardDifficultButton;
	
	private GameImage musicImage;
	private GameImage sfxImage;
	
	private GameImage diffLowImage;
	private GameImage diffMedImage;
	private GameImage diffHighImage;
	
	public PhGameOptionsScreen(Game game, Context context, GL10 gl) {
		super(game, context, gl);
		
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds.jpeg";
		
		// These calls create the five setting buttons, so they must come before anything else uses
		// them.
		loadSoundImages();
		loadDifficultImages();
		
		backButton = new GameObject(400, 70, 255, 88, 
				GameAtlas.getGameImage(510, 482, 255, 88), CollisionMask.NONE);
		
		background = new GameObject(240, 400, 480, 800, 
				GameBackgroundAtlas
						.getBackgroundImage(480, 0, 480, 800), 
				CollisionMask.NONE);
		
		setResetTouchMode(true);
	}

	@Override
	public void update(float deltaTime) {
		// The toggles also require actionUp, so a press flips the setting only in a frame where
		// that flag is set rather than in every frame the button reads as touched. The difficulty
		// buttons need no such check because setting the same level again changes nothing.
		if(musicButton.isTouched(touchX, touchY) && actionUp) {
			Options.enableMusic = !Options.enableMusic;
			loadSoundImages();
		} else if(sfxButton.isTouched(touchX, touchY) && actionUp) {
			Options.enableSfx = !Options.enableSfx;
			loadSoundImages();
		} else if(lowDifficultButton.isTouched(touchX, touchY)) {
			Options.difficult = Options.Difficult.EASY;
			loadDifficultImages();
		} else if(medDifficultButton.isTouched(touchX, touchY)) {
			Options.difficult = Options.Difficult.NORMAL;
			loadDifficultImages();
		} else if(hardDifficultButton.isTouched(touchX, touchY)) {
			Options.difficult = Options.Difficult.HARD;
			loadDifficultImages();
		} else if(backButton.isTouched(touchX, touchY)) {
			// A failed save is ignored and the screen still returns to the menu, so the changed
			// values stay only in the static fields for this session.
			try {
				Options.save();
			} catch (ResourceException e) {
			}
			game.setCurrentScreen(new PhGameMenuScreen(game, context, gl10));
			return;
		}
	}

	@Override
	public void present(float deltaTime) {
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
		GameBackgroundAtlas.setActive();
		background.draw(gl10);
		GameAtlas.setActive();
		musicButton.draw(gl10);
		sfxButton.draw(gl10);
		lowDifficultButton.draw(gl10);
		medDifficultButton.draw(gl10);
		hardDifficultButton.draw(gl10);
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
	
	/**
	 * Each sound button shows one of two shared images chosen by its flag, so flipping a flag and
	 * calling this again is enough to update its look. For example, enableMusic false gives the
	 * image at (0, 243), and true gives the one at (113, 240).
	 */
	private void loadSoundImages() {
		musicImage = Options.enableMusic ? 
				GameAtlas.getGameImage(113, 240, 107, 68) : GameAtlas.getGameImage(0, 243, 107, 68);
		sfxImage = Options.enableSfx ? 
				GameAtlas.getGameImage(113, 240, 107, 68) : GameAtlas.getGameImage(0, 243, 107, 68);
		
		// The first call builds the button; later calls keep the button and only swap its image.
		if(musicButton == null) {
			musicButton = new GameObject(376, 560, 107, 68, musicImage, CollisionMask.NONE);	
		} else {
			musicButton.setGameImage(musicImage);
		}
		
		if(sfxButton == null) {
			sfxButton = new GameObject(376, 440, 107, 68, sfxImage, CollisionMask.NONE);
		} else {
			sfxButton.setGameImage(sfxImage);
		}
	}
	
	/**
	 * Each difficulty branch picks one image per button, so the selected level's button gets a
	 * different image from the other two. For example, NORMAL takes the middle button's image from
	 * (683, 580) instead of (518, 580).
	 */
	private void loadDifficultImages() {
		if(Options.difficult == Difficult.EASY) {
			diffLowImage = GameAtlas.getGameImage(516, 373, 176, 68);
			diffMedImage = GameAtlas.getGameImage(518, 580, 165, 68);
			diffHighImage = GameAtlas.getGameImage(698, 664, 176, 68);
		} else if(Options.difficult == Difficult.NORMAL) {
			diffLowImage = GameAtlas.getGameImage(700, 373, 176, 68);
			diffMedImage = GameAtlas.getGameImage(683, 580, 168, 68);
			diffHighImage = GameAtlas.getGameImage(698, 664, 176, 68);
		} else if(Options.difficult == Difficult.HARD) {
			diffLowImage = GameAtlas.getGameImage(700, 373, 176, 68);
			diffMedImage = GameAtlas.getGameImage(518, 580, 165, 68);
			diffHighImage = GameAtlas.getGameImage(851, 578, 176, 68);
		}
		
		if(lowDifficultButton == null) {
			lowDifficultButton = new GameObject(100, 205, 100, 48, diffLowImage, CollisionMask.NONE);	
		} else {
			lowDifficultButton.setGameImage(diffLowImage);
		}
		
		if(medDifficultButton == null) {
			medDifficultButton = new GameObject(250, 200, 100, 48, diffMedImage, CollisionMask.NONE);
		} else {
			medDifficultButton.setGameImage(diffMedImage);
		}
		
		if(hardDifficultButton == null) {
			hardDifficultButton = new GameObject(400, 200, 100, 48, diffHighImage, CollisionMask.NONE);
		} else {
			hardDifficultButton.setGameImage(diffHighImage);
		}
	}

}
