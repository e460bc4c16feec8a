/*
 * Update-check record that adds client_type and a version list; its toString prints neither market
 * nor that list.
 */
package com.youku.lib.data;

import java.util.List;

public class UpdateInfo {
	public String version;
	public String client_type;
	public String download;
	public String desc;
	public int type;
	public String market;
	/**
	 * 客户端TV全部版本列表
	 */
	public List<String> versions_of_client;
	
	@Override
	public String toString() {
		return "version=" + version + "," + "client_type=" + client_type + "," + "download="
				+ download + "," + "desc=" + desc + "," + "type=" + type;
	}
	
}
