/*
 * Framework game view that opens on the menu screen.
 */
package com.game.hidewings;

import com.game.framework.gl.GameScreen;
import com.game.framework.gl.GameView;
import com.game.hidewings.screens.PhGameMenuScreen;

public class PhGameView extends GameView {
	public PhGameView(Object monitor) {
		super(monitor);
	}

	@Override
	protected GameScreen getStartScreen() {
		// Builds the menu from the inherited game and GL fields plus the static HideWings context.
		return new PhGameMenuScreen(game, HideWings.context, gl10);
	}
}
