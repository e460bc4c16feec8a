/*
 * Holds one favorite item's ids, titles, image links, rating, counts and state as public fields.
 */
package com.youku.lib.data;

public class Favorite {
	public String pk_odshow;
	public String type;
	public String showid;
	public String tid;
	public String videoid;
	public String img_hd;
	public String showname;
	public String stripe_bottom;
	public String title;
	public float reputation;
	public int completed;
	public String total_vv;
	public String total_pv;
	public String category;
	public String show_vthumburl;
	public String show_vthumburl_hd;
	public String show_thumburl;
	public String middle_stripe;
	public String duration;
	public int state;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String accountLocally="";
	@Override
	public String toString() {
		// Only six of the fields appear in this text form.
		return "videoid=" + videoid + ",showid=" + showid + ",show_vthumburl="
				+ show_vthumburl + ",title=" + title + ",img_hd=" + img_hd
				+ ",duration=" + duration;
	}
}
