package com.game.framework;

/**
 * Turns touch coordinates into a movement direction and a fire decision.
 */
public interface GameController {
	public enum Direction {
		UP, DOWN, LEFT, RIGHT, STAND
	}

	/**
	 * Moves in axis controlled by thumb
	 * 
	 * @return Direction
	 */
	public Direction move(float thumbX, float thumbY, boolean active);

	/**
	 * Firing control
	 * 
	 * @return Returns if fire button has been active recently
	 */
	public boolean fire(float fireX, float fireY);
}
