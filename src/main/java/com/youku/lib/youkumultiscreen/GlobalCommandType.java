/*
 * Global command types for voice recording and voice messages, search, channel switching, volume
 * and device notification. Each constant pairs a wire name with a Chinese alias, and some aliases
 * are prefixes meant to be followed by message text.
 */
package com.youku.lib.youkumultiscreen;

public enum GlobalCommandType {
	/**
	 * 语音启动录音
	 */
	ACT_VOICE_START_RECORD("voice_start_record","启动录音"),
	
	/**
	 * 语音停止录音
	 */
	ACT_VOICE_STOP_RECORD("voice_stop_record","停止录音"),
	
	/**
	 * 语音取消录音
	 */
	ACT_VOICE_CANCEL_RECORD("voice_cancel_record","取消录音"),
	
	/**
	 * 语音输入的消息
	 */
	ACT_VOICE_MESSAGE_INPUT("voice_message_input","您说的为 : "),
	
	/**
	 * 语音输入消息处理后输出的消息
	 */
	ACT_VOICE_MESSAGE_SCENE_OUTPUT("voice_message_scene_ouput","经过语义分析后的为 : "),
	
	/**
	 * 改变语音音量
	 */
	ACT_VOICE_UPDATE_VOLUME("voice_update_volume","改变语音音量"),
	
	/**
	 * 搜索
	 */
	ACT_SEARCH("act_search","搜索") , 
	
	/**
	 * 切换
	 */
	ACT_SWITCH("act_switch","切换频道"),
	
	/**
	 * 打开声音
	 */
	ACT_VOL_OPEN("ACT_VOL_OPEN","打开声音"),
	
	/**
	 * 静音
	 */
	ACT_VOL_MUTE("ACT_VOL_MUTE","静音"),
	
	/**
	 * 增大音量
	 */
	ACT_VOL_INCRE("ACT_VOL_INCRE","增大音量"),
	
	/**
	 * 减少音量
	 */
	ACT_VOL_DECRE("ACT_VOL_DECRE","减小音量"),
	
	/**
	 * 通知
	 */
	ACT_DEVICE_NOTIFY("ACT_NOTIFY","通知"),
	/**
	 * The lone semicolon ends the constant list after the trailing comma.
	 */
	;
	
	private String name;
	
	private String alias;
	
	GlobalCommandType(String name,String alias){
		this.name = name;
		this.alias = alias;
	}
	
	public String getName(){
		return name;
	}
	
	public String getAlias(){
		return alias;
	}
	
	/**
	 * Scans constants in declaration order and matches the wire name exactly and case-sensitively,
	 * so ACT_DEVICE_NOTIFY is found by "ACT_NOTIFY" and "act_search" differs from "ACT_SEARCH". An
	 * unknown or null name returns null.
	 */
	public static GlobalCommandType parseNameToCommandType(String name){
		GlobalCommandType result = null;
		GlobalCommandType[] commandTypes = GlobalCommandType.values();
		for(int i = 0; i < commandTypes.length;i++){
			GlobalCommandType commandType = commandTypes[i];
			if(commandType.getName().equals(name)){
				result = commandType;
				break;
			}
		}
		return result;
	}
}
