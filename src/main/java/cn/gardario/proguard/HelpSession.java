/*
 * Answers a help request in a single turn. handleInput ignores any result whose service is not the
 * help service. Otherwise it replies with the result's text, or a default help answer when that
 * text is null or empty, and then ends the session. canHandle checks the service against a
 * one-entry domain list.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class HelpSession extends BaseSession {
    private static final String[] domains = { "cn.gardario.help" };
    /**
     * Set on each help result; the session id is the result's code.
     */
    protected String sessionDomain, sessionId;

    @Override
    public void handleInput(BaseResult result) {
        if (!"cn.gardario.help".equals(result.service)) {
            return;
        }
        captureContext(result);
        sessionDomain = "cn.gardario.help";
        sessionId = result.code;
        GeneralTextResult helpResult = (GeneralTextResult) result;
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.mainText = "SESSION_END";
        baseOutMode.subText = "HELP_SHOW";
        baseOutMode.tag = "cn.gardario.help";
        // Same value as sessionId, since both come from the result's code.
        baseOutMode.optionalText = helpResult.code;
        String text = helpResult.generalText;
        String answer;
        // A null or empty text falls back to PromptStrings.HELP_DEFAULT_ANSWER, so the reply
        // always has an answer.
        if (text == null || "".equals(text)) {
            answer = PromptStrings.HELP_DEFAULT_ANSWER;
        } else {
            answer = text;
        }
        JSONObject extraDateObject = new JSONObject();
        putNonEmpty(extraDateObject, "answer", answer);
        baseOutMode.extraData = extraDateObject;
        submit(baseOutMode.toString(), sessionDomain, sessionId);
        endSession();
    }

    @Override
    public boolean canHandle(BaseResult result) {
        boolean resultName = false;
        int length = domains.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            if (result.service.equals(domains[i])) {
                resultName = true;
                break;
            }
            i++;
        }
        return resultName;
    }
}
