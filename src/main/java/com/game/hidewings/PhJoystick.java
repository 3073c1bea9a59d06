package com.game.hidewings;

import com.game.framework.GameController;
import com.game.framework.gl.GameAtlas;
import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;

import javax.microedition.khronos.opengles.GL10;

/**
 * The pad and the fire button, below the ship's lowest place.
 */
public class PhJoystick implements GameController {

	private GL10 gl;
	private GameObject pad;
	private GameObject fireButton;
	private Direction dir;

	public PhJoystick(GL10 gl) {
		this.gl = gl;
		pad = new GameObject(100, 120, 160, 160,
				GameAtlas.getGameImage(1000, 900, 160, 160), CollisionMask.NONE);
		fireButton = new GameObject(390, 120, 120, 120,
				GameAtlas.getGameImage(1200, 900, 120, 120), CollisionMask.NONE);
		dir = Direction.STAND;
	}

	/**
	 * A touch on the pad gives the direction of its larger offset from the pad's centre. The
	 * screens clear the touch to (0, 0) every frame, so (0, 0) keeps the direction while the thumb
	 * stays down; a lifted thumb or a touch off the pad stands.
	 */
	@Override
	public Direction move(float thumbX, float thumbY, boolean actionUp) {
		if (actionUp) {
			dir = Direction.STAND;
		} else if (pad.isTouched(thumbX, thumbY)) {
			float offsetX = thumbX - pad.getX();
			float offsetY = thumbY - pad.getY();
			if (Math.abs(offsetX) > Math.abs(offsetY)) {
				dir = offsetX > 0 ? Direction.RIGHT : Direction.LEFT;
			} else {
				dir = offsetY > 0 ? Direction.UP : Direction.DOWN;
			}
		} else if (thumbX != 0 || thumbY != 0) {
			dir = Direction.STAND;
		}
		return dir;
	}

	@Override
	public boolean fire(float fireX, float fireY) {
		return fireButton.isTouched(fireX, fireY);
	}

	public void draw() {
		pad.draw(gl);
		fireButton.draw(gl);
	}
}
