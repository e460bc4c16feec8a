/*
 * Holds a status, a total count and a list of Show entries; toString delegates to the list and so
 * needs results to be non-null. Show keeps all its fields as strings and defines four showtype
 * constants.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;

public class SearchResult4Show {
    public String status;
    public int total;
    public ArrayList<Show> results;

    @Override
    public String toString() {
        return results.toString();
    }

    public class Show{
        public String showid; // id
        public String showname;
        public String show_vthumburl;
        public String show_vthumburl_hd;
        public String showcategory;
        public String pk_odshow;
        public String showtype;

        public static final String SHOW_TYPE_COMMON = "Common";    // 通投
        public static final String SHOW_TYPE_SVIP = "SVIP";        // 只有会员才能看
        public static final String SHOW_TYPE_1080P = "1080P";      // 1080P
        public static final String SHOW_TYPE_PAID = "Paid";

        /**
         * Prints only four fields, e.g. [showid=1, show_vthumburl=u, showcategory = c,
         * showname=n]; show_vthumburl_hd, pk_odshow and showtype are left out.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[showid=" + showid + ", ")
            .append("show_vthumburl=" + show_vthumburl + ", ")
            .append("showcategory = " + showcategory + ", ")
            .append("showname=" + showname + "]");
            return sb.toString();
        }

    }

}
