/*
 * Public-field record for one uploaded video; counts such as total_pv stay strings while duration
 * and state are ints.
 */
package com.youku.lib.data;

/**
 * 用户上传视频数据结构
 *
 */
public class UserUpload {
	public String videoid;
	public String title;
	public String desc;
	public int publicType;
	public String pubdate;
	public String total_up;
	public String total_down;
	public String total_comment;
	public String total_pv;
	// 类别
	public String cats;
	public String img_hd;
	public int duration;
	public int state;
}
