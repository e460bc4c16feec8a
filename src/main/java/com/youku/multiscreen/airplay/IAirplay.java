package com.youku.multiscreen.airplay;

import java.util.Map;

/**
 * Player control surface driven by AirPlay requests; positions and durations are whole ints.
 */
public interface IAirplay {


	/**
	 * play video
	 *  
	 */
	public void play();
	
	/**
	 * pause video
	 */
	public void pause();
	
	/**
	 * stop video
	 */
	public void stop();
	
	/**
	 * seek video
	 * 
	 * @param seconds
	 *            to seek.
	 */
	public void seek(int seconds);
	
	/**
	 * get video play rate
	 * 
	 * @return video play rate
	 */
	public float getRate();
	
	/**
	 * set video play rate
	 * 
	 * @param rate
	 *            play rate
	 */
	public void setRate(final float rate);


	/**
	 * get video duration
	 * 
	 * @return video duration
	 */
	public int getDuration();

	/**
	 * get video current position
	 * 
	 * @return video current position
	 */
	public  int getCurrentPostition();
	

	
	/**
	 * set volume
	 * 
	 * @param volume
	 *            the volume to set
	 */
	public void setVolume(int volume);
	
	
	/**
	 * get player access log infos
	 * 
	 * @return the video related infos.
	 */
	public Map<String, String> getPlaybackAccessLogger();

	/**
	 * get player error log infos
	 * 
	 * @return the video related error infos.
	 */
	public Map<String, String> getPlaybackErrorLogger();

	/**
	 * get play info
	 * 
	 * @return the video related infos.
	 */
	public Map<String, String> getPlayInfo();

	/**
	 * set reverse end time
	 */
	public int setReverseEndTime();

	/**
	 * set forward end time
	 * 
	 * @param intv_1
	 *            interger value
	 * @param intv_2
	 *            interger value
	 * @param intv_3
	 *            interger value
	 * @param intv_4
	 *            interger value
	 */
	public int setForwardEndTime(int intv_1, int intv_2, int intv_3,
			int intv_4);
	
}
