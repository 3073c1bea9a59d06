package com.game.framework.gl;

/**
 * The backgrounds: one 2048 x 2048 image, the file each screen names before taking its regions.
 */
public class GameBackgroundAtlas {

	public static String BACKGROUND_FILE = "graphics/backgrounds.jpeg";

	private static final int SIZE = 2048;
	private static final GameTexture texture = new GameTexture();

	public static GameImage getBackgroundImage(int x, int y, int width, int height) {
		return new GameImage(x, y, width, height, SIZE);
	}

	public static void setActive() {
		texture.bind();
	}

	/** Loads BACKGROUND_FILE. */
	public static void reloadBackgrounds() {
		texture.load(BACKGROUND_FILE);
	}

	public static void releaseBackgrounds() {
		texture.release();
	}
}
