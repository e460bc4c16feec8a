/*
 * Defines integer command codes for the push service and builds the Intents that carry them. Each
 * factory creates an Intent for PushConstants.ACTION_PUSH_SERVICE, stores its code under the cmd
 * extra and adds the extras that command needs. The extra names and codes are the contract with
 * whatever reads these Intents, so a rename or renumbering here must be matched there.
 */
package com.youku.pushsdk.constants;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youku.pushsdk.util.Device;
import com.youku.pushsdk.util.PushUtil;

import java.io.Serializable;
import java.util.Map;

public class CMD {
	
	//收集基础信息
	public static final int CMD_COLLECT_BASE_DATA = 0x1001;
	
	//查询MQTT状态
	public static final int CMD_CHECK_MQTT_STATE = 0x1002;

	//开启推送服务
	public static final int CMD_START_PUSH_SERVICE = 0x1003;
	
	//调用onDestroy销毁进程后恢复进程
	public static final int CMD_RESTORE_FROM_DESTROY = 0x1004; 
	
	//改变MQTT服务器(正式/测试)
	public static final int CMD_CHANGE_MQTT_SERVER = 0x1005;
	
	//改变用户推送开关状态
	public static final int CMD_CHANGE_PUSH_SWITCH = 0x1006;
	
	//改变网络状态
	public static final int CMD_CHANGE_NETWORK_STATE = 0x1007;
	
	//改变日志输出状态
	public static final int CMD_CHANGE_LOG_SWITCH = 0x1008;
	
	/**
	 * 启动推送服务的Intent
	 */
	public static Intent getIntentForStart(Context context){
		
		// Besides cmd, this carries the notification preference (read with true as its default),
		// the caller's package name and its MQTT topic from PushUtil.
		Intent intentForStartPushService = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		
		//startService(intent)，设置Intent的Flag为：Intent.FLAG_INCLUDE_STOPPED_PACKAGES
		intentForStartPushService.putExtra("cmd", CMD_START_PUSH_SERVICE);
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API level 12, so older releases send the
		// Intent without it; setFlags replaces all flags, which is harmless on this fresh Intent.
		if(Build.VERSION.SDK_INT >= 12){
			intentForStartPushService.setFlags(32); // 32=FLAG_INCLUDE_STOPPED_PACKAGES
		}
		
		//通知声音和震动
		boolean videoNotifi = PushUtil.getPreference(context, "video_notifi", true);
		intentForStartPushService.putExtra("video_notifi", videoNotifi);
		
		//应用包名
		intentForStartPushService.putExtra("package_name", context.getPackageName());
		
		//拼接与该APP相关的订阅topic
		intentForStartPushService.putExtra("topic", PushUtil.getMqttTopic(context));
		
		return intentForStartPushService;
	}
	
	/**
	 * 采集设备基础信息
	 */
	public static Intent getIntentForCollectBaseData(){
		
		// Only cmd is set: there is no stopped-packages flag and no context data.
		Intent i = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		i.putExtra("cmd", CMD_COLLECT_BASE_DATA);
		return i;
	}
	
	
	/**
	 * 检测MQTT状态的Intent
	 */
	public static Intent getIntentForCheckMqttState(Context context){
		
		// Carries the same extras and flag as getIntentForStart and differs only in cmd, so a
		// change to the extras of one is not carried over to the other.
		Intent intentForCheckMqttState = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		intentForCheckMqttState.putExtra("cmd", CMD_CHECK_MQTT_STATE);
		//startService(intent),设置Intent的Flag为：Intent.FLAG_INCLUDE_STOPPED_PACKAGES
		if(Build.VERSION.SDK_INT >= 12){
			intentForCheckMqttState.setFlags(32); // 32=FLAG_INCLUDE_STOPPED_PACKAGES
		}
		
		//通知声音和震动
		boolean videoNotifi = PushUtil.getPreference(context, "video_notifi", true);
				
		intentForCheckMqttState.putExtra("video_notifi", videoNotifi);
		
		//应用包名
		intentForCheckMqttState.putExtra("package_name", context.getPackageName());
		
		//拼接与该APP相关的订阅topic
		intentForCheckMqttState.putExtra("topic", PushUtil.getMqttTopic(context));
		
		return intentForCheckMqttState;
	}
	
	/**
	 * 恢复进程
	 */
	public static Intent getIntentForRestoreFromDestroy(Map<String, Boolean> preservedClients, Map<String, String> preservedPkgs){
		Intent intentForRestoreFromDestroy = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		intentForRestoreFromDestroy.putExtra("cmd", CMD_RESTORE_FROM_DESTROY);
		
		// Each cast needs the passed Map to be Serializable, as HashMap is; any other Map type
		// throws ClassCastException here.
		intentForRestoreFromDestroy.putExtra("destroy_preserved_clients", (Serializable)preservedClients);
		intentForRestoreFromDestroy.putExtra("destroy_preserved_packages", (Serializable)preservedPkgs);
		
		return intentForRestoreFromDestroy;
	}
	
	/**
	 * 改变MQTT服务器
	 */
	public static Intent getIntentForChangeMqttServer(boolean isTest){
		
		Intent intentForChangeMqttServer = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		intentForChangeMqttServer.putExtra("cmd", CMD_CHANGE_MQTT_SERVER);
		// Only the boolean travels, under isTestHost; no host or port goes into the Intent.
		intentForChangeMqttServer.putExtra("isTestHost", isTest);
		
		return intentForChangeMqttServer;
	}
	
	/**
	 * 改变用户推送开关状态
	 */
	public static Intent getIntentForChangeSwitch(Context context, boolean isOpen){
		
		Intent intentForChangeSwitch = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		intentForChangeSwitch.putExtra("cmd", CMD_CHANGE_PUSH_SWITCH);
		
		// The flag here is the isOpen argument, not the stored preference, and unlike start and
		// check no stopped-packages flag is set.
		intentForChangeSwitch.putExtra("video_notifi", isOpen);
		intentForChangeSwitch.putExtra("topic", PushUtil.getMqttTopic(context));
		intentForChangeSwitch.putExtra("package_name", context.getPackageName());
		
		return intentForChangeSwitch;
	}
	
	/**
	 * 改变网络状态
	 */
	public static Intent getIntentForChangeNetwork(Context context){
		
		Intent intentForNetworkChange = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		intentForNetworkChange.putExtra("cmd", CMD_CHANGE_NETWORK_STATE);
		
		// Network availability is sampled when the Intent is built, so a late delivery reports the
		// state at that moment.
		boolean isAvailable = Device.hasNetWork(context);
		intentForNetworkChange.putExtra("network_switch", isAvailable);		
		
		return intentForNetworkChange;
	}
	
	/**
	 * 改变日志输出状态
	 */
	public static Intent getIntentForChangeLogSwitch(boolean isOpen){
		
		Intent intentForChangeLogSwitch = new Intent(PushConstants.ACTION_PUSH_SERVICE);
		intentForChangeLogSwitch.putExtra("cmd", CMD_CHANGE_LOG_SWITCH);
		
		intentForChangeLogSwitch.putExtra("log_switch", isOpen);			
		
		return intentForChangeLogSwitch;
	}
}
