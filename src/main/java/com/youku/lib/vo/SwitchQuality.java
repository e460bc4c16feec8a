/*
 * Holds tunable thresholds and flags for switching video quality as public int fields with
 * defaults. Per their comments, minNetspeedHD2 and minNetspeedMP4 are the HD2 and MP4 thresholds.
 */
package com.youku.lib.vo;

public class SwitchQuality {

	public int threPlayTimes = 10;
	
	public int threPlayDuration4SaveSpeed = 300;//切省流的阀值
	
	public int threPlayDuration4UpQuality = 60;//升清晰的阀值
	
	public int minNetspeedHD2 = 5000;//hd2的阀值
	
	public int minNetspeedMP4 = 1500;//mp4的阀值
	
	public int threLoadingTime = 3;
	
	public int threCountTips = 5;
	
	public int threCountTipsPerPlay = 1;
	
	public int tipSwitchQuality = 1;
	
	public int tipUpOnly = 0;
	
	public int tipDownOnly = 0;
	
	public int tipUpAndDown = 1;
	
	public int displayTime= 5000;
	
	public int switchSingleOnly = 0;
}
