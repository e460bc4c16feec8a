/*
 * Holds the MQTT connection settings: connect timeout, keep-alive, QoS, client id suffix, and the
 * test and official server endpoints. MQTT_SERVER and MQTT_SERVER_PORT are mutable and start on
 * the official pair, so a switch must overwrite both together.
 */
package com.youku.pushsdk.constants;

public class PushConfiguration {
	//推送服务的进程名称
	public static final String PUSH_SERVICE_PROCESS_NAME = "com.push.Youku_PushService";

	// 设置连接超时时间
	public static final int CONNECT_TIMEOUT = 10;
	
	// 设置心跳时间
	public static final int KEEP_ALIVE_TIME = 300;
	
	//订阅服务质量
	public static final int QoS = 1;
	
	//ClientId后缀
	public static final String CLIENT_ID_SUFFIX = "/PSH2.1";
		
	//测试环境
	public static final int TEST_MQTT_SERVER_PORT = 443;
	public static final String TEST_MQTT_SERVER_IP = "dev-mqtt.push-service.example";

	//正式环境
	public static final int OFFICIAL_MQTT_SERVER_PORT = 8080;
	public static final String OFFICIAL_MQTT_SERVER_IP = "mqtt.push-service.example";
	
	//默认服务器地址、端口
	public static int MQTT_SERVER_PORT = OFFICIAL_MQTT_SERVER_PORT;
	public static String MQTT_SERVER = OFFICIAL_MQTT_SERVER_IP;
}
