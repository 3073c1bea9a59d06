package com.game.framework.sfx;

import android.media.SoundPool;

/**
 * A short sound held in memory by Android's SoundPool.
 */
public class Sound {

	private final SoundPool soundPool;
	private final int soundId;

	Sound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	/** Plays the sound once at this volume, from 0 to 1. */
	public void play(float volume) {
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}

	public void dispose() {
		soundPool.unload(soundId);
	}
}
