/*
 * Builds a shared lookup table from channel JSON and matches spoken names against it.
 * initVideoChannel parses the JSON into VideoChannelListData and refills the static map.
 * parseNameToVideoChannel scans that map, so it returns null for every name until a non-empty list
 * has been loaded.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.channel;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoChannelUtil {

	private static final String TAG = "VideoChannelUtil";

	/**
	 * Shared static state with no locking. Each key is a channel's cname with a fixed suffix
	 * appended.
	 */
	private static final Map<String, VideoChannel> maps = new HashMap<String, VideoChannel>();
	
	public static void initVideoChannel(String videoChannelData) {
		LogManager.d(TAG, "initVideoChannel , videoChannelData : " + videoChannelData);
		
		VideoChannelListData channelListData = null;
		try {
			channelListData = JsonUtils.parse(videoChannelData,
					VideoChannelListData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (channelListData != null && channelListData.getChannles() != null
				&& channelListData.getChannles().size() > 0) {
			List<VideoChannel> videoChannels = channelListData.getChannles();
			// The map is cleared only after a non-empty list has parsed, so bad, null or empty
			// input keeps the previous entries.
			maps.clear();
			for (VideoChannel videoChannel : videoChannels) {
				if (videoChannel != null
						&& !TextUtils.isEmpty(videoChannel.getCname())) {
					maps.put(videoChannel.getCname() + "频道", videoChannel);
				}
			}
		}
	}
	
	public static VideoChannel parseNameToVideoChannel(String name){
		LogManager.d(TAG, "parseNameToVideoChannelType , name : " + name);
		if(!TextUtils.isEmpty(name) && maps.size() != 0){
			Set<String> keys = maps.keySet();
			for(String key : keys){
				// A key equal to the name or starting with it matches; for example, cname "A" is
				// stored as "A" plus the suffix, and both "A" and that full key find it. If
				// several keys match, HashMap iteration order decides which one is returned.
				if(name.equals(key) || (key.contains(name) && key.startsWith(name))){
					return maps.get(key);
				}
			} 
		}else{
			return null;
		}
		return null;
	}
}
