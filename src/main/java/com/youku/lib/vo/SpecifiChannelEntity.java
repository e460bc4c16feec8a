/*
 * Holds a status and a list of titled result groups, each with sub-channels and show items, and
 * looks up a group by its exact title.
 */
package com.youku.lib.vo;

import java.util.List;

public class SpecifiChannelEntity {

    public String status;

    public List<Results> results;

    public static class Video {
        public String showid;
        public String videoid;
        public String title;
        public String big_horizontal_image;
        public String middle_horizontal_image;
        public String big_vertical_image;
        public String middle_vertical_image;
        public String mtype;
    }

    public static class SubChannel {
        public String type;
        public String channel_id;
        public String image;
        public String sub_channel_title;
        public String filter;
        public String cid;
        public String filter_id;
    }

    public static class Results {
        public String title;
        public String cid;
        public List<SubChannel> sub_channel;
        public List<Recommend20Entity.ShowItem> videos;
    }

    /**
     * Linear scan returning the first group whose title equals the argument, or null if none does;
     * title and results must be non-null, and among duplicate titles the earliest wins.
     */
    public Results getResult(String title) {
        for (Results results : this.results) {
            if (title.equals(results.title)) {
                return results;
            }
        }
        return null;
    }
}
