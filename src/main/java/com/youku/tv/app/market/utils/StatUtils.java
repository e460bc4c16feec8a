/*
 * Turns a stack of page references into analytics "VV" source tags: the last usable entry of the
 * list is the page that counts. sendVVStat reports that entry's tag with its data map to
 * umengStat, and getLastVVRef maps it to a "from" tag. The mapping works through
 * tranPageRef2VVFrom and tranChannel2VVFrom, where channel pages are resolved by the channel name
 * in their data. tranHomeNavigatorChannel2VVFrom and isFromHomeNavigatorChannel give the same kind
 * of mapping for home navigator entries.
 */
package com.youku.tv.app.market.utils;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.ui.TVBaseActivity.PageRef;

import java.util.ArrayList;
import java.util.HashMap;

public class StatUtils {
	/**
	 * getLastVVRef reports pages with this tag as TAG_VV_FROM_HOME_RECOMMEND, not as this tag.
	 */
	public static final String TAG_VV_HOME_RECOMMEND = "HOME_VV";
    
    public static final String TAG_VV_HOME_BIG_DATA = "HOME_BIG_DATE_VV";

    public static final String TAG_VV_RECOMMEND = "RECOMMEND_VV";

    public static final String TAG_VV_UPLOAD = "UPLOAD_VV";

    public static final String TAG_VV_HISTORY = "HISTORY_VV";

    public static final String TAG_VV_MYFAV = "MYFAV_VV";

    public static final String TAG_VV_SUBSCRIPT = "SUBSCRIPT_VV";

    public static final String TAG_VV_SEARCH = "SEARCH_RESULT_VV";

    /**
     * Pages with this tag are not reported by their tag in getLastVVRef; their "频道" data value
     * picks one of the channel tags below.
     */
    public static final String TAG_VV_CHANNEL = "SUB_CHANNEL_VV";
    public static final String TAG_VV_TELEPALY = "TELEPLAY_VV"; //电视剧
    public static final String TAG_VV_MOVIE = "MOVIE_VV"; //电影
    public static final String TAG_VV_ENTERTAIN = "ENTERTAIN_VV"; //综艺
    public static final String TAG_VV_EDU = "EDU_VV"; //教育
    public static final String TAG_VV_KIDS = "KIDS_VV"; //少儿
    public static final String TAG_VV_CARTOON = "CARTOON_VV"; //动漫
    public static final String TAG_VV_DOCUMENTARY = "DOCUMENTARY_VV"; //纪录片
    public static final String TAG_VV_MEMBERS = "MEMBERS_VV"; //会员专区
    public static final String TAG_VV_OTHER_CHANNEL = "OTHER_CHANNEL_VV"; //其它频道入口统计
    public static final String TAG_VV_TOP_PLAY = "TOP_PLAY_VV"; //播放排行榜
    public static final String TAG_VV_TOP_SEARCH = "TOP_SEARCH_VV"; //搜索排行榜
    public static final String TAG_VV_TOP_FEATURE = "TOP_FEATURE_VV"; //特色排行榜
    
    public static final String TAG_VV_MEMBER_DETAIL_RECOMMEND = "MEMBER_DETAIL_RECOMMEND_VV";
    public static final String TAG_VV_MEMBER_DETAIL_MEMBER_FREE = "MEMBER_DETAIL_MEMBER_FREE_VV";
    
    public static final String TAG_VV_DETAIL_RECOMMEND = "DETAIL_RECOMMEND_VV";
    
    public static final String TAG_VV_FROM_HOME_RECOMMEND = "HOME_RECOMMEND_VV";
    
    /**
     * Holds the same text as the key tranPageRef2VVFrom reads from a channel page's data map.
     */
    public static final String TAG_CHANNEL = "频道";
    public static final String TAG_SUBCHANNEL = "子频道";
    
    /**
     * sendVVStat sends nothing when the newest usable page has this tag, but getLastVVRef still
     * returns it unchanged.
     */
    public static final String TAG_VV_SERIAL = "SERIAL_VV"; //剧集详情页

    public static final String TAG_VV_HOME_NAVIGATOR_TELEPALY = "HOME_NAVIGATOR_TELEPLAY_VV"; //电视剧
    public static final String TAG_VV_HOME_NAVIGATOR_MOVIE = "HOME_NAVIGATOR_MOVIE_VV"; //电影
    public static final String TAG_VV_HOME_NAVIGATOR_ENTERTAIN = "HOME_NAVIGATOR_ENTERTAIN_VV"; //综艺
    public static final String TAG_VV_HOME_NAVIGATOR_EDU = "HOME_NAVIGATOR_EDU_VV"; //教育
    public static final String TAG_VV_HOME_NAVIGATOR_KIDS = "HOME_NAVIGATOR_KIDS_VV"; //少儿
    public static final String TAG_VV_HOME_NAVIGATOR_CARTOON = "HOME_NAVIGATOR_CARTOON_VV"; //动漫
    public static final String TAG_VV_HOME_NAVIGATOR_DOCUMENTARY = "HOME_NAVIGATOR_DOCUMENTARY_VV"; //纪录片
    public static final String TAG_VV_HOME_NAVIGATOR_OTHER = "HOME_NAVIGATOR_OTHER_VV"; //其它
    
