package com.game.framework.gl;

/**
 * The sprites: one 2048 x 2048 image. Regions can be taken before the texture is loaded.
 */
public class GameAtlas {

	private static final String FILE = "graphics/atlas.png";
	private static final int SIZE = 2048;
	private static final GameTexture texture = new GameTexture();

	public static GameImage getGameImage(int x, int y, int width, int height) {
		return new GameImage(x, y, width, height, SIZE);
	}

	/**
	 * Rows of frames: row i starts at (x, y + i * height) and holds framesPerRow[i] frames of
	 * width x height side by side.
	 */
	public static GameImage[] getGameAnimation(int x, int y, int width, int height,
			int[] framesPerRow) {
		int total = 0;
		for (int count : framesPerRow) {
			total += count;
		}
		GameImage[] frames = new GameImage[total];
		int frame = 0;
		for (int row = 0; row < framesPerRow.length; row++) {
			for (int column = 0; column < framesPerRow[row]; column++) {
				frames[frame++] = getGameImage(x + column * width, y + row * height, width,
						height);
			}
		}
		return frames;
	}

	/** Binds the atlas' texture for the objects drawn next. */
	public static void setActive() {
		texture.bind();
	}

	/** Loads the texture, after a change of screen or for a new GL context. */
	public static void reloadAtlas() {
		texture.load(FILE);
	}

	public static void releaseAtlas() {
		texture.release();
	}
}
