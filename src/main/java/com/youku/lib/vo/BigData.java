/*
 * Holds a status and an ordered list of Data items, and defines value equality and a text dump
 * over them. Two BigData objects are equal when their statuses match and their lists have the same
 * length with items pairwise equal in order; Data items compare only by title and big horizontal
 * image.
 */
package com.youku.lib.vo;

import java.util.ArrayList;
import java.util.List;

public class BigData {
	public String status = "";
	public List<Data> results = new ArrayList<Data>();

	public class Data {
		public String type;
		public String algInfo;
		public String id;
		public String showid;
		public String videoid;
		public String pg;
		public String dct;
		public String seconds;
		public String mtype;
		public String module;
		public String middle_horizontal_image;
		public String stripe_bottom;
		/**
		 * These two fields default to empty strings because Data.equals calls title.equals and
		 * big_horizontal_image.equals on this side, so they must not be null there.
		 */
		public String big_horizontal_image = "";
		public String middle_vertical_image;
		public String big_vertical_image;
		public String minutes_and_seconds;
		public String abver;
		public String title = "";
		public String apt;
		public String dma;
		public int total_vv;
		public String pos;
		public String req_id;
		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (other != null && other instanceof Data) {
				Data that = (Data) other;
				return this.title.equals(that.title) && this.big_horizontal_image.equals(that.big_horizontal_image);
			}
			return false;
		}
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && other instanceof BigData) {
			BigData that = (BigData) other;
			boolean flag;
			flag=this.status.equals(that.status);
			if(that.results==null){
				flag=false;
			}else{
				// A status mismatch or unequal list sizes both end in false; lists [A, B] and [B,
				// A] also fail, at index 0, even though they hold the same items.
				if(flag && this.results.size()==that.results.size()){
					int size=this.results.size();
					for(int i=0;i<size;i++){
						Data a=this.results.get(i);
						Data b=that.results.get(i);
						if(!a.equals(b)){
							return false;
						}
					}
					return true;
				}else{
					flag=false;
				}
			}
			return flag;
		}
		return false;
	}

	@Override
	public String toString() {

		// Builds one line per item, such as "0th: title: X image: Y" followed by CRLF; an empty
		// list yields an empty result.
		String str = "";
		int size = results.size();
		for (int i = 0; i < size; i++) {
			Data data = results.get(i);
			str += i + "th: " + "title: " + data.title + " image: "
					+ data.big_horizontal_image + "\r\n";
		}
		return str;
	}

}
