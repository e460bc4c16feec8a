/*
 * Reports and looks up video-view sources from a stack of page references, where the last element
 * is treated as the newest page. sendVVStat and getLastVVRef both scan the list from its end to
 * the first entry whose tag is non-empty and act only on that entry. sendVVStat reports that tag
 * with its attribute map through YoukuTVBaseApplication.umengStat. getLastVVRef turns it into a
 * source value through tranPageRef2VVFrom, which sends channel-page tags through
 * tranChannel2VVFrom. tranHomeNavigatorChannel2VVFrom maps a channel name to a home-navigator tag
 * for callers. The class holds only constants, so the methods share no state and need no call
 * order.
 */
package com.youku.lib.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.ui.TVBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class StatUtils {

    //页面
    public static final String TAG_CHANNEL = "频道";
    public static final String TAG_SUBCHANNEL = "子频道";

    //首页vv
    public static final String TAG_VV_HOME_RECOMMEND = "HOME_VV";
    /**
     * getLastVVRef returns this value in place of HOME_VV for a home-recommend page.
     */
    public static final String TAG_VV_FROM_HOME_RECOMMEND = "HOME_RECOMMEND_VV";
    public static final String TAG_VV_DETAIL_RECOMMEND = "DETAIL_RECOMMEND_VV";
    public static final String TAG_VV_DETAIL_STAR = "DETAIL_STAR_VV";//详情页面明星页
    public static final String TAG_VV_HOME_BIG_DATA = "HOME_BIG_DATE_VV";
    //频道页vv
    public static final String TAG_VV_SUBSCRIPT = "SUBSCRIPT_VV";
        //频道 tag
        public static final String TAG_VV_CHANNEL = "SUB_CHANNEL_VV";
            //分频道
            public static final String TAG_VV_RECOMMEND = "RECOMMEND_VV";
            /**
             * sendVVStat compares against this value as a literal and sends no event when the top
             * tagged page carries it.
             */
            public static final String TAG_VV_SERIAL = "SERIAL_VV";
            public static final String TAG_VV_TELEPALY = "TELEPLAY_VV";
            public static final String TAG_VV_MOVIE = "MOVIE_VV";
            public static final String TAG_VV_ENTERTAIN = "ENTERTAIN_VV";
            public static final String TAG_VV_EDU = "EDU_VV";
            public static final String TAG_VV_KIDS = "KIDS_VV";
            public static final String TAG_VV_CARTOON = "CARTOON_VV";
            public static final String TAG_VV_DOCUMENTARY = "DOCUMENTARY_VV";
            public static final String TAG_VV_MEMBERS = "MEMBERS_VV";
            public static final String TAG_VV_TOP_PLAY = "TOP_PLAY_VV";
            public static final String TAG_VV_TOP_SEARCH = "TOP_SEARCH_VV";
            public static final String TAG_VV_TOP_FEATURE = "TOP_FEATURE_VV";
            /**
             * Fallback from tranChannel2VVFrom for any channel name it does not list, including
             * null and empty.
             */
            public static final String TAG_VV_OTHER_CHANNEL = "OTHER_CHANNEL_VV";

            public static final String TAG_VV_MEMBER_DETAIL_RECOMMEND = "MEMBER_DETAIL_RECOMMEND_VV";//会员专区页面大片部分播放生成vv
            public static final String TAG_VV_MEMBER_DETAIL_MEMBER_FREE = "MEMBER_DETAIL_MEMBER_FREE_VV";//付费购买播放界面播放生成vv
            public static final String TAG_VV_PLAYER_EXIT_RECOMMEND = "PLAYER_EXIT_RECOMMEND_VV";
            public static final String TAG_VV_STAR_PAGE_SHOW = "STAR_PAGE_VV";//明星页vv
        //新的频道TAG
        public static final String TAG_VV_HISTORY = "HISTORY_VV";
        public static final String TAG_VV_MYFAV = "MYFAV_VV";
        public static final String TAG_VV_UPLOAD = "UPLOAD_VV";
        public static final String TAG_VV_SEARCH = "SEARCH_RESULT_VV";
        //首页导航vv
        public static final String TAG_VV_HOME_NAVIGATOR_TELEPALY = "HOME_NAVIGATOR_TELEPLAY_VV";//导航tag
        public static final String TAG_VV_HOME_NAVIGATOR_MOVIE = "HOME_NAVIGATOR_MOVIE_VV";
        public static final String TAG_VV_HOME_NAVIGATOR_ENTERTAIN = "HOME_NAVIGATOR_ENTERTAIN_VV";
        public static final String TAG_VV_HOME_NAVIGATOR_EDU = "HOME_NAVIGATOR_EDU_VV";
        public static final String TAG_VV_HOME_NAVIGATOR_KIDS = "HOME_NAVIGATOR_KIDS_VV";
        public static final String TAG_VV_HOME_NAVIGATOR_CARTOON = "HOME_NAVIGATOR_CARTOON_VV";
        public static final String TAG_VV_HOME_NAVIGATOR_DOCUMENTARY = "HOME_NAVIGATOR_DOCUMENTARY_VV";
        public static final String TAG_VV_HOME_NAVIGATOR_CHANNEL = "HOME_NAVIGATOR_CHANNEL_VV";
        /**
         * tranHomeNavigatorChannel2VVFrom starts from this same value, written there as a literal.
         */
        public static final String TAG_VV_HOME_NAVIGATOR_OTHER = "HOME_NAVIGATOR_OTHER_VV";


    /**
     * Sends at most one event: the tag of the topmost page with a non-empty tag. A null or empty
     * stack, or one with no tagged entry, sends nothing.
     */
    public static void sendVVStat(Context context, ArrayList<TVBaseActivity.PageRef> pageRefStack) {
        if (pageRefStack != null && pageRefStack.size() > 0) {
            for (int i = pageRefStack.size() - 1 ; i >= 0 ; i--) {
                TVBaseActivity.PageRef pageRef = pageRefStack.get(i);
                if (pageRef != null && !TextUtils.isEmpty(pageRef.tag)) {
                    // A SERIAL_VV page is not reported, yet the loop still stops on it, so pages
                    // below it are never reported either.
                    if (!"SERIAL_VV".equals(pageRef.tag)) {
                        HashMap<String, String> attrMap = null;
                        if (pageRef.datas != null && pageRef.datas.size() > 0) {
                            // The page's own map is passed on as is, so its entries are the event
                            // attributes.
                            attrMap = pageRef.datas;
                        } else {
                            attrMap = new HashMap<String, String>();
                            // Without data, a one-entry map from the tag to itself is sent, so the
                            // event never goes out with empty attributes.
                            attrMap.put(pageRef.tag, pageRef.tag);
                        }
                        YoukuTVBaseApplication.umengStat(context, pageRef.tag, attrMap);
                    }
                    // Stops after the first tagged entry whether or not an event was sent.
                    break;
                }
            }
        }
    }

    /**
     * Returns null for a null or empty stack, or when no entry has a non-empty tag.
     */
    public static String getLastVVRef(ArrayList<TVBaseActivity.PageRef> pageRefStack) {
        String ref = null;
        if (pageRefStack != null && pageRefStack.size() > 0) {
            for (int i = pageRefStack.size() - 1 ; i >= 0 ; i--) {
                TVBaseActivity.PageRef pageRef = pageRefStack.get(i);
                if (pageRef != null && !TextUtils.isEmpty(pageRef.tag)) {
                    ref = tranPageRef2VVFrom(pageRef);
                    // tranPageRef2VVFrom never returns an empty value for a non-empty tag. Each
                    // branch yields a constant or the tag itself, so the first tagged entry always
                    // ends the scan.
                    if(!TextUtils.isEmpty(ref)){
                        break;
                    }
                }
            }
        }

        return ref;
    }

    /**
     * Only SUB_CHANNEL_VV and HOME_VV tags are rewritten; any other tag is returned unchanged.
     * Example: a SUB_CHANNEL_VV page whose data maps the channel key to "电影" gives MOVIE_VV.
     */
    private static String tranPageRef2VVFrom(TVBaseActivity.PageRef pageRef) {
        String vvFrom = null;
        if (TAG_VV_CHANNEL.equals(pageRef.tag)) {
            if(pageRef.datas != null && pageRef.datas.size()>0){
                // This key has the same value as TAG_CHANNEL. A missing key gives null, which maps
                // to OTHER_CHANNEL_VV.
                String channel = pageRef.datas.get("频道");
                vvFrom = tranChannel2VVFrom(channel);
            } else {
                // An empty name matches no channel, so this branch always yields OTHER_CHANNEL_VV.
                vvFrom = tranChannel2VVFrom("");
            }
        } else if (TAG_VV_HOME_RECOMMEND.equals(pageRef.tag)) {
            vvFrom = StatUtils.TAG_VV_FROM_HOME_RECOMMEND;
        } else {
            vvFrom = pageRef.tag;
        }
        return vvFrom;
    }

    /**
     * Each comparison calls equals on the literal, so a null channel is allowed and falls through
     * to OTHER_CHANNEL_VV. Example: "纪录片" gives DOCUMENTARY_VV.
     */
    private static String tranChannel2VVFrom(String channel) {
        String vvFrom = null;
        if ("电视剧".equals(channel)) {
            vvFrom = TAG_VV_TELEPALY;
        } else if ("电影".equals(channel)) {
            vvFrom = TAG_VV_MOVIE;
        } else if ("综艺".equals(channel)) {
            vvFrom = TAG_VV_ENTERTAIN;
        } else if ("教育".equals(channel)) {
            vvFrom = TAG_VV_EDU;
        } else if ("少儿".equals(channel)) {
            vvFrom = TAG_VV_KIDS;
        } else if ("动漫".equals(channel)) {
            vvFrom = TAG_VV_CARTOON;
        } else if ("纪录片".equals(channel)) {
            vvFrom = TAG_VV_DOCUMENTARY;
        } else if ("会员专区".equals(channel)) {
            vvFrom = TAG_VV_MEMBERS;
        } else if ("播放排行榜".equals(channel)) {
            vvFrom = TAG_VV_TOP_PLAY;
        } else if ("搜索排行榜".equals(channel)) {
            vvFrom = TAG_VV_TOP_SEARCH;
        } else if ("特色排行榜".equals(channel)) {
            vvFrom = TAG_VV_TOP_FEATURE;
        } else {
            vvFrom = TAG_VV_OTHER_CHANNEL;
        }
        return vvFrom;
    }

    /**
     * Only seven channel names have a navigator tag. The member and ranking names, unknown names
     * and null all keep the HOME_NAVIGATOR_OTHER_VV default.
     */
    public static String tranHomeNavigatorChannel2VVFrom(String channel) {
        String homeNavChannelVV = "HOME_NAVIGATOR_OTHER_VV";
        if ("电视剧".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_TELEPALY;
        } else if ("电影".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_MOVIE;
        } else if ("综艺".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_ENTERTAIN;
        } else if ("教育".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_EDU;
        } else if ("少儿".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_KIDS;
        } else if ("动漫".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_CARTOON;
        } else if ("纪录片".equals(channel)) {
            homeNavChannelVV = TAG_VV_HOME_NAVIGATOR_DOCUMENTARY;
        }
        return homeNavChannelVV;
    }
}
