/*
 * Shared AirPlay constants: the log tag, an action string for leaving the photo activity, version,
 * model and feature values, and display names for photo transitions.
 */
package com.youku.multiscreen.airplay;

public class AirplayConstant {
	public static final String TAG = "Airplay";
	
	public static final String AIRPLAY_PHOTO_ACTIVITY_EXIT_ACTION = "com.youku.airplay.photo.activity.exit";
	
	public static final String SRCVERS = "120.2";
	public static final String MODEL = "AppleTV2,1";
	public static final String PROTOVERS = "1.0";
	public static final int FEATURES = 0x11;
	
	/** 
	 * 照片投屏的显示效果
     */
	public static final String[] SlideShowsTypeArray = {
		"平滑进入",
		"渐变",
		"左右推动",
		"翻书",
		"折叠"
	};
}
