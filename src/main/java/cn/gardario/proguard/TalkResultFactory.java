/*
 * Assembles BaseOutMode objects that mark a talk session as ended. Each sets fixed main and sub
 * texts, uses the origin type as tag, and attaches a JSON object of answer details as extraData.
 * All JSON writes go through putSafely, so a failing put is printed and skipped instead of
 * aborting construction.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to create {@link BaseOutMode} objects for finished talk sessions
 */
public class TalkResultFactory {

    /**
     * The error code is stored as its decimal string under the key from PromptStrings, next to the
     * answer, and originCode goes into optionalText.
     */
    public static BaseOutMode createCodedResult(String originType,
                                                String originCode, String answer, int errorCode) {
        BaseOutMode modes = new BaseOutMode();
        modes.mainText = "SESSION_END";
        modes.subText = "TALK_SHOW";
        modes.tag = originType;
        modes.optionalText = originCode;
        JSONObject json = new JSONObject();
        putSafely(json, "answer", answer);
        putSafely(json, PromptStrings.errorCodeKey, String.valueOf(errorCode));
        modes.extraData = json;
        return modes;
    }

    public static BaseOutMode createAnswerResult(String originType,
                                                 String originCode, String... answerInfo) {
        BaseOutMode mode = new BaseOutMode();
        mode.mainText = "SESSION_END";
        mode.subText = "TALK_SHOW";
        mode.tag = originType;
        JSONObject extraData = new JSONObject();
        // Values are read by position: answer, then code, then name, and the code also becomes
        // optionalText. Zero or more than three values match no case and leave extraData empty,
        // and originCode is not used.
        switch (answerInfo.length) {
            case 1:
                putSafely(extraData, "answer", answerInfo[0]);
                break;
            case 2:
                putSafely(extraData, "answer", answerInfo[0]);
                putSafely(extraData, "code", answerInfo[1]);
                mode.optionalText = answerInfo[1];
                break;
            case 3:
                putSafely(extraData, "answer", answerInfo[0]);
                putSafely(extraData, "code", answerInfo[1]);
                putSafely(extraData, "name", answerInfo[2]);
                mode.optionalText = answerInfo[1];
                break;
        }
        mode.extraData = extraData;
        return mode;
    }

    public static BaseOutMode createMultiAnswerResult(String originType, String originCode, String sessionError, String... answerInfo) {
        BaseOutMode mode = new BaseOutMode();
        mode.mainText = "SESSION_END";
        mode.subText = "TALK_SHOW";
        mode.tag = originType;
        JSONObject extraData = new JSONObject();
        // This uses the same positional layout as createAnswerResult, but optionalText is never
        // set here.
        switch (answerInfo.length) {
            case 1:
                putSafely(extraData, "answer", answerInfo[0]);
                break;
            case 2:
                putSafely(extraData, "answer", answerInfo[0]);
                putSafely(extraData, "code", answerInfo[1]);
                break;
            case 3:
                putSafely(extraData, "answer", answerInfo[0]);
                putSafely(extraData, "code", answerInfo[1]);
                putSafely(extraData, "name", answerInfo[2]);
                break;
        }
        // session_error is added after the switch, so it is present even when answerInfo matched
        // no case.
        putSafely(extraData, "session_error", sessionError);
        mode.extraData = extraData;
        return mode;
    }

    public static void logNullError(String type, String name) {
        // The message is the given name followed by a fixed suffix, logged at error level with
        // type as the tag.
        LogUtil.e(type, name + ".is.null.PleaseCheck.set.Operate.");
    }

    public static void putSafely(JSONObject json, String key, Object o) {
        try {
            json.put(key, o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
