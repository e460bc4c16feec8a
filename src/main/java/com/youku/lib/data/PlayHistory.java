/*
 * Holds one play-history entry: video and show ids, title, image, duration and the point reached,
 * plus account and state data. It is Serializable, and fastjson annotations on its getter and
 * setter map the image property to the JSON name img_hd. getPlayPercent derives a percentage from
 * point and duration. equals treats two entries as equal when show id, video id and point all
 * match. formatTime renders a count of seconds as minutes and seconds.
 */
package com.youku.lib.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.logger.utils.Logger;

import java.io.Serializable;

/**
 * 播放历史
 * 
 * 
 */
public class PlayHistory implements Serializable {
	private static final String TAG = "PlayHistory";
	private static final long serialVersionUID = 5817862304405519871L;
	/**
	 * Starts at 0, as does type below.
	 */
	private int id = 0;
	private String videoid;
	private String showid;
	private String title;
	private String img;
	private int duration;
	private int point;
	private int type = 0;
	private String playtime;
	private String videoinfo;
	private int stage;
	private String cats;
	private int show_videostage;
	private int show_videoseq;
	private int episode_total;
	private String total_pv;
	public long lastupdate;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String accountLocally="";
	private String showname;
	public int state;
	/**
	 * A separate public field; getPlayPercent works from point and duration and never reads it.
	 */
	public int playPercent;
	private int paid;
	public int hwclass;

	public int getPlayPercent() {
		// Adds 0.5 before Math.round, which rounds as well: point 30 of duration 120 gives 25.0 +
		// 0.5 = 25.5, which rounds to 26. Duration 0 with a positive point gives Infinity, which
		// rounds to Integer.MAX_VALUE and is then capped at 100; point 0 with duration 0 gives
		// NaN, which rounds to 0.
		float percent = point * 100.0F / duration + 0.5F;
		// Results above 100, such as a point past the duration, are capped at 100.
		return Math.round(percent) > 100 ? 100 : Math.round(percent);
	}

	public PlayHistory() {
	}

	/**
	 * Sets only these five fields; numeric fields stay 0 and the other strings stay null.
	 */
	public PlayHistory(String videoid, String showid, String title, String img,
			String cats) {
		this.videoid = videoid;
		this.showid = showid;
		this.title = title;
		this.img = img;
		this.cats = cats;
	}

	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The img property is read and written under the JSON key img_hd.
	 */
	@JSONField(name = "img_hd")
	public String getImg() {
		return img;
	}

	@JSONField(name = "img_hd")
	public void setImg(String img) {
		this.img = img;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getVideoinfo() {
		return videoinfo;
	}

	public void setVideoinfo(String videoinfo) {
		this.videoinfo = videoinfo;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public String getCats() {
		return cats;
	}

	public void setCats(String cats) {
		this.cats = cats;
	}

	public int getShow_videostage() {
		return show_videostage;
	}

	public void setShow_videostage(int show_videostage) {
		this.show_videostage = show_videostage;
	}

	public int getShow_videoseq() {
		return show_videoseq;
	}

	public void setShow_videoseq(int show_videoseq) {
		this.show_videoseq = show_videoseq;
	}

	public int getEpisode_total() {
		return episode_total;
	}

	public void setEpisode_total(int episode_total) {
		this.episode_total = episode_total;
	}

	public void setTotal_pv(String total_pv) {
		this.total_pv = total_pv;
	}

	public String getTotal_pv() {
		return total_pv;
	}

	public long getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public int getState() {
		return state;
	}

	public void setState(int mState) {
		this.state = mState;
	}

	public int getHWClass() {
		return hwclass;
	}

	public void setHWClass(int mHwclass) {
		this.hwclass = mHwclass;
	}

	@Override
	public String toString() {
		// Lists only the core fields; state, percent, account and show name are left out.
		return "id:" + id + " videoid:" + videoid + " showid:" + showid
				+ " title:" + title + " img:" + img + " duration:" + duration
				+ " point:" + point + " type:" + type + " playtime:" + playtime
				+ " videoinfo:" + videoinfo + " cats: " + cats;
	}

	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		// A null argument or one that is not a PlayHistory is never equal.
		if (o != null && (o instanceof PlayHistory)) {
			PlayHistory p = (PlayHistory) o;
			boolean flagShowid, flagVideoid, flagPoint;
			// Two null ids count as a match; a null on only one side does not.
			if (this.showid != null) {
				flagShowid = this.showid.equals(p.getShowid()) ? true : false;
			} else {
				flagShowid = p.getShowid() == null ? true : false;
			}
			if (this.videoid != null) {
				flagVideoid = this.videoid.equals(p.getVideoid()) ? true : false;
			} else {
				flagVideoid = p.getVideoid() == null ? true : false;
			}
			// The same ids with a different point make two entries unequal, so one video saved at
			// two positions counts as two entries.
			flagPoint = this.point == p.getPoint() ? true : false;
			flag = (flagShowid && flagVideoid && flagPoint) ? true : false;
		}
		return flag;
	}

	public static String formatTime(double s) {
		// The cast drops fractional seconds.
		long msec = (long) s;
		try {
			// Prefixing 00 and keeping the last two characters pads seconds to two digits: 125.7
			// becomes 125, seconds go from 005 to 05 and minutes from 2 to 02, giving 02:05.
			String seconds = "00" + msec % 60;
			String minutes = "" + msec / 60;

			// Minutes are padded only to two digits and never split into hours, so 3725 seconds
			// gives 62:05.
			if (minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			seconds = seconds.substring(seconds.length() - 2, seconds.length());
			return minutes + ":" + seconds;

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "ERROR formatTime() e=" + e.toString());
		}
		return "";
	}
}
