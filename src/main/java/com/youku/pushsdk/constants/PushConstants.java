/*
 * Defines the Intent action strings and the message extra key shared by the push components;
 * changing a value breaks any sender or receiver still matching the old string.
 */
package com.youku.pushsdk.constants;

public class PushConstants {
	
	//推送结果显示在通知栏的广播Action
	public static final String ACTION_MESSAGE = "com.youku.android.pushsdk.action.MESSAGE";
	
	//推送结果的intent中的key
	public static final String KEY_PUSH_MSG = "push_msg_content"; 
	
	//启动推送服务的ACTION
	public static final String ACTION_PUSH_SERVICE = "com.youku.pushsdk.pushservice.START_PUSH_SERVICE";
	
	//检测MQTT状态的定时ACTION
	public static final String ACTION_ALARM_TICK = "com.youku.pushsdk.pushservice.ALARM_TICK";
	
	//数据采集的定时ACTION
	public static final String ACTION_ALARM_DATA_COLLECT = "com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT";
}
