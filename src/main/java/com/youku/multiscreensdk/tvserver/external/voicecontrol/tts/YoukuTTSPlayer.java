/*
 * Wraps one lazily created OnlineTTS engine that speaks text. The constructor configures the
 * engine once. If that fails, the error is only printed and the engine stays null, so later play
 * and stop calls do nothing. The engine's callbacks are only logged.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.tts;

import cn.gardario.tts.online.basic.OnlineTTS;
import cn.gardario.tts.online.basic.TTSPlayerListener;
import cn.gardario.common.USCError;

import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.utils.log.LogManager;

public class YoukuTTSPlayer {

	private static final String TAG = "YoukuTTSPlayer";
	private static YoukuTTSPlayer ttsPlayer = null;

	private OnlineTTS mTTSPlayer = null;

	private YoukuTTSPlayer() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static YoukuTTSPlayer getInstance() {
		if (ttsPlayer == null) {
			synchronized (YoukuTTSPlayer.class) {
				if (ttsPlayer == null) {
					ttsPlayer = new YoukuTTSPlayer();
				}
			}
		}
		return ttsPlayer;
	}

	private void init() throws Exception {
		LogManager.d(TAG, "init");
		// 请添加你的appKey
		mTTSPlayer = OnlineTTS.getInstance(MultiScreenSDKContext.getGlobalContext(),
				"YOUR_APP_KEY");
		// mListener is declared further down, but as a field initializer it is assigned before the
		// constructor body calls init. The listener passed here is therefore never null.
		mTTSPlayer.setTTSListener(mListener);
		mTTSPlayer.setStreamType(1);
		mTTSPlayer.setOption(10, false);
	}

	public void play(String text) {
		LogManager.d(TAG, "play text : " + text);
		try {
			if (mTTSPlayer != null) {
				// Engine exceptions are printed and swallowed, so callers get no sign that speech
				// failed.
				mTTSPlayer.play(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		LogManager.d(TAG, "stopTTS");
		try {
			if (mTTSPlayer != null) {
				mTTSPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TTSPlayerListener mListener = new TTSPlayerListener() {

		@Override
		public void onPlayBegin() {
			LogManager.d(TAG, "onPlayBegin");
		}

		@Override
		public void onPlayEnd() {
			LogManager.d(TAG, "onPlayEnd");
		}

		@Override
		public void onBuffer() {
			LogManager.d(TAG, "onBuffer");
		}

		@Override
		public void onEnd(USCError error) {
			LogManager.d(TAG, "onEnd");
		}

	};
}
