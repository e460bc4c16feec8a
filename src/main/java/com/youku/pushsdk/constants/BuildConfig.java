package com.youku.pushsdk.constants;

public class BuildConfig {
	
	public static boolean LOG_SWITCH = false; //日志开关
	
	public static boolean ANALYTIC_DEBUG = false; //分析服务后台是否连接测试环境
	
	public static boolean MQTT_DEBUG = false; //MQTT后台是否连接测试环境
}
