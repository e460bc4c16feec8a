/*
 * Holds the channel list that JSON parsing fills in, read and written through accessors that keep
 * the field's spelling.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.channel;

import java.util.List;

public class VideoChannelListData {
	
	private List<VideoChannel> channles;

	public List<VideoChannel> getChannles() {
		return channles;
	}

	public void setChannles(List<VideoChannel> channles) {
		this.channles = channles;
	}
}
