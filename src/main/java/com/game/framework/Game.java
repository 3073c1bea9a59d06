package com.game.framework;

import android.content.Context;

import com.game.framework.gl.GameScreen;

/**
 * Holds the screen that is shown, the game's state and the score one level hands to the next. The
 * framework's loaders read the assets and files of the context given here.
 */
public class Game {

	public enum State {
		Running, Paused, Finished
	}

	private static Context context;

	private String activityName;
	private State state;
	private int score;
	private GameScreen currentScreen;

	public Game(Context context, String activityName) {
		Game.context = context;
		this.activityName = activityName;
		state = State.Running;
	}

	public static Context getContext() {
		return context;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public GameScreen getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * The old screen is paused and disposed, which releases its textures. The new one is resumed,
	 * which loads the textures for the background file its constructor named.
	 */
	public void setCurrentScreen(GameScreen screen) {
		if (currentScreen != null) {
			currentScreen.pause();
			currentScreen.dispose();
		}
		screen.resume();
		currentScreen = screen;
	}
}
