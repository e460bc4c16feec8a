/*
 * Turns an input into an ERROR_SHOW answer and ends the session, except for the recognizer domain,
 * which gets no reply at all. The answer text is the input's generalText or a fixed fallback, and
 * rc carries the returnCode given to the constructor. When the input is a TalkMode with any origin
 * field set, the non-empty origin service, code and text are copied under 'result'. Opening a TV
 * channel is a separate case, answered with its operator name and no rc.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class UnsupportedSession extends BaseSession {
    /**
     * Written as 'rc' in the general error payloads built by handleInput.
     */
    private int returnCode;

    public UnsupportedSession(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Flat error payload holding answer, rc and code, each written through putNonEmpty.
     */
    private JSONObject buildErrorResult(
            String unsupportURL, String errDisplayStr,
            String unsupportName, String errorCode)
    {
        JSONObject resultParam = new JSONObject();
        putNonEmpty(resultParam, "answer", errDisplayStr);
        putNonEmpty(resultParam, "rc", errorCode);
        putNonEmpty(resultParam, "code", unsupportName);
        return resultParam;
    }

    /**
     * Like buildErrorResult, but it adds a 'result' object holding the non-empty origin service,
     * code and text. 'result' is omitted when all three are null or empty; for example, only
     * originText x gives result {protocol_text: x}.
     */
    private JSONObject buildProtocolErrorResult(
            String originService, String originCode,
            String originText, String answer, String errorCode,
            String netArgs)
    {
        JSONObject resultParam = new JSONObject();
        putNonEmpty(resultParam, "answer", answer);
        putNonEmpty(resultParam, "rc", errorCode);
        putNonEmpty(resultParam, "code", netArgs);
        JSONObject tempObj = new JSONObject();
        if (originService != null && !"".equals(originService)) {
            putNonEmpty(tempObj, "protocol_service", originService);
        }
        if (originCode != null && !"".equals(originCode)) {
            putNonEmpty(tempObj, "protocol_code", originCode);
        }
        if (originText != null && !"".equals(originText)) {
            putNonEmpty(tempObj, "protocol_text", originText);
        }
        if (tempObj != null && tempObj.length() > 0) {
            putJson(resultParam, "result", tempObj);
        }
        return resultParam;
    }

    @Override
    public boolean canHandle(BaseResult transImplShell) { return true; }

    /**
     * 处理异常意图
     */
    @Override
    public void handleInput(BaseResult transImplShell)
    {
        LogUtil.e("UnsupportSession",
                ".UnsupportSession.." +
                        String.valueOf(transImplShell.getClass()));
        // 识别器领域不作处理
        if (!"DOMAIN_RECOGNIZER".equals(transImplShell.service)) {
            captureContext(transImplShell);
            BaseOutMode errorParam = new BaseOutMode();
            errorParam.mainText = "SESSION_END";
            errorParam.subText = "ERROR_SHOW";
            errorParam.tag = transImplShell.service;
            errorParam.optionalText = transImplShell.code;
            // Fixed fallback answer, also used unchanged for the TV channel case.
            String answer = PromptStrings.responseText2;
            // Opening a TV channel is answered with its operator name as 'code' and no rc, then
            // returns early.
            if ("cn.gardario.setting.tv".equals(transImplShell.service)
                    && transImplShell instanceof UnsupportMode) {
                UnsupportMode setTvMode = (UnsupportMode)transImplShell;
                if ("ACT_OPEN_CHANNEL".equals(setTvMode.operator)) {
                    errorParam.extraData = buildErrorResult(null, answer,
                            setTvMode.operator, null);
                    submit(errorParam.toString(), transImplShell.service,
                            transImplShell.code);
                    endSession();
                    return;
                }
            }

            // The intent's own text is preferred; a null or empty one falls back to the fixed
            // answer.
            String display = transImplShell.generalText;
            if (null == display || "".equals(display)) {
                display = PromptStrings.responseText2;
            }
            if (transImplShell instanceof TalkMode) {
                TalkMode talkMode = (TalkMode)transImplShell;
                // Only when all three origin fields are null is the flat payload used. Any one set
                // selects the protocol payload, which still drops empty strings.
                if (talkMode.originCode == null
                        && talkMode.originService == null
                        && talkMode.originText == null)
                {
                    errorParam.extraData = buildErrorResult(null, display,
                            null, String.valueOf(returnCode));
                } else {
                    errorParam.extraData = buildProtocolErrorResult(
                            talkMode.originService, talkMode.originCode,
                            talkMode.originText, display,
                            String.valueOf(returnCode), null);
                }
            } else {
                errorParam.extraData = buildErrorResult(null, display, null,
                        String.valueOf(returnCode));
            }
            submit(errorParam.toString(), transImplShell.service,
                    transImplShell.code);
            endSession();
        }
    }
}
