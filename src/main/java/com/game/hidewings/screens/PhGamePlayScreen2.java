/*
 * Runs level two: GameLevel2 supplies the game logic and drawing, and this screen wraps it with
 * ready, game-over and next-level overlays. The level starts from the score held in game, and play
 * advances only after ready is tapped while the game is Running. Death records the score and opens
 * the scores screen; completion stores the score again and offers PhGamePlayScreen3. update clears
 * the touch position at its end so each tap counts for one frame only.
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
import com.game.hidewings.GameLevel2;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGamePlayScreen2 extends GameScreen {
	
	private GameObject readyButton;
	private GameObject gameOverButton;
	private GameObject nextLevelButton;
	
	private GameLevel2 gameLevel;
	
	private boolean playerReady;
	
	public PhGamePlayScreen2(Game game, Context context, GL10 gl) {
		super(game, context, gl);
		
		// This level uses the alternate background file, set before any background image is
		// requested through the shared static setting.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds_.jpeg";
		
		readyButton = new GameObject(240, 400, 254, 254, 
				GameAtlas.getGameImage(246, 481, 254, 254), CollisionMask.NONE);	
		
		gameOverButton = new GameObject(240, 400, 254, 254,
				GameAtlas.getGameImage(1, 481, 242, 254), CollisionMask.NONE);
		
		nextLevelButton = new GameObject(240, 400, 408, 226,
				GameAtlas.getGameImage(1055, 182, 408, 226), CollisionMask.NONE);
		
		readyButton.setActive(true);
		gameOverButton.setActive(false);
		nextLevelButton.setActive(false);
		
		playerReady = false;
		
		gameLevel = new GameLevel2(gl);
		// Carries on from the total held in game, which the previous level stores when it is
		// completed.
		gameLevel.setScore(game.getScore());
	}

	@Override
	public void update(float deltaTime) {
		// Checks run in the order game over, ready, next level; at most one button acts per frame,
		// and inactive buttons ignore taps.
		if(gameOverButton.isActive() && gameOverButton.isTouched(touchX, touchY)) {
			Options.addScore(gameLevel.getScore());
			try {
				Options.save();
			} catch (ResourceException e) {
				e.printStackTrace();
			}
			game.setCurrentScreen(new PhGameScoresScreen(game, context, gl10));
		} else if(readyButton.isActive() && readyButton.isTouched(touchX, touchY)) {
			playerReady = true;
			readyButton.setActive(false);
		} else if(nextLevelButton.isActive() && nextLevelButton.isTouched(touchX, touchY)) {
			game.setCurrentScreen(new PhGamePlayScreen3(game, context, gl10));
		}
		
		gameLevel.updateBackgrounds(deltaTime);		
		gameLevel.updateScore(deltaTime);
	
		// Player and level logic advance only when the game state is Running and ready has also
		// been tapped.
		if(game.getState() == State.Running && playerReady) {
			
			gameLevel.updateJoystickAndPlayer(touchX, touchY, 
					actionUp, deltaTime);
			
			if(!gameLevel.isCompleted()) {
				gameLevel.updateEnemyAndExplosions(deltaTime);
				gameLevel.updateMonster(deltaTime);
				gameLevel.checkCollisionShipFireAndEnemy();
				gameLevel.checkCollisionShipAndEnemy();
			}
		}
		
		gameLevel.updateShipHitted();
		gameLevel.updateTimer();

		// When life reaches zero, the game-over overlay is turned on once; after that, the player
		// and enemies keep updating each frame with playerReady false.
		if(gameLevel.getLife() == 0) {
			if(!gameOverButton.isActive()) {
				gameOverButton.setActive(true);
				playerReady = false;
			}
		
			gameLevel.updatePlayer(touchX, touchY, 
					actionUp, deltaTime);
			gameLevel.updateEnemyAndExplosions(deltaTime);
		}
		
		// While the player is alive and the level is completed this runs every frame, so the score
		// in game keeps being refreshed until the next screen starts.
		if( (gameLevel.getLife() > 0) && gameLevel.isCompleted()) {
			nextLevelButton.setActive(true);
			playerReady = false;
			game.setScore(gameLevel.getScore());
		}
		
		resetTouch();
	}

	@Override
	public void present(float deltaTime) {
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		gl10.glEnable(GL10.GL_BLEND);
        gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        gameLevel.drawBackgrounds(gl10);
        
        // Monster and enemies are not drawn after completion, matching update, which stops moving
        // them.
        if(!gameLevel.isCompleted()) {
			gameLevel.drawMonster(deltaTime, gl10);
			gameLevel.drawEnemyAndExplosion(deltaTime, gl10);
        }
		
		gameLevel.drawJoystickAndPlayer(deltaTime, gl10);
		gameLevel.drawScore(gl10);
		
		if(readyButton.isActive()) {
			readyButton.draw(gl10);
		} else if(gameOverButton.isActive()) {
			gameOverButton.draw(gl10);
		} else if(nextLevelButton.isActive()) {
			nextLevelButton.draw(gl10);
		}
		
		gl10.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() {
		if(Options.enableMusic) {
			gameLevel.getMusic().pause();
		}
		
		// Pausing while alive returns to the ready overlay; pausing after death hides game over
		// until the next update shows it again.
		if(gameLevel.getLife() > 0) {
			playerReady = false;
			readyButton.setActive(true);
		} else {
			gameOverButton.setActive(false);
		}
	}

	@Override
	public void resume() {
		GameAtlas.reloadAtlas();
		GameBackgroundAtlas.reloadBackgrounds();
		if(Options.enableMusic) {
			gameLevel.getMusic().play();
		}
	}

	@Override
	public void dispose() {
		// Music and sound effects are released only when their option flag is set.
		if(Options.enableMusic) {
			gameLevel.getMusic().dispose();
		}
		
		if(Options.enableSfx) {
			gameLevel.getExplosionSfx().dispose();
			gameLevel.getShipFireSfx().dispose();
		}
		
		GameAtlas.releaseAtlas();
		GameBackgroundAtlas.releaseBackgrounds();
		
	}

	private void resetTouch() {
		HideWings.gameView.setTouchX(0);
		HideWings.gameView.setTouchY(0);
		touchX = 0;
		touchY = 0;
	}
	
}
