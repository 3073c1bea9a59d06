package com.game.hidewings;

import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameImage;
import com.game.framework.objects.GameObject;
import com.game.framework.objects.GameObject.CollisionMask;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text from glyphs in the atlas: the digits and A to Z, each GLYPH_WIDTH x GLYPH_HEIGHT, side by
 * side from (700, 1800). Other characters, such as the space, only take their place.
 */
public class PhGameFont {

	private static final String GLYPHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int GLYPH_WIDTH = 22;
	private static final int GLYPH_HEIGHT = 32;

	private GameImage[] glyphImages = new GameImage[GLYPHS.length()];
	private GameObject glyph;

	public PhGameFont() {
		for (int i = 0; i < glyphImages.length; i++) {
			glyphImages[i] = GameAtlas.getGameImage(700 + i * GLYPH_WIDTH, 1800, GLYPH_WIDTH,
					GLYPH_HEIGHT);
		}
		glyph = new GameObject(0, 0, GLYPH_WIDTH, GLYPH_HEIGHT, glyphImages[0],
				CollisionMask.NONE);
	}

	/** Draws the text left to right, its first glyph's left edge at x and the glyphs' middle at y. */
	public void drawText(CharSequence text, float x, float y, GL10 gl) {
		for (int i = 0; i < text.length(); i++) {
			int index = GLYPHS.indexOf(text.charAt(i));
			if (index >= 0) {
				glyph.setGameImage(glyphImages[index]);
				glyph.setX(x + i * GLYPH_WIDTH + GLYPH_WIDTH / 2);
				glyph.setY(y);
				glyph.draw(gl);
			}
		}
	}
}
