/*
 * Turns asset paths into Music and Sound objects. Each Music gets its own MediaPlayer, already
 * prepared. Every Sound shares one SoundPool that plays up to twenty streams at once. An asset
 * that cannot be opened ends in a RuntimeException naming the path.
 */
package com.game.framework.sfx;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.game.framework.Game;

import java.io.IOException;

/**
 * Makes music and sounds from the app's assets.
 */
public class MusicSfxLoader {

	private static final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(20).build();

	/** A Music on that asset, ready to play. */
	public static Music newMusic(String assetPath) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try (AssetFileDescriptor descriptor = Game.getContext().getAssets().openFd(assetPath)) {
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			// prepare runs synchronously, so the returned Music can play at once.
			mediaPlayer.prepare();
		} catch (IOException e) {
			// The player was made before the asset was opened, so it is released here rather than
			// left held by a Music that is never returned.
			mediaPlayer.release();
			throw new RuntimeException("Music:Cannot load " + assetPath, e);
		}
		return new Music(mediaPlayer);
	}

	/** A Sound loaded from that asset. */
	public static Sound newSound(String assetPath) {
		try (AssetFileDescriptor descriptor = Game.getContext().getAssets().openFd(assetPath)) {
			return new Sound(soundPool, soundPool.load(descriptor, 1));
		} catch (IOException e) {
			throw new RuntimeException("Sound:Cannot load " + assetPath, e);
		}
	}
}
