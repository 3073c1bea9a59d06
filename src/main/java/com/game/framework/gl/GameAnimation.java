package com.game.framework.gl;

/**
 * Frames shown in turn, each for frameDuration seconds.
 */
public class GameAnimation {

	public enum Mode {
		ANIMATION_LOOP, ANIMATION_NO_LOOP
	}

	private final float frameDuration;
	private final GameImage[] frames;
	private float stateTime;

	public GameAnimation(float frameDuration, GameImage... frames) {
		this.frameDuration = frameDuration;
		this.frames = frames;
	}

	/**
	 * Advances by deltaTime and returns the frame it is on. A looping animation starts over; one
	 * that does not loop stays on its last frame.
	 */
	public GameImage getFrame(Mode mode, float deltaTime) {
		stateTime += deltaTime;
		int frame = (int) (stateTime / frameDuration);
		if (mode == Mode.ANIMATION_LOOP) {
			frame = frame % frames.length;
		} else {
			frame = Math.min(frame, frames.length - 1);
		}
		return frames[frame];
	}

	/** True once every frame has been shown for its whole duration. */
	public boolean isAnimationEnd() {
		return stateTime >= frames.length * frameDuration;
	}

	/** Starts again from the first frame. */
	public void reset() {
		stateTime = 0;
	}
}
