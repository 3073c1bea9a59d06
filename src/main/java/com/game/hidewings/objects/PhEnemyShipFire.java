/*
 * Moves an enemy shot along the straight line from its start (x1, y1) toward a target (x2, y2),
 * deactivating it outside y 0–800 or outside the inset x limits. The horizontal step direction,
 * sign, is fixed in setActive by comparing target x with current x, so setActive must run after
 * the position and target are set. Overridden setX/setY also move the line's start.
 */
package com.game.hidewings.objects;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

public class PhEnemyShipFire extends DynamicGameObject {
	private final float VELOCITY = 100;
	private final float UP_SCREEN_LIMIT = 800;
	private final float DOWN_SCREEN_LIMIT = 0;
	private final float RIGHT_SCREEN_LIMIT;
	private final float LEFT_SCREEN_LIMIT;
	private float x1, y1, x2, y2;
	private long sign;

	public PhEnemyShipFire(float positionX, float positionY, int width, int height,
						   float playerX, float playerY, GameImage gameImage, GameObject.CollisionMask collisionMask) {
		super(positionX, positionY, width, height, gameImage, collisionMask);
		// The x limits are inset by one full shot width from each side of the 480-wide field.
		RIGHT_SCREEN_LIMIT = 480 - width;
		LEFT_SCREEN_LIMIT = width;
		x1 = positionX;
		y1 = positionY;
		x2 = playerX;
		y2 = playerY;

	}

	/**
	 * This constructor leaves the target at 0,0 until setX2/setY2 are called.
	 */
	public PhEnemyShipFire(float positionX, float positionY, int width, int height, GameAnimation gameImageAnimation, GameObject.CollisionMask collisionMask) {
		super(positionX, positionY, width, height, gameImageAnimation, collisionMask);
		RIGHT_SCREEN_LIMIT = 480 - width;
		LEFT_SCREEN_LIMIT = width;
		x1 = positionX;
		y1 = positionY;


	}


	@Override
	public void update(float deltaTime) {
		if (active) {
			// Move along the line from the start point (x1, y1) to the target (x2, y2)
			if (x2 == x1) {
				// A target straight below or above: the line is vertical, so only y moves.
				y += (y2 < y1 ? -VELOCITY : VELOCITY) * deltaTime;
			} else {
				// x advances 100 units per second toward the target and y is solved from the line;
				// for example, start (100,700), target (200,500) and x 110 give y 680.
				x += sign * VELOCITY * deltaTime;
				y = y1 + ((x - x1) / (x2 - x1)) * (y2 - y1);
			}
			// The super setters are used so the line's start point stays fixed between frames.
			super.setY(y);
			super.setX(x);

			if (y < DOWN_SCREEN_LIMIT || y > UP_SCREEN_LIMIT)
				active = false;

			if (x < LEFT_SCREEN_LIMIT || x > RIGHT_SCREEN_LIMIT)
				active = false;
		}
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		x1 = x;
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		y1 = y;
	}

	public float getX2() {
		return x2;
	}

	public void setX2(float x2) {
		this.x2 = x2;
	}

	public float getY2() {
		return y2;
	}

	public void setY2(float y2) {
		this.y2 = y2;
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// -1 when the target lies left of the current x, otherwise 1.
		sign = x2 < x ? -1 : 1;
	}

}
