/*
 * Names the events and data fields of push status reports: the EVENT_ strings are event names, and
 * the KEY_ strings are the short field names inside each report map. CollectDataManager fills a
 * base-info report with the KEY_ fields and tags it EVENT_BASE_INFO.
 */
package com.youku.pushsdk.constants;

public class StatusDataKeyConstants {
	
	// 事件名
	public static final String EVENT_MQTT_OPEN = "PUSH_MQTT进程开启";
	/**
	 * The trailing space is part of this event name, so anything matching it must include the
	 * space.
	 */
	public static final String EVENT_NET_CHANGE = "PUSH_用户网络切换 ";
	public static final String EVENT_NET_DISCONNECT = "PUSH_用户网络关闭";
	public static final String EVENT_PUSH_SWITCH_OPEN = "PUSH_用户打开推送";
	public static final String EVENT_PUSH_SWITCH_CLOSE = "PUSH_用户关闭推送";
	public static final String EVENT_BASE_INFO = "PUSH_基础信息汇报";
	public static final String EVENT_MQTT_MSG_ARRIVED_ACK = "PUSH_MQTT接收信息确认";
	public static final String EVENT_MQTT_RECEIVE_HEART_BEAT_FAIL = "PUSH_MQTT接收心跳失败";
	public static final String EVENT_DUPLICATE_MESSAGE = "PUSH_重复消息";
	public static final String EVENT_MQTT_SUBSCRIBE_FAIL = "PUSH_MQTT订阅失败";
	public static final String EVENT_MQTT_CONNECT_SUCCESS = "PUSH_MQTT成功连接";
	

	// 数据字段
	public static final String KEY_TOKEN = "topics"; //用户TopicId
	public static final String KEY_BRAND = "brand"; //手机品牌
	public static final String KEY_MODEL = "product"; //用户手机型号
	public static final String KEY_OS_NAME = "osname";  //用户手机系统
	public static final String KEY_APP_TYPE = "apps"; //apps
	public static final String KEY_NET_TYPE = "netype";
	public static final String KEY_NET_STATE = "netst";	
	public static final String KEY_PUSH_SERVICE_STATUS = "psst"; //Push服务状态
	public static final String KEY_MQTT_STATUS = "mqst";		 //MQTT状态
	public static final String KEY_SAFE_APP = "secsofts";	//安全软件
	public static final String KEY_VERSION = "ver";			//库版本号
	
	/**
	 * Reported under KEY_VERSION and also placed in the user agent built by
	 * CollectDataManager.init.
	 */
	public static final String PUSH_SDK_VERSION = "2.1";		//库版本号
	
	
}
