/*
 * Replies to a translation result in one step. It sends a TRANSLATION_SHOW message that holds the
 * result's text3 as the answer and its resultJson as the result, then ends the session. Any other
 * input except DOMAIN_RECOGNIZER gets a generic responseText2 answer and also ends the session.
 * Recognizer results produce no reply.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class TranslationSession extends BaseSession {
    private static final String[] handledDomains = new String[]{
            "cn.gardario.translation",
            "DOMAIN_RECOGNIZER",
            "DOMAIN_LOCAL",
            "UNKNOWN"};


    private String serviceName;

    private String sessionId;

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
        serviceName = "cn.gardario.translation";
        if (serviceName.equals(result.service)) {
            captureContext(result);
            DataTextMode mode = (DataTextMode) result;
            this.sessionId = mode.code;

            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.subText = "TRANSLATION_SHOW";
            out.tag = serviceName;
            out.optionalText = sessionId;
            JSONObject extraData = new JSONObject();
            putNonEmpty(extraData,
                    "answer",
                    mode.text3);
            putNonEmpty(extraData,
                    "result",
                    mode.resultJson);
            out.extraData = extraData;

            submit(out.toString(), serviceName,
                    sessionId);
            endSession();
        } else if (!"DOMAIN_RECOGNIZER".equals(result.service)) {
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.subText = "Translate";
            out.tag = serviceName;
            out.optionalText = sessionId;

            JSONObject extraData = new JSONObject();
            putNonEmpty(extraData,
                    "answer",
                    PromptStrings.responseText2);
            out.extraData = extraData;
            submit(out.toString(), serviceName,
                    sessionId);
            endSession();
        }
    }
}
