/*
 * Names the channel titles as string constants; interface fields are implicitly public static
 * final, so implementers use them unqualified.
 */
package com.youku.lib.widget;

public interface ChannelTitle {

	String CHANNEL_TITLE_TV = "电视剧";
	String CHANNEL_TITLE_MOVIE = "电影";
	String CHANNEL_TITLE_VARIETY = "综艺";
	String CHANNEL_TITLE_RECORD = "纪录片";
	String CHANNEL_TITLE_EDU = "教育";
	String CHANNEL_TITLE_CARTOON = "动漫";
	String CHANNEL_TITLE_CHILD = "少儿";
	String CHANNEL_TITLE_UGC = "UGC";
	String CHANNEL_TITLE_3D = "3D专区";
	String CHANNEL_TITLE_4K = "4K专区";
	String CHANNEL_TITLE_MEMBER = "会员";
}
