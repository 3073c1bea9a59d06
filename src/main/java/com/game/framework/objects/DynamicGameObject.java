/*
 * A GameObject that also moves, built from either one image or an animation. Each subclass decides
 * in update how deltaTime, the seconds since the last frame, changes it.
 */
package com.game.framework.objects;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;

/**
 * A game object that moves: each frame its update(deltaTime) moves it.
 */
public abstract class DynamicGameObject extends GameObject {

	public DynamicGameObject(float x, float y, int width, int height, GameImage gameImage,
			CollisionMask collisionMask) {
		super(x, y, width, height, gameImage, collisionMask);
	}

	public DynamicGameObject(float x, float y, int width, int height,
			GameAnimation gameImageAnimation, CollisionMask collisionMask) {
		super(x, y, width, height, gameImageAnimation, collisionMask);
	}

	/**
	 * Called once per frame with the time GameView measured between frames.
	 */
	public abstract void update(float deltaTime);
}
