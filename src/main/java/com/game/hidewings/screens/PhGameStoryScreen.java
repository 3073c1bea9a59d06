/*
 * Shows a three-picture story before the first level. update starts one timer per picture, once
 * each, and each timer's Action moves the frame counter on. present uses that counter to pick the
 * picture to draw. When the counter reaches 4, update replaces this screen with the first play
 * screen. The Action classes are inner classes, so they write this screen's frame field directly.
 */
package com.game.hidewings.screens;

import android.content.Context;

import com.game.framework.Game;
import com.game.framework.events.Action;
import com.game.framework.events.Timer;
import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameBackgroundAtlas;
import com.game.framework.gl.GameScreen;
import com.game.framework.objects.GameObject;
import com.game.hidewings.HideWings;

import javax.microedition.khronos.opengles.GL10;

public class PhGameStoryScreen extends GameScreen 
{
	/**
	 * Each flag makes sure its timer is started only on the first update of its frame.
	 */
	private boolean time1 = false;
	private boolean time2 = false;
	private boolean time3 = false;
	/**
	 * Runs 1, 2, 3 and then 4, which ends the screen.
	 */
	private int frame = 1;
	private Frame2Action frame2Action;
	private Frame3Action frame3Action;
	private Frame4Action frame4Action;
	private GameObject frame1;
	private GameObject frame2;
	private GameObject frame3;

	public PhGameStoryScreen(Game game, Context context, GL10 gl10) 
	{
		super(game, context, gl10);
		frame2Action = new Frame2Action();
		frame3Action = new Frame3Action();
		frame4Action = new Frame4Action();
		// The play screens set their own, different background file.
		GameBackgroundAtlas.BACKGROUND_FILE = "graphics/backgrounds.jpeg";
		frame1 = new GameObject(240.0f, 400.0f, 480, 480, GameAtlas.getGameImage(1524, 111, 480, 450), GameObject.CollisionMask.NONE);
		frame2 = new GameObject(240.0f, 400.0f, 480, 480, GameAtlas.getGameImage(1558, 546, 480, 480), GameObject.CollisionMask.NONE);
		frame3 = new GameObject(240.0f, 400.0f, 480, 480, GameAtlas.getGameImage(1589, 1021, 460, 480), GameObject.CollisionMask.NONE);
	}

	@Override
	public void update(float deltaTime) 
	{
		// Frame 4 has no timer; it replaces this screen instead.
		if (frame == 1 && !time1)
		{
			Timer.startTimer1(4000);
			time1 = true;
		}
		else if (frame == 2 && !time2)
		{
			Timer.startTimer2(4000);
			time2 = true;
		}
		else if (frame == 3 && !time3)
		{
			Timer.startTimer3(4000);
			time3 = true;
		}
		else if (frame == 4)
		{
			game.setCurrentScreen(new PhGamePlayScreen1(game, context, gl10));
		}
		// All three timers are checked on every update, each paired with the action that sets the
		// next frame.
		Timer.checkTimer1(frame2Action);
		Timer.checkTimer2(frame3Action);
		Timer.checkTimer3(frame4Action);
	}
	
	private class Frame2Action implements Action
	{
		@Override
		public void execute() 
		{
			frame = 2;
		}
	}
	
	private class Frame3Action implements Action
	{
		@Override
		public void execute() 
		{
			frame = 3;
		}
	}
	
	private class Frame4Action implements Action
	{
		@Override
		public void execute() 
		{
			frame = 4;
		}
	}

	@Override
	public void present(float deltaTime) 
	{
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl10.glEnable(GL10.GL_BLEND);
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The else branch also covers frame 4, so the last picture stays on screen until the play
		// screen takes over.
		if (frame == 1)
			frame1.draw(gl10);
		else if (frame == 2)
			frame2.draw(gl10);
		else 
			frame3.draw(gl10);
		gl10.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void pause() 
	{
	}

	@Override
	public void resume() 
	{
		GameAtlas.reloadAtlas();
	}

	@Override
	public void dispose() 
	{
		// Clears the view's stored touch position and then releases the atlas.
		HideWings.gameView.setTouchX(0);
		HideWings.gameView.setTouchY(0);
		GameAtlas.releaseAtlas();
	}
}
