/*
 * Holds one page of PlayHistory results with total, status and next fields.
 */
package com.youku.lib.data;

public class CloudPlayHistory {
	public PlayHistory[] results;
	public int total;
	public String status;
	public int next;
}
