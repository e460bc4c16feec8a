/*
 * Holds the status and code returned by one request.
 */
package com.youku.lib.data;

/**
 * 请求结果
 *
 */
public class RequestResult {
	public String status;
	public int code;
}
