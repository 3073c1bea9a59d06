/*
 * Checks the static timer slots in Timer: a check before the time is up does nothing, the first
 * check after it runs the callback once, and a slot started with zero never runs it.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;

import com.game.framework.events.Timer;

import org.junit.Test;

public class TimerTest {

	private int fired;

	@Test
	public void aTimerFiresOnceWhenItsTimeIsUp() throws InterruptedException {
		Timer.startTimer4(50);
		Timer.checkTimer4(() -> fired++);
		assertEquals(0, fired);

		Thread.sleep(80);
		Timer.checkTimer4(() -> fired++);
		Timer.checkTimer4(() -> fired++);
		assertEquals(1, fired);
	}

	@Test
	public void aTimerOfZeroNeverFires() throws InterruptedException {
		Timer.startTimer5(0);
		Thread.sleep(5);
		Timer.checkTimer5(() -> fired++);
		assertEquals(0, fired);
	}
}
