/*
 * Turns player state changes into AirPlay reverse-HTTP notifications through an AirplayHandler.
 * Loading, play, pause and stop each send one ServerEvent with sendRequest and then read the reply
 * through the handler's HTTP handler, always in that order. After a successful exchange, stop also
 * drops the handler, so later events are ignored until setAirplayHandler is called again.
 * Position, duration, volume, mute and play-end events are only logged, and getStartedPosition
 * always returns 0.
 */
package com.youku.multiscreen.airplay;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.MediaListener;

public class AirplayMediaListener implements MediaListener{
	
	public enum ServerEvent{
		loading,
		playing,
		paused,
		stopped,
	}
	
	/**
	 * Null means no connection: every sending method skips its work, and onStop sets it back to
	 * null after a successful exchange.
	 */
	private AirplayHandler airplayHandler;

	@Override
	public void onLoading() {
		if (airplayHandler != null) {
			try {
				Logger.i("Airplay", "reverse http, send  request onLoading now");
				airplayHandler.sendRequest(ServerEvent.loading);
				Logger.i("Airplay", "reverse http, handleResponse onLoading now");
				airplayHandler.getHttpHandler().handleResponse();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPlayStart() {
		// A play start is reported the same way as a resume, as a playing event.
		onPlay();
	}
	
	@Override
	public void onPlay() {
		if (airplayHandler != null) {
			try {
				Logger.i("Airplay", "reverse http, send  request onPlay now");
				airplayHandler.sendRequest(ServerEvent.playing);
				Logger.i("Airplay", "reverse http, handleResponse onPlay now");
				airplayHandler.getHttpHandler().handleResponse();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		if (airplayHandler != null) {
			try {
				Logger.i("Airplay", "reverse http, send  request onPause now");
				airplayHandler.sendRequest(ServerEvent.paused);
				Logger.i("Airplay", "reverse http, handleResponse onPause now");
				airplayHandler.getHttpHandler().handleResponse();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		if (airplayHandler != null) {
			try {
				Logger.i("Airplay", "reverse http, send  request onStop now");
				airplayHandler.sendRequest(ServerEvent.stopped);
				Logger.i("Airplay", "reverse http, handleResponse onStop now");
				airplayHandler.getHttpHandler().handleResponse();
				airplayHandler = null;
			} catch (Exception e) {
				// If the exchange fails, the handler is not cleared, so a later event still tries
				// to use it.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPositionChange(int position) {
		Logger.i("Airplay","airplay do not supprot onPositionChange now");
	}

	@Override
	public void onDurationChanged(int duration) {
		Logger.i("Airplay","airplay do not supprot onDurationChanged now");
	}

	@Override
	public void onVolumeChange(int volume) {
		Logger.i("Airplay","airplay do not supprot onVolumeChange now");
	}

	@Override
	public void onMute(boolean mute) {
		Logger.i("Airplay","airplay do not supprot onMute now");
	}

	@Override
	public void onPlayEnd() {
		Logger.i("Airplay","airplay do not supprot onPlayEnd now");
	}

	public AirplayHandler getAirplayHandler() {
		return airplayHandler;
	}

	public void setAirplayHandler(AirplayHandler airplayHandler) {
		this.airplayHandler = airplayHandler;
	}

	@Override
	public int getStartedPosition() {
		return 0;
	}
	
}
