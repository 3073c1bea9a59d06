package com.game.framework.events;

/**
 * Five independent one-shot timers held in static state shared program-wide. Nothing fires unless
 * the matching check method is called repeatedly. Timing follows the system wall clock.
 */
public class Timer {

	private static long timeout1;
	private static long timeout1Start;
	private static long timeout2;
	private static long timeout2Start;
	private static long timeout3;
	private static long timeout3Start;
	private static long timeout4;
	private static long timeout4Start;
	private static long timeout5;
	private static long timeout5Start;

	/**
	 * Call this function to start a new timer (1). Starts time in milliseconds
	 * until function call.
	 */
	public static void startTimer1(long timeout) {
		// Restarting replaces any pending timeout. A timeout of 0 means not running and never
		// fires.
		timeout1 = timeout;
		timeout1Start = System.currentTimeMillis();
	}

	/** Call this method to check if timer becomes 0 */
	public static void checkTimer1(Action action) {
		// Fires once when the elapsed time reaches the timeout, then clears it. The clear runs
		// after the action, so restarting this same timer inside the action is undone. A negative
		// timeout fires on the first check.
		if (timeout1 != 0
				&& System.currentTimeMillis() - timeout1Start >= timeout1) {
			action.execute();
			timeout1 = 0;
		}
	}

	/**
	 * Call this function to start a new timer (2). Starts time in milliseconds
	 * until function call.
	 */
	public static void startTimer2(long timeout) {
		// Same rules as timer 1.
		timeout2 = timeout;
		timeout2Start = System.currentTimeMillis();
	}

	/** Call this method to check if timer becomes 0 */
	public static void checkTimer2(Action action) {
		if (timeout2 != 0
				&& System.currentTimeMillis() - timeout2Start >= timeout2) {
			action.execute();
			timeout2 = 0;
		}
	}

	/**
	 * Call this function to start a new timer (3). Starts time in milliseconds
	 * until function call.
	 */
	public static void startTimer3(long timeout) {
		timeout3 = timeout;
		timeout3Start = System.currentTimeMillis();
	}

	/** Call this method to check if timer becomes 0 */
	public static void checkTimer3(Action action) {
		if (timeout3 != 0
				&& System.currentTimeMillis() - timeout3Start >= timeout3) {
			action.execute();
			timeout3 = 0;
		}
	}

	/**
	 * Call this function to start a new timer (4). Starts time in milliseconds
	 * until function call.
	 */
	public static void startTimer4(long timeout) {
		timeout4 = timeout;
		timeout4Start = System.currentTimeMillis();
	}

	/** Call this method to check if timer becomes 0 */
	public static void checkTimer4(Action action) {
		if (timeout4 != 0
				&& System.currentTimeMillis() - timeout4Start >= timeout4) {
			action.execute();
			timeout4 = 0;
		}
	}

	/**
	 * Call this function to start a new timer (5). Starts time in milliseconds
	 * until function call.
	 */
	public static void startTimer5(long timeout) {
		timeout5 = timeout;
		timeout5Start = System.currentTimeMillis();
	}

	/** Call this method to check if timer becomes 0 */
	public static void checkTimer5(Action action) {
		if (timeout5 != 0
				&& System.currentTimeMillis() - timeout5Start >= timeout5) {
			action.execute();
			timeout5 = 0;
		}
	}

}
