/*
 * Turns an info result into a single IMAX_SHOW reply, then ends the session. buildImaxAnswer uses
 * the result's header as the answer and passes its result object through unchanged. canHandle
 * accepts only the one service string.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class ImaxSession extends BaseSession {
    private String sessionDomain;
    private String sessionId;
    private static final String[] domains = { "cn.gardario.imax" };

    private JSONObject buildImaxAnswer(InfoResult infoResult) {
        JSONObject jsonObject = new JSONObject();
        putNonEmpty(jsonObject, "answer", infoResult.header);
        putJson(jsonObject, "result", infoResult.result);
        return jsonObject;
    }

    @Override
    public void handleInput(BaseResult baseResult) {
        if (!"cn.gardario.imax".equals(baseResult.service)) {
            return;
        }
        captureContext(baseResult);
        sessionDomain = "cn.gardario.imax";
        InfoResult itemResult = (InfoResult) baseResult;
        sessionId = itemResult.code;
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.mainText = "SESSION_END";
        baseOutMode.subText = "IMAX_SHOW";
        baseOutMode.tag = sessionDomain;
        baseOutMode.optionalText = sessionId;
        baseOutMode.extraData = buildImaxAnswer(itemResult);
        submit(baseOutMode.toString(), sessionDomain, sessionId);
        endSession();
    }

    @Override
    public boolean canHandle(BaseResult baseResult) {
        boolean result = false;
        String[] domainList = domains;
        int count = domainList.length;
        for (int j = 0; j < count; j++) {
            // Calls equals on the constant, so a null service returns false instead of throwing.
            if (domainList[j].equals(baseResult.service)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
