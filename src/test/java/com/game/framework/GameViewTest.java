/*
 * Drives GameView.onDrawFrame with a null GL and a screen that records the touch it is handed each
 * frame. It then compares what a reset-touch screen and any other screen see as a touch goes down,
 * lifts and stays up.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;

import com.game.framework.gl.GameScreen;
import com.game.framework.gl.GameView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameViewTest {

	/** A screen that notes the touch it is handed each frame. */
	private static class TouchScreen extends GameScreen {
		final List<String> touches = new ArrayList<>();

		TouchScreen(Game game, boolean resetTouchMode) {
			super(game, null, null);
			setResetTouchMode(resetTouchMode);
		}

		@Override
		public void update(float deltaTime) {
			// Records one entry per frame, such as "100,200 up".
			touches.add((int) touchX + "," + (int) touchY + (actionUp ? " up" : ""));
		}

		@Override
		public void present(float deltaTime) {
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {
		}

		@Override
		public void dispose() {
		}
	}

	private static List<String> play(boolean resetTouchMode) {
		Game game = new Game(null, "test");
		TouchScreen screen = new TouchScreen(game, resetTouchMode);
		GameView view = new GameView(new Object()) {
			@Override
			protected GameScreen getStartScreen() {
				return screen;
			}
		};
		view.setGame(game);
		// The game has no screen yet, so this installs TouchScreen through setCurrentScreen.
		// TouchScreen never uses the null GL.
		view.onSurfaceCreated(null, null);

		view.setTouchX(100);
		view.setTouchY(200);
		view.onDrawFrame(null);
		// The position is left unchanged, just as HideWings.onTouchEvent leaves it when a finger
		// lifts.
		view.setActionUp(true);
		view.onDrawFrame(null);
		view.onDrawFrame(null);
		return screen.touches;
	}

	@Test
	public void aResetTouchScreenSeesAnEndedTouchOnce() {
		// The second frame hands over 100,200 up and then clears the stored touch, so the third
		// frame sees 0,0.
		assertEquals(List.of("100,200", "100,200 up", "0,0 up"), play(true));
	}

	@Test
	public void anyOtherScreenKeepsTheLastTouch() {
		assertEquals(List.of("100,200", "100,200 up", "100,200 up"), play(false));
	}
}
