/*
 * Checks PhJoystick on its own, built with null, in world coordinates. move turns a touch into a
 * direction by its larger offset from the pad centre, and fire is true only on the fire button.
 */
package com.game.hidewings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.framework.GameController.Direction;

import org.junit.Test;

/** The pad is centred at (100, 120), the fire button at (390, 120), in world coordinates. */
public class PhJoystickTest {

	private final PhJoystick joystick = new PhJoystick(null);

	@Test
	public void thePadGivesTheDirectionOfTheLargerOffset() {
		// (170, 130) is 70 right and 10 up, so RIGHT; (90, 50) is 10 left and 70 down, so DOWN.
		assertEquals(Direction.RIGHT, joystick.move(170, 130, false));
		assertEquals(Direction.LEFT, joystick.move(30, 100, false));
		assertEquals(Direction.UP, joystick.move(110, 190, false));
		assertEquals(Direction.DOWN, joystick.move(90, 50, false));
	}

	@Test
	public void aHeldThumbKeepsItsDirectionAndALiftedOrStrayOneStands() {
		joystick.move(170, 120, false);
		// (0, 0) is off the pad, yet the held direction stays. A lift, passed as true, gives
		// STAND, and a stray touch after it stays STAND.
		assertEquals(Direction.RIGHT, joystick.move(0, 0, false));
		assertEquals(Direction.STAND, joystick.move(170, 120, true));
		assertEquals(Direction.STAND, joystick.move(0, 0, false));

		joystick.move(170, 120, false);
		// The screen centre straight after a pad touch gives STAND, unlike (0, 0) above.
		assertEquals(Direction.STAND, joystick.move(240, 400, false));
	}

	@Test
	public void onlyATouchOnTheFireButtonFires() {
		assertTrue(joystick.fire(390, 120));
		assertFalse(joystick.fire(240, 400));
		assertFalse(joystick.fire(100, 120));
	}
}
