/*
 * Public fields with no defaults: results stays null, not empty, when the reply lacks it, and
 * ShowItem adds nothing to the inherited video fields.
 */
package com.youku.lib.vo;

import java.util.List;

/**
 * JSON reply of the home recommendation API (URLContainer.getHomeRecommend): a status and the
 * recommended shows/videos; ShowItem is also the video entry of SpecifiChannelEntity.
 */
public class Recommend20Entity {

    public String status;

    public List<ShowItem> results;

    /** The same fields as SpecifiChannelEntity.Video, the channel lists' video entry. */
    public static class ShowItem extends SpecifiChannelEntity.Video {
    }
}
