/*
 * Login reply with code, status, description and an inner User record.
 */
package com.youku.lib.vo;

public class LoginResult {
	public int code;
	public String desc;
	public String status;
	public User results;

	public class User {
		public boolean is_vip;
		public String avatar_url;
		public String userid;
		public String username;
	}
}
