/*
 * Receives a player's playback state changes and numeric updates, and supplies the position that
 * playback should start from.
 */
package com.youku.multiscreen;

public interface MediaListener {
	void onLoading();
	void onPlayStart();
	void onPlay();
	void onPause();
	void onStop();
	void onPlayEnd();
	void onPositionChange(int position);
	void onDurationChanged(int duration);
	void onVolumeChange(int volume);
	void onMute(boolean mute);
	int getStartedPosition();
}
