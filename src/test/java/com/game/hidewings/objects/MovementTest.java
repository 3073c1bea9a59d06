/*
 * Updates each game object on its own, with null images, and checks where its update moves it over
 * time and when it turns inactive or is parked off screen. Positions are in world coordinates with
 * y up, as the expected values show.
 */
package com.game.hidewings.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.framework.GameController.Direction;
import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.GameObject.CollisionMask;

import org.junit.Test;

/** The paths of the ship, the shots, the enemies and the monster. */
public class MovementTest {

	@Test
	public void theShipStopsShortOfItsLimits() {
		PhSpaceShip ship = new PhSpaceShip(240, 400, 85, 85, (GameAnimation) null,
				CollisionMask.RECTANGLE);
		for (int i = 0; i < 100; i++) {
			ship.update(0.05f, Direction.RIGHT);
		}
		// 100 steps of 0.05 s are more than enough to reach each limit, so from 240 the ship stops
		// at 390 on the right, 90 on the left, 590 up and 290 down.
		assertEquals(390, ship.getX(), 0.01);
		for (int i = 0; i < 100; i++) {
			ship.update(0.05f, Direction.LEFT);
		}
		assertEquals(90, ship.getX(), 0.01);
		for (int i = 0; i < 100; i++) {
			ship.update(0.05f, Direction.UP);
		}
		assertEquals(590, ship.getY(), 0.01);
		for (int i = 0; i < 100; i++) {
			ship.update(0.05f, Direction.DOWN);
		}
		assertEquals(290, ship.getY(), 0.01);

		ship.update(0.05f, Direction.STAND);
		assertEquals(290, ship.getY(), 0.01);
	}

	@Test
	public void thePlayersShotFliesUpAndIsParkedPastTheTop() {
		PhSpaceShipFire shot = new PhSpaceShipFire(240, 700, 64, 64, (GameImage) null,
				CollisionMask.RECTANGLE);
		// From 700, one step of 0.1 s reaches 790, which is 900 per second; the next step passes
		// the top, so the shot turns inactive and is parked at (0, 900).
		shot.update(0.1f);
		assertEquals(790, shot.getY(), 0.01);
		assertTrue(shot.isActive());
		shot.update(0.1f);
		assertFalse(shot.isActive());
		assertEquals(0, shot.getX(), 0);
		assertEquals(900, shot.getY(), 0);
	}

	@Test
	public void theMonstersShotFallsAndIsParkedBelowTheBottom() {
		PhMonsterFire shot = new PhMonsterFire(240, 30, 64, 84, (GameImage) null,
				CollisionMask.RECTANGLE);
		// From 30, one step of 0.05 s falls 20, which is 400 per second; the next step would go
		// below zero, so the shot is parked at 900.
		shot.update(0.05f);
		assertEquals(10, shot.getY(), 0.01);
		shot.update(0.05f);
		assertFalse(shot.isActive());
		assertEquals(900, shot.getY(), 0);
	}

	@Test
	public void enemiesFallStraightOrOnAWaveAndLeaveAtTheBottom() {
		PhEnemyShip linear = new PhEnemyShip(100, 100, 100, 55, (GameImage) null,
				CollisionMask.RECTANGLE);
		linear.setVelocity(200);
		// At velocity 200, a 0.25 s step moves 50 down without changing x; 0.5 s more take it
		// below the bottom and it turns inactive.
		linear.update(0.25f);
		assertEquals(100, linear.getX(), 0);
		assertEquals(50, linear.getY(), 0.01);
		linear.update(0.5f);
		assertFalse(linear.isActive());

		PhEnemyShip wave = new PhEnemyShip(100, 600, 100, 55, (GameImage) null,
				CollisionMask.RECTANGLE);
		// A wave enemy falling from 600 keeps x within 50 to 450 on every one of 45 steps of 0.1
		// s, and is inactive after them.
		wave.setMode(PhEnemyShip.Mode.WAVE);
		for (int i = 0; i < 45; i++) {
			wave.update(0.1f);
			assertTrue(wave.getX() >= 50 && wave.getX() <= 450);
		}
		assertFalse(wave.isActive());

		PhMeteor meteor = new PhMeteor(100, 10, 63, 63, null, CollisionMask.CIRCLE);
		meteor.update(0.1f);
		assertFalse(meteor.isActive());
	}

	@Test
	public void anEnemyShotFollowsTheLineToWhereTheShipWas() {
		PhEnemyShipFire shot = new PhEnemyShipFire(900, 900, 17, 17, (GameAnimation) null,
				CollisionMask.CIRCLE);
		shot.setActive(false);
		shot.setX(100);
		shot.setY(700);
		shot.setX2(200);
		shot.setY2(500);
		shot.setActive(true);
		// After 0.5 s the shot is at (150, 600), the midpoint of (100, 700) to (200, 500).
		shot.update(0.5f);
		assertEquals(150, shot.getX(), 0.01);
		assertEquals(600, shot.getY(), 0.01);

		// Moved to x 300 and reactivated with the same target, the shot reaches 250 in 0.5 s,
		// halfway to 200, so the line is taken from the new start.
		shot.setX(300);
		shot.setActive(true);
		shot.update(0.5f);
		assertEquals(250, shot.getX(), 0.01);
	}

	@Test
	public void theMonsterComesDownThenTurnsAtTheSides() {
		PhMonster monster = new PhMonster(240, 1200, 250, 248, null, CollisionMask.RECTANGLE);
		for (int i = 0; i < 40; i++) {
			monster.update(0.1f);
		}
		// The monster falls from 1200 and stops at 675, which is 800 minus 125. It then swings
		// sideways between 125 and 355 (480 minus 125), give or take one step; 125 is half its
		// width of 250, and its height stays the same.
		assertEquals(800 - 125, monster.getY(), 0.01);
		float left = 480;
		float right = 0;
		for (int i = 0; i < 100; i++) {
			monster.update(0.05f);
			left = Math.min(left, monster.getX());
			right = Math.max(right, monster.getX());
		}
		assertTrue(left <= 125 && left > 125 - 8);
		assertTrue(right >= 355 && right < 355 + 8);
		assertEquals(800 - 125, monster.getY(), 0.01);
	}
}
