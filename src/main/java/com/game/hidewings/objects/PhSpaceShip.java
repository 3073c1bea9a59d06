package com.game.hidewings.objects;

import com.game.framework.GameController;
import com.game.framework.gl.GameAnimation;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

/**
 * Represents the player space ship in the game
 *
 */
public class PhSpaceShip extends DynamicGameObject {
	// The velocity of the Space ship
	private final float VELOCITY = 200;
	// Upper limit of the space ship on the screen
	private final float UP_SCREEN_LIMIT = 600;
	// Down limit of the space ship on the screen
	private final float DOWN_SCREEN_LIMIT = 280;
	// Limit right free space on screen
	private final float RIGHT_SCREEN_LIMIT;
	// Limit left free space on screen
	private final float LEFT_SCREEN_LIMIT;
	// Protector boolean status for treat space ship invulnerability feature
	private boolean invulnerability;
	// Direction of the space ship in the screen to know where it has to move to
	private GameController.Direction dir;

	/**
	 * Create the space ship
	 *
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 * @param gameImageAnimation
	 * @param collisionMask
	 */
	public PhSpaceShip(int positionX, int positionY, int width, int height, GameAnimation gameImageAnimation, GameObject.CollisionMask collisionMask) {
		super(positionX, positionY, width, height, gameImageAnimation, collisionMask);
		invulnerability = false;
		// Horizontal moves are kept one width inside 0 and 480.
		RIGHT_SCREEN_LIMIT = 480 - width;
		LEFT_SCREEN_LIMIT = width;
	}

	/**
	 * Extend the standard update operation with the direction that must move the space ship
	 *
	 * @param deltaTime Time between two frames
	 * @param dir Direction to move the space ship
	 */
	public void update(float deltaTime, GameController.Direction dir) {
		// The direction is stored first, because the one-argument update reads it.
		this.dir = dir;
		update(deltaTime);
	}

	/**
	 * Update the position of the space ship according to the current direction
	 *
	 * @param deltaTime Time between two frames
	 */
	@Override
	public void update(float deltaTime) {
		if(active){
			// A switch on a null dir throws NullPointerException, so an active ship needs setDir
			// or the two-argument update before its first update.
			switch (dir){
				case UP:
					float y_up = getY() + VELOCITY * deltaTime;
					// A step that would cross a limit is dropped entirely, so the ship stops
					// short; for example, y at 595 with a step of 10 stays at 595.
					if (y_up <UP_SCREEN_LIMIT) setY(y_up);
					break;
				case DOWN:
					float y_down = getY() - VELOCITY * deltaTime;
					// Vertical position stays strictly between 280 and 600.
					if (y_down > DOWN_SCREEN_LIMIT) setY(y_down);
					break;
				case LEFT:
					float x_left = getX() - VELOCITY * deltaTime;
					if (x_left > LEFT_SCREEN_LIMIT) setX(x_left);
					break;
				case RIGHT:
					float x_right = getX() + VELOCITY * deltaTime;
					if (x_right < RIGHT_SCREEN_LIMIT) setX(x_right);
					break;
				default:
					break;
			}
		}

	}

	public GameController.Direction getDir() {
		return dir;
	}

	public void setDir(GameController.Direction dir) {
		this.dir = dir;
	}

	public boolean isInvulnerability() {
		return invulnerability;
	}

	public void setInvulnerability(boolean invulnerability) {
		this.invulnerability = invulnerability;
	}
}
