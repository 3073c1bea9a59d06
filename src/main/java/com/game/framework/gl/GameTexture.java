package com.game.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.game.framework.Game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * One image of the app's assets as an OpenGL texture.
 */
class GameTexture {

	// The GL of the surface now shown; GameView sets it for every new surface.
	static GL10 gl;

	private int id;

	/** Loads the file and leaves its texture bound. */
	void load(String file) {
		Bitmap bitmap;
		try (InputStream in = Game.getContext().getAssets().open(file)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("Texture:Cannot load " + file, e);
		}
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		id = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	void bind() {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
	}

	void release() {
		if (id != 0) {
			gl.glDeleteTextures(1, new int[] { id }, 0);
			id = 0;
		}
	}
}
