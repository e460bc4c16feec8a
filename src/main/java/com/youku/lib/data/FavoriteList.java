/*
 * Holds one page of Favorite results with its paging fields.
 */
package com.youku.lib.data;

import java.util.List;

public class FavoriteList {
	public String status;
	public String total;
	public int next;
	public List<Favorite> results;
	public int pg;
	public int pz;

	public boolean hasNext() {
		// Only a next value of 1 means there are more pages.
		return next == 1 ? true : false;
	}
}
