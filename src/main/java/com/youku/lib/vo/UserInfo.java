/*
 * Holds a user profile: identity, VIP state, rank figures, subscriptions and viewing history.
 * Every nested class is Serializable, so the whole object graph can go through Java serialization.
 * Results starts with a non-null rank and empty lists, so a fresh instance needs no null checks.
 */
package com.youku.lib.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
    public String status;
    public Results results = new Results();

    public static class Results implements Serializable {
        public String uid;
        public String avatar = "";
        public String name;
        public boolean is_vip = false;
        public RankInfo rank_info = new RankInfo();
        public List<SubscribeInfo> subscribe_info = new ArrayList<SubscribeInfo>();
        public List<HistoryInfo> history_info = new ArrayList<HistoryInfo>();
        public int vip_dura;
        public String email;
        public int following_count;
        public String mobile;
    }

    public static class RankInfo implements Serializable {
        public int rank;
        public int need_viewdura;
        public int day_viewdura;
        public int percent;
    }

    public static class SubscribeInfo implements Serializable {
        public String videoid;
        public String title;
        public String duration;
        public String pubdate;
        public String img;
        public String img_hd;
    }

    public static class HistoryInfo implements Serializable {
    	
    	public static final int HW_CLASS_PC = 1;
        public static final int HW_CLASS_TV = 2;
        public static final int HW_CLASS_PAD = 3;
        public static final int HW_CLASS_PHONE = 4;
        public String showid;
        public String title;
        public String showname;
        public String cats;
        public int playpercent;
        public int hwclass;

		/**
		 * Maps the four HW_CLASS constants to Chinese device labels; toHW(2) returns the TV label,
		 * and any other value, such as 0, matches no case and returns an empty string.
		 */
		public static String toHW(int hwClass) {
			String result="";
			switch(hwClass){
			case HW_CLASS_PAD:
				result="平板";
				break;
			case HW_CLASS_PC:
				result="电脑";
				break;
			case HW_CLASS_PHONE:
				result="手机";
				break;
			case HW_CLASS_TV:
				result="电视";
				break;
			}
			return result;
		}
    }
}
