/*
 * Turns the track list from a search started in MusicSession into one session-ending reply. It
 * reads the session's intent name, artist, song, domain and action, and writes through the
 * session's JSON helpers and submit. A null or empty list yields a TALK_SHOW reply whose answer
 * depends on the intent. A non-empty list yields a MUSIC_SHOW reply that carries every track's
 * fields plus the count. MusicSession.handleInput must set those session fields before the search
 * fires, because the callback reads them only when the result arrives.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ListResultCallback;
import cn.gardario.vui.modes.TrackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MusicListCallback implements ListResultCallback {
    /**
     * Owning session; its package-private fields supply the reply's wording, tag and optional
     * text.
     */
    final MusicSession session;

    MusicListCallback(MusicSession _outer) {
        this.session = _outer;
    }

    @Override
    public void onListResult(List list, ErrorUtil error) {
        JSONArray musicArray = new JSONArray();
        JSONObject extraData = null;

        // Null and size zero take the same path; the error argument never chooses the branch, it
        // only adds a marker key here.
        if (list == null || list.size() <= 0) {
            String answer = "";
            extraData = new JSONObject();
            if ("SEARCH_ARTIST".equals(this.session.intentName)) {
                answer = "没有找到" + this.session.artist + "的歌曲 ";
            } else if ("SEARCH_SONG".equals(this.session.intentName)) {
                answer = "没有找到歌曲" + this.session.song;
            } else {
                answer = PromptStrings.responseText27;
            }
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.subText = "TALK_SHOW";
            out.tag = this.session.domain;
            out.optionalText = this.session.action;
            this.session.putNonEmpty(extraData, "answer", answer);
            // When the search reports an error, the key PromptStrings.W is set to "-1" beside the
            // answer; without an error only the answer is sent.
            if (error != null) {
                this.session.putNonEmpty(extraData, PromptStrings.W,
                        String.valueOf(-1));
            }
            out.extraData = extraData;
            out.tag = this.session.domain;
            this.session.submit(out.toString(), this.session.domain,
                    this.session.action);
        } else {
            for (int i = 0; i < list.size(); i++) {
                // Every element is cast to TrackInfo, so the list must hold only TrackInfo objects
                // or a ClassCastException stops the loop before any reply is submitted.
                TrackInfo info = (TrackInfo) list.get(i);
                String title = info.getTitle();
                String artist = info.getArtist();
                String album = info.getAlbum();
                int duration = info.getDuration();
                String addr1 = info.getUrl();
                String imageUrl = info.getImgUrl();

                // A fresh object per track keeps each entry separate in musicArray.
                extraData = new JSONObject();
                this.session.putNonEmpty(extraData, "title", title);
                this.session.putNonEmpty(extraData, "artist", artist);
                this.session.putNonEmpty(extraData, "album", album);
                // Duration goes in as text, e.g. an int 215 becomes "215".
                this.session.putNonEmpty(extraData, "duration",
                        String.valueOf(duration));
                this.session.putNonEmpty(extraData, "url", addr1);
                this.session.putNonEmpty(extraData, "imageUrl", imageUrl);
                session.addItem(musicArray, extraData);
            }

            String answer = "";
            if ("SEARCH_ARTIST".equals(this.session.intentName)) {
                answer = "为您找到" + this.session.artist + "的歌曲 ";
            } else if ("SEARCH_SONG".equals(this.session.intentName)) {
                answer = PromptStrings.responseText26 + this.session.song;
            } else {
                answer = PromptStrings.responseText26;
            }

            extraData = new JSONObject();
            this.session.putNonEmpty(extraData, "answer", answer);
            JSONObject result = new JSONObject();
            // musicSize is the list size as text, e.g. three tracks give "3", matching the number
            // of entries appended to musicData.
            this.session.putNonEmpty(result, "musicSize",
                    String.valueOf(list.size()));

            this.session.putJson(result, "musicData", musicArray);

            this.session.putJson(extraData, "result", result);

            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.subText = "MUSIC_SHOW";
            out.tag = this.session.domain;
            out.optionalText = this.session.action;
            out.extraData = extraData;
            this.session.submit(out.toString(), this.session.domain,
                    this.session.action);
        }
    }
}
