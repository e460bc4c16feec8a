/*
 * Holds a list of Favorite entries with status and total as strings.
 */
package com.youku.lib.data;

import java.util.List;

/**
 * 用户关注列表
 *
 */
@Deprecated
public class UserConcernList {
	public List<Favorite> results;
	public String status;
	public String total;
	
	
}
