/*
 * Plays short sound effects through one shared SoundPool that allows a single stream at a time.
 * Callers first register each resource under their own key with loadSound, then play it by that
 * key. play looks up the pool's sample id and uses the current alarm-stream volume for both
 * channels.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundPlayer {
	private static SoundPlayer instance;

	int volume;// 当前音量
	private Context context;// 上下文活动
	private SoundPool soundPool;// 声音池
	private HashMap<Integer, Integer> soundMap;// 音效池
	private AudioManager audioManager;// 音频管理器

	private SoundPlayer(Context context) {
		this.context = context;
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);//第一个参数 允许同时播放的音频源数量
		
		soundMap = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	/**
	 * 播放声音
	 * 
	 * @param soundId
	 *            声音的编号
	 */
	public final void play(int soundId) {
		volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		// Playing a key that was never loaded makes soundMap.get return null, which throws when
		// unboxed.
		soundPool.play(soundMap.get(soundId), volume, volume, 1, 0, 1);
	}

	/**
	 * 初始化音效池
	 * 
	 * @param resId
	 *            音效资源编号
	 * @param soundId
	 *            声音的编号
	 */
	public final void loadSound(int resId, final int soundId) {
		soundMap.put(soundId, soundPool.load(context, resId, soundId));
	}
}
