/*
 * Maps a time fraction, with its sign dropped, to a distance fraction.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

/**
 * 动画插值算法
 */
public class LeInterpolator {
	/** 普通算法 **/
	private static final byte NORMAL = 34;

	/** 标识 **/
	private static byte flag = NORMAL;

	/**
	 * 普通算法
	 * 
	 * @param input
	 */
	public static float getInterpolation(float input) {
		input = Math.abs(input);
		
		// 说明 横坐标为百分比时间，纵坐标百分比距离

		if (flag == NORMAL) {
		    // Example values: 0.4 gives 3·0.16=0.48, and 1 gives 1−0=1.
		    if(input <= 0.4f){
		        return (float) (3 * Math.pow(input, 2));
		    }else{
		        return (float) (1 - 6 * Math.pow(1 - input, 5));
		    }
		}
		return input;
	}

}
