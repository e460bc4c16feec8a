/*
 * Answers a shopping request in one step. For a cn.gardario.shopping result it builds a SHOP_SHOW
 * reply, submits it and ends the session. The reply's answer is the shopping prompt prefix
 * followed by the keyword. Results from other services do nothing in handleInput.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class ShoppingSession extends BaseSession {
    private static final String[] handledDomains = new String[]{
            "cn.gardario.shopping"};

    public String serviceName;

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
        if ("cn.gardario.shopping".equals(result.service)) {
            captureContext(result);
            serviceName = "cn.gardario.shopping";
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.tag = serviceName;
            out.optionalText = sessionId;
            out.subText = "SHOP_SHOW";
            ShopKeywordMode mode = (ShopKeywordMode) result;
            this.sessionId = mode.code;
            JSONObject extraData = new JSONObject();
            putNonEmpty(extraData,
                    "answer",
                    PromptStrings.SHOPPING_ANSWER_PREFIX + mode.keyword);
            putNonEmpty(extraData,
                    "keyword",
                    mode.keyword);
            out.extraData = extraData;
            submit(out.toString(), serviceName,
                    sessionId);
            endSession();
        }
    }
}
