/*
 * Checks how GameAtlas.getGameAnimation lays out frames, how GameAnimation picks a frame with and
 * without looping, and that GameObject.setActive rewinds an animation only when an inactive object
 * is switched on. FRAMES is two 100 x 68 frames in one row and a third in the row below.
 */
package com.game.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.GameObject;

import org.junit.Test;

public class GameAnimationTest {

	private static final GameImage[] FRAMES = GameAtlas.getGameAnimation(0, 1227, 100, 68,
			new int[] { 2, 1 });

	@Test
	public void framesAreTakenRowByRow() {
		float[] corners = new float[6];
		for (int i = 0; i < 3; i++) {
			// Multiplying by the atlas size 2048 turns texture coordinates back into pixels.
			corners[2 * i] = FRAMES[i].u1 * 2048;
			corners[2 * i + 1] = FRAMES[i].v1 * 2048;
		}
		// The second row starts one frame height lower in the file, at 1227 + 68 = 1295.
		assertArrayEquals(new float[] { 0, 1227, 100, 1227, 0, 1295 }, corners, 0.01f);
	}

	@Test
	public void aLoopStartsOverAndAnAnimationWithoutLoopStaysOnItsLastFrame() {
		GameAnimation loop = new GameAnimation(0.1f, FRAMES);
		assertSame(FRAMES[0], loop.getFrame(GameAnimation.Mode.ANIMATION_LOOP, 0.05f));
		// The time is now 0.25, which gives frame 2. The next call reaches 0.35, frame 3, which
		// wraps to 0.
		assertSame(FRAMES[2], loop.getFrame(GameAnimation.Mode.ANIMATION_LOOP, 0.2f));
		assertSame(FRAMES[0], loop.getFrame(GameAnimation.Mode.ANIMATION_LOOP, 0.1f));

		GameAnimation once = new GameAnimation(0.1f, FRAMES);
		once.getFrame(GameAnimation.Mode.ANIMATION_NO_LOOP, 0.25f);
		// 0.25 falls short of 3 * 0.1. After the next call the time is 0.35, past the end, and the
		// frame stays on the last one.
		assertFalse(once.isAnimationEnd());
		assertSame(FRAMES[2], once.getFrame(GameAnimation.Mode.ANIMATION_NO_LOOP, 0.1f));
		assertTrue(once.isAnimationEnd());
		assertSame(FRAMES[2], once.getFrame(GameAnimation.Mode.ANIMATION_NO_LOOP, 1f));
	}

	@Test
	public void anObjectSwitchedOnAgainPlaysItsAnimationFromTheStart() {
		GameAnimation explosion = new GameAnimation(0.1f, FRAMES);
		GameObject object = new GameObject(0, 0, 10, 10, explosion, GameObject.CollisionMask.NONE);
		explosion.getFrame(GameAnimation.Mode.ANIMATION_NO_LOOP, 1f);
		// The object is already active, so this does not rewind the animation.
		object.setActive(true);
		assertTrue(explosion.isAnimationEnd());

		object.setActive(false);
		object.setActive(true);
		assertFalse(explosion.isAnimationEnd());
		assertSame(FRAMES[0], explosion.getFrame(GameAnimation.Mode.ANIMATION_NO_LOOP, 0.01f));
	}
}
