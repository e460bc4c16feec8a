/*
 * Holds a session id, a token and a status string.
 */
package com.youku.lib.vo;

public class LoginTokenResult {
	public String sessionid;
	public String token;
	public String status;
}
