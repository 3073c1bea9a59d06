package com.game.framework.gl;

/**
 * One region of an atlas as texture coordinates: (u1, v1) its top-left corner, (u2, v2) its
 * bottom-right one, the image's rows counted downward as in the file.
 */
public class GameImage {

	public final float u1, v1, u2, v2;

	public GameImage(int x, int y, int width, int height, int atlasSize) {
		u1 = (float) x / atlasSize;
		v1 = (float) y / atlasSize;
		u2 = (float) (x + width) / atlasSize;
		v2 = (float) (y + height) / atlasSize;
	}
}
