package com.game.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.game.framework.Game;
import com.game.framework.Options;
import com.game.framework.gl.GameScreen;
import com.game.hidewings.HideWings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the device, inside Robolectric: starts HideWings on a 480 x 800 screen and plays
 * the GL thread (surface and frames about every 16 ms of real time, with StubGL), the touch screen
 * (MotionEvents in pixels, y downward) and the media player (media info so music can prepare).
 * It prints the seconds since the start and the class of each screen that is shown.
 */
public class Host {

	public final StubGL stubGL = new StubGL();
	public final ActivityController<HideWings> controller;
	public final HideWings activity;

	private final long start = System.nanoTime();
	private GameScreen shown;
	private boolean paused;
	private float lastX;
	private float lastY;
	private long downTime;

	public Host() {
		ShadowMediaPlayer.setMediaInfoProvider(
				dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(HideWings.class).setup();
		activity = controller.get();
		surface();
	}

	public Game game() {
		return HideWings.gameView.getGame();
	}

	public GameScreen screen() {
		return game().getCurrentScreen();
	}

	/** A new surface, as at the start and after each resume. */
	private void surface() {
		HideWings.gameView.onSurfaceCreated(stubGL.gl, null);
		HideWings.gameView.onSurfaceChanged(stubGL.gl, 480, 800);
		report();
	}

	public void frame() {
		HideWings.gameView.onDrawFrame(stubGL.gl);
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	private void report() {
		if (screen() != shown) {
			shown = screen();
			System.out.printf("%.2f %s%n", (System.nanoTime() - start) / 1e9,
					shown.getClass().getSimpleName());
		}
	}

	/** Frames about every 16 ms for that long; none while the activity is paused. */
	public void waitSeconds(double seconds) {
		long now = System.nanoTime();
		long end = now + (long) (seconds * 1e9);
		long next = now;
		while (now < end) {
			if (!paused) {
				frame();
			}
			next += 16000000L;
			try {
				Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1000000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			now = System.nanoTime();
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		lastX = x;
		lastY = y;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		if (!paused) {
			frame();
		}
	}

	public void down(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up() {
		touch(MotionEvent.ACTION_UP, lastX, lastY);
	}

	/** Down, a frame, up, a frame. */
	public void tap(float x, float y) {
		down(x, y);
		up();
	}

	public void pause() {
		controller.pause();
		paused = true;
	}

	public void resume() {
		controller.resume();
		paused = false;
		stubGL.newContext();
		surface();
	}

	/** One command of a script: tap X Y, down X Y, move X Y, up, wait SECONDS, pause, resume. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "tap":
			tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "down":
			down(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "move":
			move(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "up":
			up();
			break;
		case "wait":
			waitSeconds(Double.parseDouble(words[1]));
			break;
		case "pause":
			pause();
			break;
		case "resume":
			resume();
			break;
		case "":
			break;
		default:
			throw new IllegalArgumentException("Unknown command: " + line);
		}
	}

	/** The screen shown and the lines of the saved options file. */
	public void printEnd() throws IOException {
		System.out.println("screen " + screen().getClass().getSimpleName());
		File file = activity.getFileStreamPath(Options.file);
		if (file.exists()) {
			for (String line : Files.readAllLines(file.toPath())) {
				System.out.println("options " + line);
			}
		}
	}
}
