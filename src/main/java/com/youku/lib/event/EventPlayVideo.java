/*
 * Carries one PlayVideo to subscribers; the dispatch center sets it before posting.
 */
package com.youku.lib.event;

import com.youku.lib.data.PlayVideo;

public class EventPlayVideo implements IEvent {
	private PlayVideo playVideo;

	public PlayVideo getPlayVideo() {
		return playVideo;
	}

	public void setPlayVideo(PlayVideo playVideo) {
		this.playVideo = playVideo;
	}
}
