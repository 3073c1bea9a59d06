/*
 * Moves a monster side to side between half-width insets of a 480-wide field. While its y is above
 * 800 minus half its height plus one, it also descends at the same speed. It holds a life count,
 * 50 at start, for callers to read and set.
 */
package com.game.hidewings.objects;

import com.game.framework.gl.GameImage;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

/**
 * Represents the monster in the game
 *
 */
public class PhMonster extends DynamicGameObject {
	
	private float velocity;
	private final float RIGHT_SCREEN_LIMIT;
	private final float LEFT_SCREEN_LIMIT;
	private boolean fired;
	private long sign;
	private int dir;
	private int life;
	
	public PhMonster(float positionX, float positionY, int width, int height, GameImage gameImage, GameObject.CollisionMask collisionMask) {
		super(positionX, positionY, width, height, gameImage, collisionMask);
		velocity = 150;
		fired = false;
		sign = 1;
		life = 50;
		dir=1;
		RIGHT_SCREEN_LIMIT = 480 - width/2;
		LEFT_SCREEN_LIMIT = width/2;
	}

	@Override
	public void update(float deltaTime){
		if (active) {
			x += sign * velocity * deltaTime;

            // Descend until fully inside the top of the screen
            if (y > 800-(height/2+1)) {
                y -= velocity * deltaTime;
                super.setY(y);
            }

            super.setX(x);

			// dir records the current heading, so sign flips only once per wall; without it, a
			// monster still past a limit on the next frame would flip again and jitter in place.
			if(x>=RIGHT_SCREEN_LIMIT && dir==1){
				sign = -sign;
				dir = -1;
			}else if(x<=LEFT_SCREEN_LIMIT && dir==-1){
				sign = -sign;
				dir = 1;
			}


		}
	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}
}
