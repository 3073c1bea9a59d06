package com.game.hidewings.objects;

import com.game.framework.gl.GameImage;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

/**
 * Represents a mine in the game
 *
 */
public class PhMine extends DynamicGameObject {
    // The Velocity to move the mine on the screen
    private float velocity = 150;
    // Limit for the mine to be active
    private final float DOWN_SCREEN_LIMIT = 0;

    /**
     * Creates a mine
     *
     * @param positionX
     * @param positionY
     * @param width
     * @param height
     * @param gameImage
     * @param collisionMask
     */
    public PhMine(int positionX, int positionY, int width, int height, GameImage gameImage, GameObject.CollisionMask collisionMask) {
        super(positionX, positionY, width, height, gameImage, collisionMask);
    }


    /**
     * Update the state of the mine
     * @param deltaTime
     */
    @Override
    public void update(float deltaTime){
        if(active){
            // Falls at velocity units per second, 150 by default; for example, a deltaTime of 0.02
            // moves it 3 units.
            y = getY() - velocity *deltaTime;
            setY(y);
            // The mine is deactivated once y drops below 0 and is left at that position.
            if(y<DOWN_SCREEN_LIMIT){
                active = false;
            }
        }
    }

    public float getVelocity() {
        return velocity;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }
}
