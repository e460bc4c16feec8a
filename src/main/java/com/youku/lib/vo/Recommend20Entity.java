package com.youku.lib.vo;

import java.util.List;

/**
 * JSON reply of the home recommendation API (URLContainer.getHomeRecommend): a status and the
 * recommended shows/videos; ShowItem is also the video entry of SpecifiChannelEntity.
 */
public class Recommend20Entity {

    public String status;

    public List<ShowItem> results;

    public static class ShowItem {
        public String showid;
        public String videoid;
        public String title;
        public String big_horizontal_image;
        public String middle_horizontal_image;
        public String big_vertical_image;
        public String middle_vertical_image;
        public String mtype;
    }
}
