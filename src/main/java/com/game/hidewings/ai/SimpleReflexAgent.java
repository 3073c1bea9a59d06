/*
 * Decides whether an enemy ship should fire. A sensor turns the enemy-to-player distance and the
 * enemy's fired flag into a perception, and a fixed table maps that perception to an action.
 */
package com.game.hidewings.ai;

import com.game.hidewings.objects.PhEnemyShip;
import com.game.hidewings.objects.PhSpaceShip;

import java.util.HashMap;

public class SimpleReflexAgent {


    public enum Action {
        FIRE,
        NONE
    }

    private PhEnemyShip enemy;
    private PhSpaceShip ship;

    public enum Perception {
        PLAYER_DETECTED,
        NONE
    }

    private HashMap<Perception, Action> actuator = new HashMap<>();

    public SimpleReflexAgent() {
        actuator.put(Perception.PLAYER_DETECTED, Action.FIRE);
        actuator.put(Perception.NONE, Action.NONE);
    }

    private Perception sensor(int dis) {
        Perception result;

        if (null == enemy || null == ship) {
            result = Perception.NONE;
        } else {
            // Detection needs a distance within dis, inclusive, and an enemy that has not fired
            // yet; for example, distance 100 with dis 100 gives PLAYER_DETECTED.
            result = enemy.distanceTo(ship) <= dis && !enemy.isFired() ? Perception.PLAYER_DETECTED : Perception.NONE;
        }

        return result;
    }

    /**
     * Both ships are stored in fields before sensing because sensor reads them from there; a null
     * ship always yields NONE.
     */
    public Action activateAi(PhEnemyShip enemy, PhSpaceShip ship, int dis) {
        this.enemy = enemy;
        this.ship = ship;
        Perception perception = sensor(dis);
        return actuator.get(perception);
    }
}
