/*
 * Runs the fourth and final level's play screen on the same loop as the third. update checks the
 * overlay taps first, then advances GameLevel4 while the player is ready, then reacts to lost life
 * or a completed level. The next-level overlay here saves the score and opens the credits screen,
 * not another level. The starting score comes from the Game object, which the previous play screen
 * set when its level was completed.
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
import com.game.hidewings.GameLevel4;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGamePlayScreen4 extends GameScreen
{
	private GameLevel4 gameLevel;
	private GameObject readyButton;
	private GameObject gameOverButton;
	private GameObject nextLevelButton;
	private boolean playerReady;
	
	public PhGamePlayScreen4(Game game, Context context, GL10 gl10) 
	{
		super(game, context, gl10);
		// Static, so this replaces any background file set by an earlier screen.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds_.jpeg";
		// The three overlays are centred at one point; only ready starts active, so nothing moves
		// until the first tap.
		readyButton = new GameObject(240.0f, 400.0f, 254, 254, GameAtlas.getGameImage(246, 481, 254, 254), GameObject.CollisionMask.NONE);
		gameOverButton = new GameObject(240.0f, 400.0f, 254, 254, GameAtlas.getGameImage(1, 481, 242, 254), GameObject.CollisionMask.NONE);
		nextLevelButton = new GameObject(240.0f, 400.0f, 408, 226, GameAtlas.getGameImage(1055, 182, 408, 226), GameObject.CollisionMask.NONE);
		readyButton.setActive(true);
		gameOverButton.setActive(false);
		nextLevelButton.setActive(false);
		playerReady = false;
		gameLevel = new GameLevel4(gl10);
		// Continues from the score the third screen stored in Game.
		gameLevel.setScore(game.getScore());
	}

	@Override
	public void update(float deltaTime) 
	{
		// One tap triggers at most one overlay because of the if-else chain. Game-over records the
		// score in Options and saves it, and goes to the scores screen even when saving fails.
		if (gameOverButton.isActive() && gameOverButton.isTouched(touchX, touchY))
		{
			Options.addScore(gameLevel.getScore());
			try 
			{
				Options.save();
			} 
			catch (ResourceException e) 
			{
				e.printStackTrace();
			}
			game.setCurrentScreen(new PhGameScoresScreen(game, context, gl10));
		}
		else if (readyButton.isActive() && readyButton.isTouched(touchX, touchY))
		{
			playerReady = true;
			readyButton.setActive(false);
		}
		else if (nextLevelButton.isActive() && nextLevelButton.isTouched(touchX, touchY))
		{
			// At the end of the last level the score is added and saved the same way as on game
			// over, and the credits screen follows.
			Options.addScore(gameLevel.getScore());
			try 
			{
				Options.save();
			} 
			catch (ResourceException e) 
			{
				e.printStackTrace();
			}
			game.setCurrentScreen(new PhGameCreditsScreen(game, context, gl10));
		}
		gameLevel.updateBackgrounds(deltaTime);
		gameLevel.updateScore(deltaTime);
		// Movement, enemies, the monster and collision checks need both the Running state and a
		// ready tap, and the last four stop once the level is completed.
		if (game.getState() == Game.State.Running)
		{
			if (playerReady)
			{
				gameLevel.updateJoystickAndPlayer(touchX, touchY, actionUp, deltaTime);
				if (!gameLevel.isCompleted())
				{
					gameLevel.updateEnemyAndExplosions(deltaTime);
					gameLevel.updateMonster(deltaTime);
					gameLevel.checkCollisionShipFireAndEnemy();
					gameLevel.checkCollisionShipAndEnemy();
				}
			}
		}
		gameLevel.updateShipHitted();
		gameLevel.updateTimer();
		// The game-over overlay is switched on only once, but the player, enemies and explosions
		// keep updating while life is 0.
		if (gameLevel.getLife() == 0)
		{
			if (!gameOverButton.isActive())
			{
				gameOverButton.setActive(true);
				playerReady = false;
			}
			gameLevel.updatePlayer(touchX, touchY, actionUp, deltaTime);
			gameLevel.updateEnemyAndExplosions(deltaTime);
		}
		// Repeats every frame while the level stays complete with life left, keeping Game's score
		// current.
		if (gameLevel.getLife() > 0 && gameLevel.isCompleted())
		{
			nextLevelButton.setActive(true);
			playerReady = false;
			game.setScore(gameLevel.getScore());
		}
		// Resets both the view's and the screen's touch position, so a tap is handled in one
		// update only.
		resetTouch();
	}

	@Override
	public void present(float deltaTime) 
	{
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl10.glEnable(GL10.GL_BLEND);
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gameLevel.drawBackgrounds(gl10);
		if (!gameLevel.isCompleted())
		{
			gameLevel.drawMonster(deltaTime, gl10);
			gameLevel.drawEnemyAndExplosion(deltaTime, gl10);
		}
		gameLevel.drawJoystickAndPlayer(deltaTime, gl10);
		gameLevel.drawScore(gl10);
		// At most one overlay is drawn, checked in the order ready, game-over, next-level.
		if (readyButton.isActive())
			readyButton.draw(gl10);
		else if (gameOverButton.isActive())
			gameOverButton.draw(gl10);
		else if (nextLevelButton.isActive())
			nextLevelButton.draw(gl10);
		gl10.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() 
	{
		if (Options.enableMusic)
			gameLevel.getMusic().pause();
		// Pausing with life left shows the ready overlay again, so play resumes only after a tap.
		// With no life left, update reactivates the game-over overlay on the next frame.
		if (gameLevel.getLife() > 0)
		{
			playerReady = false;
			readyButton.setActive(true);
		}
		else
			gameOverButton.setActive(false);
	}

	@Override
	public void resume() 
	{
		GameAtlas.reloadAtlas();
		GameBackgroundAtlas.reloadBackgrounds();
		if (Options.enableMusic)
			gameLevel.getMusic().play();
	}

	@Override
	public void dispose() 
	{
		// Each sound is disposed only if its Options flag is on.
		if (Options.enableMusic)
			gameLevel.getMusic().dispose();
		if (Options.enableSfx)
		{
			gameLevel.getExplosionSfx().dispose();
			gameLevel.getShipFireSfx().dispose();
		}
		GameAtlas.releaseAtlas();
		GameBackgroundAtlas.releaseBackgrounds();
	}
	
	private void resetTouch() 
	{
		HideWings.gameView.setTouchX(0);
		HideWings.gameView.setTouchY(0);
		touchX = 0;
		touchY = 0;
	}	
}
