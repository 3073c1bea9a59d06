/*
 * Passes the context and activity name unchanged to the framework Game.
 */
package com.game.hidewings;

import android.content.Context;

import com.game.framework.Game;

public class PhGame extends Game {
	protected PhGame(Context context, String activityName) {
		super(context, activityName);
	}
}
