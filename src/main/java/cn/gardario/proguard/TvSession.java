/*
 * Handles a cn.gardario.tv result. It stores the result's code2 as the session id, then uses the
 * inherited partialMode flag to choose between two replies. One is a search-in-progress reply
 * carrying the program keyword, the other a talk reply. The session ends either way. handleInput
 * ignores results from other services. Both reply builders cast to TvMode and read serviceName and
 * sessionId, so they rely on handleInput setting those first.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class TvSession extends BaseSession {
    private static final String[] handledDomains = new String[]{
            "cn.gardario.tv",
            "DOMAIN_RECOGNIZER",
            "DOMAIN_LOCAL",
            "UNKNOWN"};

    private String serviceName;

    private String sessionId;

    /**
     * An answerJson from the result is passed through unchanged, with the result's code as
     * subText. Otherwise the answer says the named program was not found, or falls back to
     * responseText42 when no program is named.
     */
    private void buildTalkReply(BaseResult result) {
        TvMode mode = (TvMode) result;
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        if (mode.answerJson != null) {
            out.subText = mode.code;
            out.extraData = mode.answerJson;
        } else {
            out.subText = "TALK_SHOW";
            JSONObject extraData = new JSONObject();
            if (mode.program != null) {
                putNonEmpty(extraData,
                        "answer",
                        (new StringBuilder()).append("没有查询到").append(mode.program).append("的信息").toString());
            } else {
                putNonEmpty(extraData,
                        "answer",
                        PromptStrings.responseText42);
            }
            out.extraData = extraData;
        }
        out.tag = serviceName;
        out.optionalText = sessionId;
        submit(out.toString(), serviceName, sessionId);
    }

    private void buildSearchReply(BaseResult result) {
        TvMode mode = (TvMode) result;
        String program = mode.program;
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        out.subText = "UI_HANDLE_SHOW";
        out.tag = serviceName;
        out.optionalText = sessionId;
        JSONObject extraData = new JSONObject();
        StringBuilder tmp = new StringBuilder();
        // A null program is appended as the text "null". The keyword entry, by contrast, is added
        // only for a non-null, non-empty program.
        tmp.append("正在为您搜索").append(program).append("节目");
        putNonEmpty(extraData,
                "answer",
                tmp.toString());
        JSONObject tempJson = new JSONObject();
        putNonEmpty(tempJson,
                "service",
                serviceName);
        putNonEmpty(tempJson,
                "code",
                sessionId);
        if (program != null && !program.equals("")) {
            putNonEmpty(tempJson,
                    "keyword",
                    program);
        }
        putJson(extraData,
                "result",
                tempJson);
        out.extraData = extraData;

        submit(out.toString(), serviceName,
                sessionId);
    }

    @Override
    public boolean canHandle(BaseResult result) {
        boolean canHandle = false;
        for (String service : handledDomains) {
            if (service.equals(result.service)) {
                canHandle = true;
                break;
            }
        }
        return canHandle;
    }

    @Override
    public void handleInput(BaseResult result) {
        LogUtil.e("TVSession", "putMode in TVSession..");
        serviceName = "cn.gardario.tv";
        if (serviceName.equals(result.service)) {
            captureContext(result);
            TvMode mode = (TvMode) result;
            this.sessionId = mode.code2;
            LogUtil.i("TVSession", (new StringBuilder("TVSession.mCode.")).append(sessionId).toString());
            // partialMode is inherited from BaseSession; when true, the search reply is sent
            // instead of the talk reply.
            if (partialMode) {
                buildSearchReply(result);
            } else {
                buildTalkReply(result);
            }
            endSession();
        }
    }
}
