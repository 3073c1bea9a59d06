/*
 * Moves an enemy ship each frame in one of four patterns chosen by Mode (straight or sine wave)
 * and Type (downward or rightward). It deactivates the ship once it passes the bottom edge when
 * vertical, or the right edge when horizontal. Each ship draws a random wave offset of 0–49 at
 * construction, which shifts its vertical wave path sideways. The fired flag is only stored here,
 * while distanceTo supplies the straight-line distance the reflex agent compares against its
 * range.
 */
package com.game.hidewings.objects;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.DynamicGameObject;
import com.game.framework.objects.GameObject;

import java.util.Random;

public class PhEnemyShip extends DynamicGameObject {
    private float velocity = 150;
    private final float DOWN_SCREEN_LIMIT = 0;
    private final float RIGHT_SCREEN_LIMIT = 480;
    private Random random;
    private boolean fired;
    private Mode mode;
    private Type type;
    /**
     * Random 0–49 from nextInt(50), added to x in vertical wave mode, so it moves that ship's wave
     * right by that many units.
     */
    private int waveVar;

    public PhEnemyShip(float positionX, float positionY, int width, int height, GameAnimation gameImageAnimation, GameObject.CollisionMask collisionMask) {
        super(positionX, positionY, width, height, gameImageAnimation, collisionMask);
        random = new Random();
        fired = false;
        mode = Mode.LINEAR;
        type = Type.VERTICAL;
        waveVar = random.nextInt(50);
    }

    public PhEnemyShip(int positionX, int positionY, int width, int height, GameImage gameImage, GameObject.CollisionMask collisionMask) {
        super(positionX, positionY, width, height, gameImage, collisionMask);
        random = new Random();
        fired = false;
        mode = Mode.LINEAR;
        type = Type.VERTICAL;
        waveVar = random.nextInt(50);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void update(float deltaTime) {
        // Linear mode changes only one axis: y for vertical ships, x for horizontal ones.
        if (active && mode == Mode.LINEAR) {
            if (type == Type.VERTICAL) {
                // Falls at velocity units per second, 150 by default.
                y = getY() - velocity * deltaTime;
                setY(y);
            } else {
                x = getX() + velocity * deltaTime;
                setX(x);
            }


            // Only the axis of travel is checked: vertical ships stop below y 0, horizontal ones
            // past x 480.
            if (y < DOWN_SCREEN_LIMIT && type == Type.VERTICAL) {
                active = false;
            }
            if (x > RIGHT_SCREEN_LIMIT && type == Type.HORIZONTAL) {
                active = false;
            }


        } else if (active && mode == Mode.WAVE) {
            if (type == Type.VERTICAL) {
                y = getY() - velocity * deltaTime;
                // In vertical wave mode x is recomputed from y rather than stepped: 50 + waveVar +
                // |350·sin(y/200)|, with y taken as the previous y minus deltaTime. It therefore
                // stays between 50+waveVar and 400+waveVar; for example, waveVar 0 and y 314 give
                // about 50 + 350 = 400.
                x = waveVar + 50 + Math.abs(350 * (float) Math.sin((getY() - deltaTime) / 200.0f));
            } else {
                x = getX() + velocity * deltaTime;
                // Horizontal wave mode uses the same idea on the other axis: y = 500 +
                // |200·sin(x/200)|, which keeps y between 500 and 700.
                y = 500 + Math.abs((float) Math.sin((getX() - deltaTime) / 200.0f) * 200);
            }


            setY(y);
            setX(x);


            if (y < DOWN_SCREEN_LIMIT && type == Type.VERTICAL) {
                active = false;
            }
            if (x > RIGHT_SCREEN_LIMIT && type == Type.HORIZONTAL) {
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

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isFired() {
        return fired;
    }

    public void setFired(boolean fired) {
        this.fired = fired;
    }

    /**
     * Euclidean distance from this ship's x and y fields to the other object's getX/getY; for
     * example, offsets of 30 and 40 give 50.
     */
    public float distanceTo(GameObject gameObject) {
        return (float) Math.sqrt((x - gameObject.getX()) * (x - gameObject.getX()) + (y - gameObject.getY()) * (y - gameObject.getY()));
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Mode {
        LINEAR,
        WAVE
    }

    public enum Type {
        VERTICAL,
        HORIZONTAL,
    }
}
