/*
 * Groups UserUpload entries with an int total and a status string.
 */
package com.youku.lib.data;

import java.util.List;

/**
 * 用户上传的视频列表
 *
 */
public class UserUploads {
	public int total;
	public List<UserUpload> results;
	public String status;
}
