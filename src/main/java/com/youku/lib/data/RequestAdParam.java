/*
 * Collects the settings for one ad request through chained setters, each of which returns this.
 * Five settings can be set by the caller; player type, device type, aw, rst and version keep fixed
 * defaults and have getters only. convertVideoLevel2Dq turns a video level number into the
 * matching dq string for use with setDq.
 */
package com.youku.lib.data;

public class RequestAdParam {
	public static final String DQ_FLV = "flv";
	public static final String DQ_MP4 = "mp4";
	public static final String DQ_HD2 = "hd2";
	public static final String DQ_1080P = "1080p";
	public static final String DQ_4K = "4k";
	private boolean changingLan;
	private int site;
	private int position;
	/** 播放的视频是否是全屏的 */
	private boolean fullscreen;
	/** 默认值是mp4 * */
	private String dq = DQ_MP4;
	private String playerType = "tvdevice";
	private String deviceType = "tv";
	private String aw = "a";
	private String rst = "m3u8";
	private String version = "1.0";

	/**
	 * Levels 0 to 4 map in order to flv, mp4, hd2, 1080p and 4k; any other level, such as 5 or -1,
	 * returns an empty string.
	 */
	public static String convertVideoLevel2Dq(int videoLevel) {
		String dq = "";
		switch (videoLevel) {
		case 0:
			dq = DQ_FLV;
			break;
		case 1:
			dq = DQ_MP4;
			break;
		case 2:
			dq = DQ_HD2;
			break;
		case 3:
			dq = DQ_1080P;
			break;
		case 4:
			dq = DQ_4K;
			break;
		}
		return dq;
	}

	public boolean isChangingLan() {
		return changingLan;
	}

	public RequestAdParam setChangingLan(boolean changingLan) {
		this.changingLan = changingLan;
		return this;
	}

	public int getSite() {
		return site;
	}

	public RequestAdParam setSite(int site) {
		this.site = site;
		return this;
	}

	public int getPosition() {
		return position;
	}

	public RequestAdParam setPosition(int position) {
		this.position = position;
		return this;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public RequestAdParam setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		return this;
	}

	public String getDq() {
		return dq;
	}

	public RequestAdParam setDq(String dq) {
		this.dq = dq;
		return this;
	}

	public String getPlayerType() {
		return playerType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getAw() {
		return aw;
	}

	public String getRst() {
		return rst;
	}

	public String getVersion() {
		return version;
	}
}
