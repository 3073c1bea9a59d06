package com.game.hidewings.objects;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

/**
 * Represents the monster fires in the game
 *
 */
public class PhMonsterFire extends DynamicGameObject {
    // The velocity for the fire to move through the screen
    private final float VELOCITY = 400;
    // Upper limit of the screen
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
    public PhMonsterFire(int positionX, int positionY, int width, int height, GameAnimation gameImageAnimation, GameObject.CollisionMask collisionMask) {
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
    public PhMonsterFire(int positionX, int positionY, int width, int height, GameImage gameImage, GameObject.CollisionMask collisionMask) {
        super(positionX, positionY, width, height, gameImage, collisionMask);
    }

    /**
     * Update the position and state of the fire shot
     * @param deltaTime
     */
    @Override
    public void update(float deltaTime){
        if(active){
            // Moves downward at 400 units per second.
            y = getY() - VELOCITY *deltaTime;
            setY(y);
            // Once past the bottom, the shot is deactivated and parked at (0, 900), beyond the 800
            // upper limit, until it is reused.
            if(y<0){
                active=false;
                setX(0f);
                setY(900f);
            }
        }
    }
}
