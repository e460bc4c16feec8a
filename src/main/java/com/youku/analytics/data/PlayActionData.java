/*
 * A Builder gathers string fields in a map keyed by their JSON names. build copies that map into
 * an immutable action, and toJson adds each non-null entry to the base fields. The same builder
 * can build again with another ActionBaseData, and setters called after a build do not change
 * actions already built.
 */
package com.youku.analytics.data;

import com.youku.analytics.common.IOJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A play action (A2001 request ... A2008 heartbeat) for one video; the Builder collects the
 * fields the event has, unset ones are left out.
 */
public class PlayActionData implements IOJson {

    private final ActionBaseData mBase;
    private final Map<String, String> mFields;

    private PlayActionData(ActionBaseData base, Map<String, String> fields) {
        mBase = base;
        // The copy detaches the action from the builder's map, which stays in use.
        mFields = new LinkedHashMap<String, String>(fields);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = mBase.toJson();
        for (Map.Entry<String, String> e : mFields.entrySet()) {
            // Null values are skipped, so a setter given null, or never called, leaves its key
            // out; setting null after a value removes that key from the output.
            if (e.getValue() != null) {
                o.put(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    public static class Builder {
        /**
         * Insertion order is kept, with vid first; calling a setter again replaces its value in
         * place.
         */
        private final Map<String, String> f = new LinkedHashMap<String, String>();

        public Builder(String vid) {
            // vid is put first and may be null, in which case it is left out of the JSON like any
            // other null field.
            f.put("vid", vid);
        }

        public String getVid() {
            return f.get("vid");
        }

        public Builder setPlaysid(String playsid) {
            f.put("playsid", playsid);
            return this;
        }

        public Builder setPlaytype(String playtype) {
            f.put("playtype", playtype);
            return this;
        }

        public Builder setSource(String source) {
            f.put("source", source);
            return this;
        }

        public Builder setPlaycode(String playcode) {
            f.put("playcode", playcode);
            return this;
        }

        /**
         * The five link fields are set together; any of them that is null is left out.
         */
        public Builder setAntiLink(String sid, String ctype, String ev, String token, String oip) {
            f.put("sid", sid);
            f.put("ctype", ctype);
            f.put("ev", ev);
            f.put("token", token);
            f.put("oip", oip);
            return this;
        }

        public Builder setComplete(String complete) {
            f.put("complete", complete);
            return this;
        }

        /**
         * All twelve end-of-play fields are set in one call, in the order given.
         */
        public Builder setPlayEndInfo(String advBeforeDuration, String beforeDuration, String videoTime,
                String duration, String playLoadEvents, String playRates, String playSDTimes,
                String playSDDuration, String playHDTimes, String playHDDuration, String playHD2Times,
                String playHD2Duration) {
            f.put("adv_before_duration", advBeforeDuration);
            f.put("before_duration", beforeDuration);
            f.put("video_time", videoTime);
            f.put("duration", duration);
            f.put("play_load_events", playLoadEvents);
            f.put("play_rates", playRates);
            f.put("play_sd_times", playSDTimes);
            f.put("play_sd_duration", playSDDuration);
            f.put("play_hd_times", playHDTimes);
            f.put("play_hd_duration", playHDDuration);
            f.put("play_hd2_times", playHD2Times);
            f.put("play_hd2_duration", playHD2Duration);
            return this;
        }

        public Builder setAdurl(String adurl) {
            f.put("adurl", adurl);
            return this;
        }

        public PlayActionData build(ActionBaseData base) {
            return new PlayActionData(base, f);
        }
    }
}
