package com.game.hidewings.objects;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

/**
 * Represents the player space ship fires in the game
 *
 */
public class PhSpaceShipFire extends DynamicGameObject {
    // The velocity for the fire to move through the screen
    private final float VELOCITY = 900;
    // Upper limit for the fire to be active
    private final float UP_SCREEN_LIMIT = 800;

    /**
     * Initialize the fire
     *
     * @param positionX
     * @param positionY
     * @param width
     * @param height
     * @param gameImageAnimation
     * @param collisionMask
     */
    public PhSpaceShipFire(int positionX, int positionY, int width, int height, GameAnimation gameImageAnimation, GameObject.CollisionMask collisionMask) {
        super(positionX, positionY, width, height, gameImageAnimation, collisionMask);
    }
    /**
     * Initialize the fire
     *
     * @param positionX
     * @param positionY
     * @param width
     * @param height
     * @param gameImage
     * @param collisionMask
     */
    public PhSpaceShipFire(int positionX, int positionY, int width, int height, GameImage gameImage, GameObject.CollisionMask collisionMask) {
        super(positionX, positionY, width, height, gameImage, collisionMask);
    }

    /**
     * Update the position and state of the fire shot
     * @param deltaTime
     */
    @Override
    public void update(float deltaTime){
        if(active){
            // Moves upward at 900 units per second.
            y = getY() + VELOCITY *deltaTime;
            setY(y);
            // The shot is deactivated only when y exceeds 800 by more than its height; for
            // example, a height of 20 needs y above 820.
            if(y-getHeight()>UP_SCREEN_LIMIT){
                active=false;
                // The spent shot is parked at (0, 900) until it is reused.
                setX(0f);
                setY(900f);
            }
        }
    }
}
