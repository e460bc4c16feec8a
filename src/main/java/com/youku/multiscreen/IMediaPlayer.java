/*
 * Player callbacks for starting playback, either by URL with a rate and service type or from plist
 * bytes, and for photo and slideshow events.
 */
package com.youku.multiscreen;

public interface IMediaPlayer {
	enum ServiceType {
		NONE,
		AIRPLAY,
		DLNA
	}
	
	void onStart(String url, float rate, ServiceType type);
	void onStart(byte[] plist);
	void onNewPhoto(byte[] bytes, String transition, int duration);
	void onRegiestPhotoActivity();
	void onUnregiestPhotoActivity();
	boolean isAirplayPhotoActivityStarted();
	void onStopPhotoActivity();
	void onStopSlideShow();
}
