/*
 * Keeps one static SoundPool of up to four streams and a map from the app's sound numbers to pool
 * ids. initSounds must run before loadSounds and playSound, because both use the fields it sets.
 */
package com.qualenex.rollingstory.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.qualenex.rollingstory.R;

/**
 * Plays the app's short sounds through one SoundPool. Sound 3 is the click.
 */
public class SoundManager {

	private static SoundManager instance;
	private static SoundPool soundPool;
	private static SparseIntArray soundPoolMap;
	private static Context context;

	private SoundManager() {
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static void initSounds(Context theContext) {
		context = theContext;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new SparseIntArray();
	}

	public static void loadSounds() {
		soundPoolMap.put(3, soundPool.load(context, R.raw.click, 1));
	}

	public static void playSound(int index, float speed) {
		// An index that was never loaded maps to 0, which load never returns, so nothing plays.
		// Both volumes are full and loop 0 means the sound plays once.
		soundPool.play(soundPoolMap.get(index), 1f, 1f, 1, 0, speed);
	}
}
