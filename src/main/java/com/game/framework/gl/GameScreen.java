package com.game.framework.gl;

import android.content.Context;

import com.game.framework.Game;

import javax.microedition.khronos.opengles.GL10;

/**
 * One screen of the game. GameView hands it the touch of each frame, then calls update and present.
 */
public abstract class GameScreen {

	protected Game game;
	protected Context context;
	protected GL10 gl10;

	// The touch in world coordinates; actionUp is true once the finger has left the screen.
	protected float touchX;
	protected float touchY;
	protected boolean actionUp;

	// A screen in reset-touch mode sees an ended touch only once.
	private boolean resetTouchMode;

	public GameScreen(Game game, Context context, GL10 gl10) {
		this.game = game;
		this.context = context;
		this.gl10 = gl10;
	}

	public void setResetTouchMode(boolean resetTouchMode) {
		this.resetTouchMode = resetTouchMode;
	}

	public boolean isResetTouchMode() {
		return resetTouchMode;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
