/*
 * Wraps one UpdateInfo with a status string and an int code.
 */
package com.youku.lib.data;

public class UpdateInfos {
	public UpdateInfo update;
	public String status;
	public int code;
}
