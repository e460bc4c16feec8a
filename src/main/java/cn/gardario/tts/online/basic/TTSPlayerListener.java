/*
 * Declares callbacks for buffering, playback start, playback end, and completion carrying a
 * USCError.
 */
package cn.gardario.tts.online.basic;

import cn.gardario.common.USCError;

public interface TTSPlayerListener {
	public void onBuffer();

	public void onPlayBegin();

	public void onPlayEnd();

	public void onEnd(USCError error);

}
