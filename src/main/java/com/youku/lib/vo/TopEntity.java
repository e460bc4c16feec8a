/*
 * Holds a status and a list of Serializable channel entries, each with type, image, title and id
 * fields, plus four type string constants.
 */
package com.youku.lib.vo;

import java.io.Serializable;
import java.util.List;

public class TopEntity {
    public String status;
    public List<Channel> results;

    public static class Channel implements Serializable {
        public static final String TYPE_ALL_VIDEOS = "all_videos";
        public static final String TYPE_CHANNEL = "channel";
        public static final String TYPE_VIP_SERIAL = "serial";
        public static final String TYPE_VIP_VIDEOS = "vip_videos";
        /**
         * A fixed serialVersionUID keeps previously serialized channels readable after compatible
         * changes to the class.
         */
        private static final long serialVersionUID = -3297760891215655967L;
        /*"mtype": "channel",*/
        public String mtype;
        public String image;
        /*"title": "im测试",*/
        public String title;
        public String cid;
        /*"filter_id": "newSearch",*/
        public String filter_id;

        public String channel_id;
        public String channel_icon;

    }

}
