/*
 * Checks that SimpleReflexAgent orders FIRE only for an enemy that has not fired yet and is within
 * the given reach of the ship, and NONE for a null enemy.
 */
package com.game.hidewings.ai;

import static org.junit.Assert.assertEquals;

import com.game.framework.gl.GameImage;
import com.game.framework.objects.GameObject.CollisionMask;
import com.game.hidewings.objects.PhEnemyShip;
import com.game.hidewings.objects.PhSpaceShip;

import org.junit.Test;

public class SimpleReflexAgentTest {

	@Test
	public void anEnemyFiresOnceAtAShipWithinReach() {
		SimpleReflexAgent agent = new SimpleReflexAgent();
		PhSpaceShip ship = new PhSpaceShip(240, 300, 85, 85, null, CollisionMask.RECTANGLE);
		PhEnemyShip enemy = new PhEnemyShip(240, 450, 100, 55, (GameImage) null,
				CollisionMask.RECTANGLE);

		// The enemy is 150 above the ship, exactly the reach, so it fires once; at 151 it does
		// not.
		assertEquals(SimpleReflexAgent.Action.FIRE, agent.activateAi(enemy, ship, 150));
		enemy.setFired(true);
		assertEquals(SimpleReflexAgent.Action.NONE, agent.activateAi(enemy, ship, 150));

		enemy.setFired(false);
		enemy.setY(451);
		assertEquals(SimpleReflexAgent.Action.NONE, agent.activateAi(enemy, ship, 150));
		assertEquals(SimpleReflexAgent.Action.NONE, agent.activateAi(null, ship, 150));
	}
}
