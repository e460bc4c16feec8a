/*
 * Turns favorite and play-history records into JSON strings and broadcasts them as Intents. Each
 * action carries its string under the extra key "data", so any component listening for those
 * actions can update its own records. Each public method builds the Intent, serializes the record
 * with a private helper, logs the payload and then calls sendBroadcast. sendBroadcast uses the
 * application's static context and drops the broadcast without notice when that context is null.
 * Clearing history sends only the action, with no extra.
 */
package com.youku.lib.util;

import android.content.Intent;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.logger.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播发送式调用接口服务，统一设置action，提供给外部调用
 */
public class BroadcastUtil {

    private static final String TAG = BroadcastUtil.class.getSimpleName();
    /**
     * Every payload is attached under this one key, so receivers must read the same key.
     */
    private static final String INTENT_DATA = "data";
    private static final String ACTION_ADD_HISTORY = "com.cibn.tv.ACTION_ADD_HISTORY";
    private static final String ACTION_ADD_FAVRECORD = "com.cibn.tv.ACTION_ADD_FAVRECORD";
    private static final String ACTION_REMOVE_FAVRECORD = "com.cibn.tv.ACTION_CANCEL_FAVRECORD";
    private static final String ACTION_CLEAR_HISTORYS = "com.cibn.ACTION_CLEAR_HISTORYS";

    /**
     * 请将添加收藏需要的所有信息设置给Favorite对象
     */
    public static void addFavorite(Favorite favorite) {
        Intent intentAdd = new Intent(ACTION_ADD_FAVRECORD);
        String data = createFavoriteJsonString(favorite);
        Logger.d(TAG, "addFavorite " + data);
        intentAdd.putExtra(INTENT_DATA, data);
        sendBroadcast(intentAdd);
    }

    /**
     * 按vid取消收藏
     */
    public static void removeFavorite(String vid) {
        // Only videoid is set here, so the payload carries the video id plus whatever the other
        // Favorite fields hold by default.
        Favorite f = new Favorite();
        f.videoid = vid;
        removeFavorite(f);
    }

    /**
     * 请将取消收藏需要的所有信息设置给Favorite对象
     */
    public static void removeFavorite(Favorite favorite) {
        Intent intentRemove = new Intent(ACTION_REMOVE_FAVRECORD);
        String data = createFavoriteJsonString(favorite);
        Logger.d(TAG, "removeFavorite " + data);
        intentRemove.putExtra(INTENT_DATA, data);
        sendBroadcast(intentRemove);
    }

    /**
     * Add and remove share this builder, so both broadcasts carry the same key set. A
     * JSONObject.put with a null value leaves that key out.
     */
    private static String createFavoriteJsonString(Favorite favorite) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("showName", favorite.showname);
            jsonObject.put("videoName", favorite.title);
            jsonObject.put("bigHorImgUrl", favorite.img_hd);
            jsonObject.put("midHorImgUrl", favorite.show_thumburl);
            jsonObject.put("bigVerImgurl", favorite.show_vthumburl_hd);
            jsonObject.put("midVerImgurl", favorite.show_vthumburl);
            jsonObject.put("cats", favorite.category);
            jsonObject.put("videoId", favorite.videoid);
            jsonObject.put("showId", favorite.showid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 将播放的内容加入历史记录
     */
    public static void addHistory(PlayHistory playHistory) {
        Intent intent = new Intent(ACTION_ADD_HISTORY);
        String data = createHistoryJsonString(playHistory);
        Logger.d(TAG, "addHistory " + data);
        intent.putExtra(INTENT_DATA, data);
        sendBroadcast(intent);
    }

    private static String createHistoryJsonString(PlayHistory playHistory) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("showName", playHistory.getShowname());
            jsonObject.put("videoName", playHistory.getTitle());
            jsonObject.put("bigHorImgUrl", playHistory.getImg());
            // The history payload reuses the favorite key names but always sends empty strings for
            // these three image keys.
            jsonObject.put("midHorImgUrl", "");
            jsonObject.put("bigVerImgurl", "");
            jsonObject.put("midVerImgurl", "");
            jsonObject.put("cats", playHistory.getCats());
            jsonObject.put("videoId", playHistory.getVideoid());
            jsonObject.put("showId", playHistory.getShowid());
            // Duration and the point, under the key spelled currentPostion, exist only in the
            // history payload and not in the favorite one.
            jsonObject.put("duration", playHistory.getDuration());
            jsonObject.put("currentPostion", playHistory.getPoint());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static void clearHistorys() {
        Intent intent = new Intent(ACTION_CLEAR_HISTORYS);
        sendBroadcast(intent);
    }

    private static void sendBroadcast(Intent intent) {
        // Without an application context the Intent is discarded and the caller is not told.
        if (YoukuTVBaseApplication.mContext != null)
            YoukuTVBaseApplication.mContext.sendBroadcast(intent);
    }
}
