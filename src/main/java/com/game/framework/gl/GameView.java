package com.game.framework.gl;

import android.opengl.GLSurfaceView;

import com.game.framework.Game;
import com.game.framework.Options;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer: each frame hands the stored touch to the current screen, then updates and presents
 * it. The touch is written by the UI thread and read here, both holding the monitor.
 */
public abstract class GameView implements GLSurfaceView.Renderer {

	protected Game game;
	protected GL10 gl10;

	private final Object monitor;
	private float touchX;
	private float touchY;
	private boolean actionUp;
	private long lastFrameTime;

	public GameView(Object monitor) {
		this.monitor = monitor;
	}

	protected abstract GameScreen getStartScreen();

	public void setGame(Game game) {
		this.game = game;
	}

	public Game getGame() {
		return game;
	}

	public void setTouchX(float touchX) {
		this.touchX = touchX;
	}

	public void setTouchY(float touchY) {
		this.touchY = touchY;
	}

	public void setActionUp(boolean actionUp) {
		this.actionUp = actionUp;
	}

	/**
	 * The first surface opens the start screen. A later one comes with a new GL context after a
	 * pause, so the current screen is resumed to load its textures again.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl10 = gl;
		GameTexture.gl = gl;
		synchronized (monitor) {
			if (game.getCurrentScreen() == null) {
				game.setCurrentScreen(getStartScreen());
			} else {
				game.getCurrentScreen().resume();
			}
		}
		lastFrameTime = System.nanoTime();
	}

	/** A world of Options.screenWidth x Options.screenHeight with y upward. */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, Options.screenWidth, 0, Options.screenHeight, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		float deltaTime = (now - lastFrameTime) / 1000000000.0f;
		lastFrameTime = now;

		synchronized (monitor) {
			GameScreen screen = game.getCurrentScreen();
			screen.touchX = touchX;
			screen.touchY = touchY;
			screen.actionUp = actionUp;
			// An ended touch reaches a reset-touch screen once, so one tap acts once.
			if (screen.isResetTouchMode() && actionUp) {
				touchX = 0;
				touchY = 0;
			}
			screen.update(deltaTime);
			// update may have changed the screen: the new one draws this frame.
			game.getCurrentScreen().present(deltaTime);
		}
	}
}
