package com.game.hidewings;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.game.framework.Game;
import com.game.framework.Options;
import com.game.framework.gl.GameScreen;

/**
 * The activity: a full-screen GLSurfaceView whose renderer, gameView, plays the game.
 */
public class HideWings extends Activity {

	public static Context context;
	public static PhGameView gameView;

	// Guards the touch that the UI thread writes and the GL thread reads, and the screen's pause.
	private final Object monitor = new Object();
	private Game game;
	private GLSurfaceView glSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		gameView = new PhGameView(monitor);
		game = new PhGame(this, "HideWings");
		gameView.setGame(game);

		glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(gameView);
		setContentView(glSurfaceView);
	}

	/**
	 * Hands the touch to gameView in world coordinates, y upward. A lifted finger sets actionUp
	 * only and leaves the stored position as the screens left it, so a tap is seen once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean up = event.getAction() == MotionEvent.ACTION_UP;
		float x = event.getX() * Options.screenWidth / glSurfaceView.getWidth();
		float y = Options.screenHeight - event.getY() * Options.screenHeight
				/ glSurfaceView.getHeight();
		synchronized (monitor) {
			if (!up) {
				gameView.setTouchX(x);
				gameView.setTouchY(y);
			}
			gameView.setActionUp(up);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
		synchronized (monitor) {
			game.setState(Game.State.Paused);
			GameScreen screen = game.getCurrentScreen();
			if (screen != null) {
				screen.pause();
			}
		}
	}

	/** The GL context is made anew; gameView then resumes the screen, which loads its textures. */
	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		synchronized (monitor) {
			game.setState(Game.State.Running);
		}
	}
}
