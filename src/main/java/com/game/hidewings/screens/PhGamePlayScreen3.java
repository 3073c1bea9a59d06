/*
 * Runs the third level's play screen. update reads the inherited touch position, handles taps on
 * the ready, game-over and next-level overlays, advances the level through GameLevel3, then clears
 * the touch so each tap counts in one frame only. present draws the level and at most one overlay.
 * A ready flag gates the player, enemy and collision updates, while the level's life and
 * completion state switch the overlays on. Finishing the level stores the score in the shared Game
 * object, where the fourth screen's constructor reads it.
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
import com.game.hidewings.GameLevel3;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGamePlayScreen3 extends GameScreen
{
	private GameLevel3 gameLevel;
	private GameObject readyButton;
	private GameObject gameOverButton;
	private GameObject nextLevelButton;
	private boolean playerReady;
	
	public PhGamePlayScreen3(Game game, Context context, GL10 gl10) 
	{
		super(game, context, gl10);
		// The background file is a static field, so this overrides whatever a previous screen set;
		// the story screen sets a different file.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds_.jpeg";
		// All three overlays share one centre, and only the ready overlay starts active, so play
		// waits for a first tap.
		readyButton = new GameObject(240.0f, 400.0f, 254, 254, GameAtlas.getGameImage(246, 481, 254, 254), GameObject.CollisionMask.NONE);
		gameOverButton = new GameObject(240.0f, 400.0f, 254, 254, GameAtlas.getGameImage(1, 481, 242, 254), GameObject.CollisionMask.NONE);
		nextLevelButton = new GameObject(240.0f, 400.0f, 408, 226, GameAtlas.getGameImage(1055, 182, 408, 226), GameObject.CollisionMask.NONE);
		readyButton.setActive(true);
		gameOverButton.setActive(false);
		nextLevelButton.setActive(false);
		playerReady = false;
		gameLevel = new GameLevel3(gl10);
		// Picks up the score that Game holds from the earlier screen.
		gameLevel.setScore(game.getScore());
	}

	@Override
	public void update(float deltaTime) 
	{
		// Overlay taps are checked in one if-else chain, so a tap triggers at most one of them.
		// Game-over adds the score to Options and saves it; a failed save is only logged, and the
		// scores screen still opens.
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
			game.setCurrentScreen(new PhGamePlayScreen4(game, context, gl10));
		}
		gameLevel.updateBackgrounds(deltaTime);
		gameLevel.updateScore(deltaTime);
		// Player, enemy, monster and collision updates run only while the game is Running and the
		// player has tapped ready. Enemies and collisions stop once the level is completed.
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
		// With no life left, the game-over overlay is switched on once and the ready flag is
		// cleared. The player, enemies and explosions still update every frame.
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
		// Runs on every frame while the level is complete and life remains, so the overlay stays
		// on and Game keeps the latest score for the next screen.
		if (gameLevel.getLife() > 0 && gameLevel.isCompleted())
		{
			nextLevelButton.setActive(true);
			playerReady = false;
			game.setScore(gameLevel.getScore());
		}
		// Clearing both the view's copy and this screen's copy keeps the next update from seeing
		// the same tap again.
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
		// Only one overlay is drawn: ready comes before game-over, and game-over before
		// next-level.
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
		// Pausing with life left returns to the ready state. With no life left the game-over
		// overlay is switched off, but update switches it on again next frame because life is
		// still 0.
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
		// Music and sound effects are disposed only when their Options flags are set.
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
