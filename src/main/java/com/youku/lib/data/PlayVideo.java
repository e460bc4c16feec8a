/*
 * Marks a video start or end event; toString yields event:videostart or event:videoend.
 */
package com.youku.lib.data;

import java.io.Serializable;

/**
 * 视频开始/结束事件
 * 
 * 
 */
public class PlayVideo implements Serializable {
	private static final long serialVersionUID = 1563524410925865090L;
	public static final int sLength = 1;
	/**
	 * true表示start,false表示end
	 */
	public boolean isVideoStart;

	@Override
	public String toString() {
		return "event:video" + (isVideoStart ? "start" : "end");
	}

}
