/*
 * Holds startup settings, domain names and update data from one response.
 */
package com.youku.lib.data;

public class Initial {
	public int code;
	public int use_domain_name;
	public int support3d;
	public String status;
	public String desc;
	public String format;
	public String tv_multi_switch;
	public String guid;
	public DomainName domain_name;
	public Update update;
	/**
	 * Defaults to true when the response does not set it.
	 */
	public boolean soft_decoder = true;

	public boolean isUseDomainName() {
		// Only a value of 1 counts as true; 0 or any other number gives false.
		return use_domain_name == 1 ? true : false;
	}

	public static class DomainName {
		public String statis;
		public String common;
		public String soku;
		public String bms;
		public String playlog;
		public String store;
		public String user;
	}
}
