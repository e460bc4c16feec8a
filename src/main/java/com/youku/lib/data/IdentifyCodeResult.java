/*
 * Holds the status, code and description returned by one request.
 */
package com.youku.lib.data;

public class IdentifyCodeResult {
	public String status;
	public int code;
	public String desc;
}
