/*
 * Handles music requests. handleInput records the intent code, artist and song on the session,
 * then either answers at once or submits a waiting message and starts an asynchronous search. It
 * answers at once for a billboard page, a partial-mode summary, or tracks already present in the
 * result. Search results arrive in MusicListCallback, which reads intentName, artist, song, domain
 * and action from this object, so those fields must be set before the search call.
 * setSearchListener must be called before any search path or endSession runs, since both use the
 * search service.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ListResultCallback;
import cn.gardario.vui.interfaces.PoiSearchService;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSession extends BaseSession {
    /**
     * Services canHandle accepts; only the first enters the music branch of handleInput, the rest
     * get the generic TALK_SHOW reply.
     */
    private static final String[] DOMAINS = {"cn.gardario.music",
            "DOMAIN_LOCAL", "UNKNOWN", "DOMAIN_ERROR"};
    private PoiSearchService searchListener;
    /**
     * intentName and action both hold the result code; MusicListCallback compares intentName with
     * SEARCH_ARTIST and SEARCH_SONG to pick its wording.
     */
    String intentName, action;
    String domain;
    /**
     * Set from the incoming result before a search so the later callback can name what was
     * searched.
     */
    String artist, song;
    /**
     * Built with this session, so callback replies share its domain and action fields.
     */
    private ListResultCallback resultListener = new MusicListCallback(this);

    @Override
    public String getDomain() {
        return "MusicSession";
    }

    /**
     * Builds the partial-mode reply: answer is the header, or null when the header is null or
     * empty, and result is attached only if at least one of keyword, artist and song made it into
     * resultData.
     */
    private BaseOutMode buildResult(MusicResult mode) {
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        out.subText = "UI_HANDLE_SHOW";
        out.tag = this.domain;
        out.optionalText = this.action;

        JSONObject extraData = new JSONObject();
        String talking = "";
        if (mode.normalHeader != null && !"".equals(mode.normalHeader)) {
            talking = mode.normalHeader;
        } else {
            talking = null;
        }
        putNonEmpty(extraData, "answer", talking);

        JSONObject resultData = new JSONObject();
        if (mode.searchKeyword != null && !"".equals(mode.searchKeyword)) {
            putNonEmpty(resultData, "keyword", mode.searchKeyword);
        }
        if (mode.artist != null && !"".equals(mode.artist)) {
            putNonEmpty(resultData, "artist", mode.artist);
        }

        if (mode.song != null && !"".equals(mode.song)) {
            putNonEmpty(resultData, "song", mode.song);
        }
        if (resultData != null && resultData.length() > 0) {
            putJson(extraData, "result", resultData);
        }
        out.extraData = extraData;

        return out;
    }

    /**
     * Used by MusicListCallback to append each track object in list order.
     */
    final void addItem(JSONArray arr, JSONObject item) {
        arr.put(item);
    }

    /**
     * Sends tracks that came with the recognizer result directly, without a search; musicSize is
     * the array length, e.g. 5 entries give "5", and the session ends right after submitting.
     */
    private void sendMusicList(String answer, JSONArray xiamiArray,
            String porivder) {
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        out.subText = "MUSIC_SHOW";
        out.tag = domain;
        out.optionalText = action;
        JSONObject extraData = new JSONObject();
        putNonEmpty(extraData, "answer", answer);
        JSONObject result = new JSONObject();
        putNonEmpty(result, "musicType", "xiami");
        putNonEmpty(result, "musicSize",
                String.valueOf(xiamiArray.length()));
        putJson(result, "musicData", xiamiArray);
        putNonEmpty(result, "sourceName", porivder);
        putJson(extraData, "result", result);
        out.extraData = extraData;
        submit(out.toString(), domain, action);
        endSession();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleInput(BaseResult mode) {
        // domain is fixed for every input, so replies on the generic branch are submitted under
        // the music domain even though their tag is the incoming service.
        domain = "cn.gardario.music";
        this.intentName = mode.code;
        this.action = mode.code;
        // Only music-service results (MusicResult) open a search; other accepted services fall to
        // the generic reply below.
        if ("cn.gardario.music".equals(mode.service)) {
            MusicResult pmode = (MusicResult) mode;
            captureContext(mode);
            // A billboard request gets a WEB_SHOW reply built from the result's vendor, service,
            // keyword and url, falls back to a stock prompt when the header is empty, and closes
            // the session.
            if ("SEARCH_BILLBOARD".equals(pmode.code)) {
                BaseOutMode out = new BaseOutMode();
                out.mainText = "SESSION_END";
                out.subText = "WEB_SHOW";
                out.tag = domain;
                out.optionalText = action;
                JSONObject extraData = new JSONObject();
                String talking = "";
                if (pmode.normalHeader != null && !"".equals(pmode.normalHeader)) {
                    talking = pmode.normalHeader;
                } else {
                    talking = PromptStrings.responseText29;
                }
                putNonEmpty(extraData, "answer", talking);
                JSONObject result = new JSONObject();
                putNonEmpty(result, "vendor", pmode.vendor);
                putNonEmpty(result, "domain", pmode.service);
                putNonEmpty(result, "keyword", pmode.searchKeyword);
                putNonEmpty(result, "url", pmode.url);
                putJson(extraData, "result", result);
                out.extraData = extraData;
                submit(out.toString(), domain, action);
                endSession();
            } else {
                // When the inherited partialMode is set, no search runs and a summary of the
                // recognised slots is sent instead.
                if (!partialMode) {
                    // Tracks already in the result are sent as they are; the answer still depends
                    // on the code and stays null for any code other than the three handled.
                    if (pmode.musicInfo != null) {
                        String answer = null;
                        if ("SEARCH_ARTIST".equals(pmode.code)) {
                            this.artist = pmode.artist;
                            answer = "正在帮你查找" + this.artist + "的歌";
                        } else if ("SEARCH_RANDOM".equals(pmode.code)) {
                            answer = PromptStrings.responseText29;
                            searchListener.fetchPoiDetail(10, resultListener);
                        } else if ("SEARCH_SONG".equals(pmode.code)) {
                            this.song = pmode.song;
                            this.artist = pmode.artist;
                            answer = "正在帮你查找歌曲" + this.song;
                        }
                        sendMusicList(answer, pmode.musicInfo,
                                pmode.dataSourceName);
                    } else {
                        System.out.println("-----------xiamiMusicData null--------------");
                        // Without tracks, a SESSION_SHOW waiting message is submitted before the
                        // search starts, so it precedes MusicListCallback's final reply; codes
                        // other than the three listed send nothing and start no search.
                        WaitingMode w = new WaitingMode();
                        w.mainText = "SESSION_SHOW";
                        w.tag = domain;
                        w.optionalText = action;
                        if ("SEARCH_ARTIST".equals(pmode.code)) {
                            this.artist = pmode.artist;
                            w.unusedE = "正在帮你查找" + this.artist + "的歌";
                            submit(w.toString(), domain, action);
                            searchListener.searchPoiByKeyword(this.artist, 10,
                                    resultListener);
                        } else if ("SEARCH_RANDOM".equals(pmode.code)) {
                            w.unusedE = PromptStrings.responseText29;
                            submit(w.toString(), domain, action);
                            searchListener.fetchPoiDetail(10, resultListener);
                        } else if ("SEARCH_SONG".equals(pmode.code)) {
                            this.song = pmode.song;
                            this.artist = pmode.artist;

                            String keyword = pmode.keyword;
                            w.unusedE = "正在帮你查找歌曲" + this.song;
                            submit(w.toString(), domain, action);
                            // Song searches pass song, artist and the result's own keyword, with
                            // the same argument 10 as the other two searches.
                            searchListener.searchPoiNearby(this.song, this.artist, keyword, 10, resultListener);
                        }
                    }
                } else {
                    submit(buildResult(pmode).toString(), domain, action);
                    endSession();
                }
            }
        } else {
            // Other accepted services get a stock TALK_SHOW answer, and the session is not ended
            // here.
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.subText = "TALK_SHOW";
            out.tag = mode.service;
            out.optionalText = action;
            JSONObject extra = new JSONObject();
            putNonEmpty(extra, "answer", PromptStrings.responseText4);
            out.extraData = extra;
            submit(out.toString(), domain, action);
        }
    }

    public void setSearchListener(PoiSearchService searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public boolean canHandle(BaseResult mode) {
        boolean canhandle = false;
        // Exact, case-sensitive match against DOMAINS; any unlisted service returns false.
        for (String service : DOMAINS) {
            if (mode.service.equals(service)) {
                canhandle = true;
                break;
            }
        }
        return canhandle;
    }

    @Override
    public void endSession() {
        super.endSession();
        // Runs after the base cleanup to cancel any pending search, so the search service must
        // already be set.
        searchListener.cancelSearch();
    }
}