    /**
     * Does nothing for a null or empty list.
     */
    public static void sendVVStat(Context ctx, ArrayList<TVBaseActivity.PageRef> pageList) {

        if (pageList != null && pageList.size() > 0) {
            
            // Walks from the newest entry backwards and skips null refs and refs with empty tags;
            // only the first usable one is handled.
            for (int i = pageList.size() - 1; i >= 0; i--) {
                PageRef pageRef = pageList.get(i);
                
                if (pageRef != null && !TextUtils.isEmpty(pageRef.tag)) {
                	if (!TAG_VV_SERIAL.equals(pageRef.tag)) {
	                	HashMap<String, String> map = null;
	                	// The ref's own data map is handed on when it has entries; otherwise a
	                	// one-entry map of tag to itself is built, e.g. tag "MOVIE_VV" sends
	                	// {"MOVIE_VV":"MOVIE_VV"}.
	                	if (pageRef.datas != null && pageRef.datas.size() > 0) {
	                		map = pageRef.datas;
	                	} else {
	                		map = new HashMap<String, String>();
	                		map.put(pageRef.tag, pageRef.tag);
	                	}
	                	
	                	YoukuTVBaseApplication.umengStat(ctx, pageRef.tag, map);
                	}
                	
                    // Breaks even after a serial page, so older entries are never reported in its
                    // place.
                    break;
                }
            }
        }
    }
    
    /**
     * Returns null only when the list is null, empty, or has no non-null ref with a non-empty tag.
     */
    public static String getLastVVRef(ArrayList<TVBaseActivity.PageRef> pageList) {
        String vvRef = null;
        if (pageList != null && pageList.size() > 0) {
            for (int i = pageList.size() - 1; i >= 0; i--) {
                PageRef pageRef = pageList.get(i);
                
                if (pageRef != null && !TextUtils.isEmpty(pageRef.tag)) {
                	vvRef = tranPageRef2VVFrom(pageRef);
                	// tranPageRef2VVFrom gives a non-empty result for any non-empty tag, so in
                	// practice the first usable ref from the end decides.
                	if (!TextUtils.isEmpty(vvRef)) {
                		break;
                	}
                }
            }
        }
        
        return vvRef;
    }
    
    /**
     * Expects a non-null ref, which both callers check.
     */
    private static String tranPageRef2VVFrom(PageRef ref) {
    	String from = null;
    	if (TAG_VV_CHANNEL.equals(ref.tag)) {
    		String name = "";
    		if (ref.datas != null && ref.datas.size() > 0) {
    			// Gives null when the key is absent, and that falls through to
    			// TAG_VV_OTHER_CHANNEL; for example {"频道":"电影"} yields MOVIE_VV.
    			name = ref.datas.get("频道");
    		} 
    		
    		from = tranChannel2VVFrom(name);
    	} else if (TAG_VV_HOME_RECOMMEND.equals(ref.tag)) {
    		from = TAG_VV_FROM_HOME_RECOMMEND;
    	} else {
    		from = ref.tag;
    	}
    	
    	return from;
    }
    
    /**
     * Never returns null: each of the eleven listed names has its own tag, and any other name,
     * including null or "", gives TAG_VV_OTHER_CHANNEL.
     */
    private static String tranChannel2VVFrom(String channelName) {
    	String from = null;
    	if ("电视剧".equals(channelName)) {
    		from = TAG_VV_TELEPALY;
    	} else if ("电影".equals(channelName)) {
    		from = TAG_VV_MOVIE;
    	} else if ("综艺".equals(channelName)) {
    		from = TAG_VV_ENTERTAIN;
    	} else if ("教育".equals(channelName)) {
    		from = TAG_VV_EDU;
    	} else if ("少儿".equals(channelName)) {
    		from = TAG_VV_KIDS;
    	} else if ("动漫".equals(channelName)) {
    		from = TAG_VV_CARTOON;
    	} else if ("纪录片".equals(channelName)) {
    		from = TAG_VV_DOCUMENTARY;
    	} else if ("会员专区".equals(channelName)) {
    		from = TAG_VV_MEMBERS;
    	} else if ("播放排行榜".equals(channelName)) {
    		from = TAG_VV_TOP_PLAY;
    	} else if ("搜索排行榜".equals(channelName)) {
    		from = TAG_VV_TOP_SEARCH;
    	} else if ("特色排行榜".equals(channelName)) {
    		from = TAG_VV_TOP_FEATURE;
    	} else {
    		from = TAG_VV_OTHER_CHANNEL;
    	}
    	
    	return from;
    }
    
    /**
     * Covers only seven channel names; "会员专区" and the ranking lists fall to
     * TAG_VV_HOME_NAVIGATOR_OTHER, as do null and unknown names.
     */
    public static String tranHomeNavigatorChannel2VVFrom(String navName) {
    	String from = null;
    	if ("电视剧".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_TELEPALY;
    	} else if ("电影".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_MOVIE;
    	} else if ("综艺".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_ENTERTAIN;
    	} else if ("教育".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_EDU;
    	} else if ("少儿".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_KIDS;
    	} else if ("动漫".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_CARTOON;
    	} else if ("纪录片".equals(navName)) {
    		from = TAG_VV_HOME_NAVIGATOR_DOCUMENTARY;
    	} else {
    		from = TAG_VV_HOME_NAVIGATOR_OTHER;
    	}
    	
    	return from;
    }
    
    /**
     * Unlike the methods above, only the very last entry is examined, so a null ref or an empty
     * tag there gives false even if earlier entries match.
     */
    public static boolean isFromHomeNavigatorChannel(ArrayList<TVBaseActivity.PageRef> pageList) {
    	boolean isFromHomeNavigator = false;
    	if (pageList != null && pageList.size() > 0) {
            PageRef ref = pageList.get(pageList.size() - 1);
            
            if (ref != null && !TextUtils.isEmpty(ref.tag)) {
            	// A substring test, so any HOME_NAVIGATOR_*_VV tag matches, while "HOME_VV" does
            	// not.
            	if (ref.tag.contains("HOME_NAVIGATOR") ) {
            		isFromHomeNavigator = true;
            	}
            }
    	}
        
        
    	return isFromHomeNavigator;
    }
}
