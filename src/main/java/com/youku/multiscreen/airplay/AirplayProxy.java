/*
 * A singleton that forwards AirPlay control calls to the IMediaPlayerProxy registered most
 * recently, and does nothing while none is registered. Exceptions from the proxy are printed and
 * swallowed, and queries fall back to fixed defaults. stop clears the proxy and resets
 * AbstractMultisreenService.mCurrentServiceType to NONE, so a new proxy must be registered before
 * later calls take effect. The play-info, logger and end-time methods return null or 0 without
 * using the proxy.
 */
package com.youku.multiscreen.airplay;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.AbstractMultisreenService;
import com.youku.multiscreen.IMediaPlayer;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.util.Map;

/** 
 * airplay代理，将播放控制转交给已注册的IMediaPlayerProxy
 * 
 * */
public class AirplayProxy implements IAirplay{
	
	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach this
	 * instance.
	 */
	private static final AirplayProxy airplayProxy = new AirplayProxy();
	
    private AirplayProxy(){
    	
    }
    
    public static AirplayProxy getInstance(){
    	return airplayProxy;
    }
    
	/**
	 * Each registration replaces it without stopping the previous proxy; stop sets it back to
	 * null.
	 */
	private IMediaPlayerProxy mediaPlayerProxy;

	public void registerMediaPlayerProxy(IMediaPlayerProxy mediaPlayerProxy){
		Logger.i("AirplayProxy", "registerMediaPlayerProxy, proxy = "+mediaPlayerProxy);
		this.mediaPlayerProxy = mediaPlayerProxy;
	}
	
	@Override
	public void stop() {
		Logger.i("AirplayProxy", "mediaPlayerProxy = "+mediaPlayerProxy);
		if (mediaPlayerProxy != null) {
			try {
				mediaPlayerProxy.stop();
				// The proxy is cleared and the service type reset only after stop succeeds; if
				// stop throws, both stay as they were.
				mediaPlayerProxy = null;
				AbstractMultisreenService.mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void play() {
		if (mediaPlayerProxy != null) {
			try {
				mediaPlayerProxy.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pause() {
		if (mediaPlayerProxy != null) {
			try {
				mediaPlayerProxy.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void seek(int position) {
		if (mediaPlayerProxy != null) {
			try {
				mediaPlayerProxy.seek(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setRate(float rate) {
		if (mediaPlayerProxy != null) {
			try {
				// The rate is truncated toward zero: 0.5 becomes 0 and pauses, 1.9 becomes 1 and
				// plays, and 2.0 or -1.0 do nothing.
				int value = (int) rate;
				if (value == 0) {
					mediaPlayerProxy.pause();
				} else if (value == 1) {
					mediaPlayerProxy.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public float getRate() {
		Logger.i("AirplayProxy", "getRate = " + mediaPlayerProxy);
		if (mediaPlayerProxy != null) {
			try {
				boolean isPaused = mediaPlayerProxy.isPaused();
				// The proxy only reports whether playback is paused, so the rate comes back as
				// either 0 or 1.
				return isPaused ? 0 : 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Default when no proxy is set or when isPaused threw, so a missing proxy reads as
		// playing.
		return 1;
	}

	@Override
	public int getCurrentPostition() {
		Logger.i("AirplayProxy", "getCurrentPostition = " + mediaPlayerProxy);
		if (mediaPlayerProxy != null) {
			try {
				return mediaPlayerProxy.getCurrentPostition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (mediaPlayerProxy != null) {
			try {
				return mediaPlayerProxy.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public Map<String, String> getPlayInfo() {
		return null;
	}

	@Override
	public int setForwardEndTime(int epoch, int flags, int timescale, int value) {
		return 0;
	}

	@Override
	public int setReverseEndTime() {
		return 0;
	}

	@Override
	public Map<String, String> getPlaybackAccessLogger() {
		return null;
	}

	@Override
	public Map<String, String> getPlaybackErrorLogger() {
		return null;
	}

	@Override
	public void setVolume(int volume) {
		if (mediaPlayerProxy != null) {
			try {
				mediaPlayerProxy.setVolume(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
