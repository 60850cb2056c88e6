/*
 * Static sound facade around one shared SoundPool. resetAllSound must run first: it reads the
 * sound preference, builds the pool and stores each loaded sample's id in the public fields. Those
 * ids are what callers pass to playSoundInPool, which plays only while the sound flag is set.
 * setSoundOn persists the preference and updates the flag, and destroy releases the pool.
 */
package com.jalvorio.android.resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalvorio.android.breakit.DAO;
import com.jalvorio.android.breakit.R;

public class MySoundPlayer {
	public static int fire_snd;
	public static int button_snd;
	public static int over_100_snd;
	public static int over_150_snd;
	public static int applause_snd;
	public static int explosion_snd;

	/**
	 * Stays null until resetAllSound runs, and again after destroy.
	 */
	private static SoundPool sounds = null;

	/**
	 * Starts false, so play calls made before resetAllSound do nothing rather than touch the null
	 * pool.
	 */
	private static boolean sound = false;

	public static void resetAllSound(Context mContext) {
		try {
			sound = DAO.getInstance(mContext).getBoolean(DAO.PREF_SOUND, true);
			// The pool allows up to five samples to play at once.
			sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			fire_snd = sounds.load(mContext, R.raw.fire_sound, 1);
			button_snd = sounds.load(mContext, R.raw.button_sound, 1);
			over_100_snd = sounds.load(mContext, R.raw.pass_100, 1);
			over_150_snd = sounds.load(mContext, R.raw.pass_150, 1);
			applause_snd = sounds.load(mContext, R.raw.applause, 1);
			explosion_snd = sounds.load(mContext, R.raw.explosion_sound, 1);
		} catch (Exception e) {
			System.out.println(e.getMessage() + "");		
		}
	}

	public static void playSoundInPool(int sndIdx, float volume) {
		if (sound) {
			try {
				// Priority 1, no looping (0) and normal playback rate (1f).
				sounds.play(sndIdx, volume, volume, 1, 0, 1f);
			} catch (Exception e) {
				System.out.println("Play sound fail");
			}
		}
	}

	public static void playSoundInPool(int sndIdx) {
		if (sound) {
			try {
				// Same as the volume overload but always at full volume on both channels.
				sounds.play(sndIdx, 1, 1, 1, 0, 1f);
			} catch (Exception e) {
				System.out.println("Play sound fail");
			}
		}
	}

	public static void setSoundOn(boolean isOn) {
		DAO.getInstance().setSoundOn(isOn);
		sound = isOn;
	}

	public static void destroy() {
		if (sounds != null) {
			sounds.release();
			sounds = null;
		}
		System.out.println("SoundPlayer destroyed");
	}

}
