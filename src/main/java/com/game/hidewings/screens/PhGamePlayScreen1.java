/*
 * Runs level one: GameLevel1 does the game logic and drawing, while this screen wraps it in three
 * overlay buttons: ready, game over and next level. Play advances only after ready is touched and
 * while the game is Running. When life reaches zero, touching game over adds the score to the
 * saved scores and opens the scores screen. When the level is completed, the score is kept in game
 * for the next level's screen. Touch positions are cleared at the end of each update so a tap is
 * handled only once.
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
import com.game.hidewings.GameLevel1;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGamePlayScreen1 extends GameScreen {
	
	private GameObject readyButton;
	private GameObject gameOverButton;
	private GameObject nextLevelButton;
	
	private GameLevel1 gameLevel;
	
	private boolean playerReady;

	public PhGamePlayScreen1(Game game, Context context, GL10 gl) {
		super(game, context, gl);
		
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds.jpeg";
		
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
	
		gameLevel = new GameLevel1(gl);
	}

	@Override
	public void update(float deltaTime) {
		// Overlay buttons react only while active, so a tap on their area does nothing during
		// play.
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
			game.setCurrentScreen(new PhGamePlayScreen2(game, context, gl10));
		}
		
		// Backgrounds and score advance every frame, even before the player is ready or after the
		// game ends.
		gameLevel.updateBackgrounds(deltaTime);		
		gameLevel.updateScore(deltaTime);
	
		if(game.getState() == State.Running && playerReady) {
			
			gameLevel.updateJoystickAndPlayer(touchX, touchY, 
					actionUp, deltaTime);
			
			// Once the level is completed, enemies and the monster stop updating and colliding,
			// and present stops drawing them.
			if(!gameLevel.isCompleted()) {
				gameLevel.updateEnemyAndExplosions(deltaTime);
				gameLevel.updateMonster(deltaTime);
				gameLevel.checkCollisionShipFireAndEnemy();
				gameLevel.checkCollisionShipAndEnemy();
			}
		}
		
		gameLevel.updateShipHitted();
		gameLevel.updateTimer();

		// On the first frame with zero life the game-over button is shown and playerReady is
		// cleared. The player and enemies still update on every later frame while life stays zero.
		if(gameLevel.getLife() == 0) {
			if(!gameOverButton.isActive()) {
				gameOverButton.setActive(true);
				playerReady = false;
			}
			
			gameLevel.updatePlayer(touchX, touchY, 
					actionUp, deltaTime);
			gameLevel.updateEnemyAndExplosions(deltaTime);
		}
		
		if( (gameLevel.getLife() > 0) && gameLevel.isCompleted()) {
			nextLevelButton.setActive(true);
			playerReady = false;
			// Storing the score in game lets PhGamePlayScreen2 start its level from this total.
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
        
        if(!gameLevel.isCompleted()) {
			gameLevel.drawMonster(deltaTime, gl10);
			gameLevel.drawEnemyAndExplosion(deltaTime, gl10);
        }
		
		gameLevel.drawJoystickAndPlayer(deltaTime, gl10);
		gameLevel.drawScore(gl10);
		
		// At most one overlay is drawn per frame, in the priority ready, game over, next level.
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
		
		// A living player is sent back to the ready overlay, so play only restarts after a tap. If
		// the player is dead, the game-over button is hidden, and the next update turns it back on
		// because life is still zero.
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
