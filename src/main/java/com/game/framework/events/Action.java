package com.game.framework.events;

/**
 * Callback passed to Timer's check methods. It runs on the thread that calls the check.
 */
public interface Action {
	/**
	 * Programmer implements code, which gets executed after specified time
	 */
	public void execute();

}
