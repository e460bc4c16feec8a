/*
 * Playback command types, each pairing an upper-case wire name with a Chinese alias. The wire
 * names drop the _LOCAL suffix of the constant names, and "ACT_PLAY" is also used by
 * DetailCommandType.
 */
package com.youku.lib.youkumultiscreen;

public enum PlayerCommandType {
	/**
	 * 跳转播放
	 */
	ACT_SEEK_TO("ACT_SEEK_TO","跳转播放"),
	
	/**
	 * 播放
	 */
	ACT_PLAY_LOCAL("ACT_PLAY","播放"),
	
	/**
	 * 停止
	 */
	ACT_STOP_LOCAL("ACT_STOP","停止"),
	
	/**
	 * 暂停播放
	 */
	ACT_PAUSE_LOCAL("ACT_PAUSE","暂停播放"),
	
	/**
	 * 继续播放
	 */
	ACT_RESUME_LOCAL("ACT_RESUME","继续播放"),
	
	/**
	 * 快进
	 */
	ACT_FORWARD_LOCAL("ACT_FORWARD","快进"),
	
	/**
	 * 快退
	 */
	ACT_BACKWARD_LOCAL("ACT_BACKWARD","快退"),
	
	/**
	 * 下一个视频
	 */
	ACT_NEXT_LOCAL("ACT_NEXT","下一个视频"),
	
	/**
	 * 上一个视频
	 */
	ACT_PREVIOUS_LOCAL("ACT_PREVIOUS","上一个视频"),
	;
	
	private String name;
	
	private String alias;
	
	PlayerCommandType(String name,String alias){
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
	 * Linear, case-sensitive lookup by wire name: "ACT_PAUSE" gives ACT_PAUSE_LOCAL, while
	 * "ACT_PAUSE_LOCAL", an unknown name or null gives null.
	 */
	public static PlayerCommandType parseNameToCommandType(String name){
		PlayerCommandType result = null;
		PlayerCommandType[] commandTypes = PlayerCommandType.values();
		for(int i = 0; i < commandTypes.length;i++){
			PlayerCommandType commandType = commandTypes[i];
			if(commandType.getName().equals(name)){
				result = commandType;
				break;
			}
		}
		return result;
	}
}
