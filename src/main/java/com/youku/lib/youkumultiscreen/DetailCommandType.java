/*
 * Detail-page command type with one constant, which pairs the wire name "ACT_PLAY" with a Chinese
 * display alias. parseNameToCommandType returns the constant whose name equals the argument
 * exactly and case-sensitively, or null when none matches.
 */
package com.youku.lib.youkumultiscreen;

public enum DetailCommandType {
	/**
	 * 播放
	 */
	ACT_PLAY_LOCAL("ACT_PLAY","播放");
	
	private String name;
	
	private String alias;
	
	DetailCommandType(String name,String alias){
		this.name = name;
		this.alias = alias;
	}
	
	public String getName(){
		return name;
	}
	
	public String getAlias(){
		return alias;
	}
	
	public static DetailCommandType parseNameToCommandType(String name){
		DetailCommandType result = null;
		DetailCommandType[] commandTypes = DetailCommandType.values();
		for(int i = 0; i < commandTypes.length;i++){
			DetailCommandType commandType = commandTypes[i];
			if(commandType.getName().equals(name)){
				result = commandType;
				break;
			}
		}
		return result;
	}
}
