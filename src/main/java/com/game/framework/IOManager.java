package com.game.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's private storage. A file that is not there yet is an IOException.
 */
public class IOManager {

	public static InputStream openRFile(String name) throws IOException {
		return Game.getContext().openFileInput(name);
	}

	/** Writes the file anew. */
	public static OutputStream openWFile(String name) throws IOException {
		return Game.getContext().openFileOutput(name, Context.MODE_PRIVATE);
	}
}
