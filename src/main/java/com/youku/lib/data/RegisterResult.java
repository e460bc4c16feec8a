/*
 * Holds the code, description and status returned by a registration check.
 */
package com.youku.lib.data;

/**
 * 检查是否注册返回结果
 */
public class RegisterResult {
	public int code;
	public String desc;
	public String status;
}
