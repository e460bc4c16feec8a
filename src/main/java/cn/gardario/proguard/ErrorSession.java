/*
 * Turns an incoming result into one closing reply for error, cancel, send and fallback cases, with
 * the reply chosen by the mode number fixed at construction. canHandle accepts a result whose
 * service exactly matches a listed domain. handleInput records the service and code, fills a
 * BaseOutMode whose extraData comes from buildResultObject, submits it and ends the session.
 * Several modes cast the input to a specific result subtype, so each mode must be paired with the
 * matching result type.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class ErrorSession extends BaseSession {
    /**
     * Compared exactly, case included, against BaseResult.service; the order only changes how soon
     * the loop stops.
     */
    private static final String[] handledDomains = new String[]{
            "DOMAIN_ERROR",
            "UNKNOWN",
            "cn.gardario.calculator",
            "cn.gardario.chat",
            "cn.gardario.calendar",
            "cn.gardario.error",
            "DOMAIN_LOCAL",
            "DOMAIN_HAND_INPUT_CONTENT",
            "DOMAIN_KEY",
            "DOMAIN_FULLVOICE"};

    /**
     * Picks the branch in handleInput. The constructor always overwrites -1, and a value with no
     * case falls to default, which still submits the base SESSION_END reply with no subText or
     * extraData.
     */
    private int mode = -1;

    /**
     * Copied from each handled result and passed to submit as the service and session identifiers.
     */
    private String serviceName;

    private String sessionId;

    public ErrorSession(int type) {
        super();
        this.mode = type;
    }

    // Builds the answer payload; the original text argument is not included
    private JSONObject buildResultObject(String originalText, String text, String rc,
                                         String code) {
        // Only answer, rc and code keys are written; callers pass null for the ones a mode does
        // not use.
        JSONObject result = new JSONObject();
        putNonEmpty(result, "answer", text);
        putNonEmpty(result, "rc", rc);
        putNonEmpty(result, "code", code);
        return result;
    }

    @Override
    public boolean canHandle(BaseResult result) {
        boolean canHandle = false;
        for (String service : handledDomains) {
            if (result.service.equals(service)) {
                canHandle = true;
                break;
            }
        }
        return canHandle;
    }

    @Override
    public void handleInput(BaseResult result) {
        // Captured before the switch, so the final submit uses the incoming service and code even
        // when a case rewrites out.tag.
        this.serviceName = result.service;
        this.sessionId = result.code;
        captureContext(result);
        String answerMessage;
        // Defaults shared by every case: a closing message tagged with the incoming service and
        // code. Cases override only subText, tag and extraData.
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        out.tag = result.service;
        out.optionalText = result.code;
        switch (mode) {
            // Modes 3 and 4 expect a ConfirmResult; any other subtype makes the cast throw
            // ClassCastException before anything is submitted or the session ends.
            case 3:
                ConfirmResult closeResult = (ConfirmResult) result;
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(closeResult.getResponseText(),
                        PromptStrings.responseText10,
                        null,
                        "CANCEL_TYPE");
                break;

            case 4:
                ConfirmResult sendResult = (ConfirmResult) result;
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(sendResult.getResponseText(),
                        PromptStrings.responseText40,
                        null,
                        "SEND_TYPE");
                break;

            // Modes 6 and 5 do no cast and reply with fixed prompts, so any result type works for
            // them.
            case 6:
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(null, PromptStrings.responseText40,
                        null, "SEND_TYPE");
                break;

            case 5:
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(null, PromptStrings.responseText10,
                        null, "BACK_KEY");
                break;

            // Mode 0 reads the TalkMode text, but the answer sent is always the fixed
            // responseText2 prompt.
            case 0: {
                TalkMode talkMode = (TalkMode) result;
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(talkMode.getText(),
                        PromptStrings.responseText2,
                        null,
                        null);
                break;
            }

            // Modes 9 and 11 echo the CalcResult expression as the answer and retag the reply as
            // the calculator service. submit still receives the original serviceName.
            case 9: {
                CalcResult openappResult = (CalcResult) result;
                out.mainText = "SESSION_END";
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(null,
                        openappResult.expression,
                        null,
                        null);
                out.tag = "cn.gardario.calculator";
                break;
            }

            // Modes 1 and 13 report an error. The general text is used when present, otherwise
            // responseText38, and the numeric returnCode is sent as rc, so returnCode 20001
            // becomes the string "20001". Mode 1 tags DOMAIN_ERROR and mode 13 tags
            // cn.gardario.error.
            case 1: {
                TalkMode talkMode = (TalkMode) result;
                out.subText = "ERROR_SHOW";
                out.tag = "DOMAIN_ERROR";
                answerMessage = talkMode.getGeneralText();
                if (answerMessage == null) {
                    answerMessage = PromptStrings.responseText38;
                }
                out.extraData = buildResultObject(talkMode.getText(),
                        answerMessage,
                        String.valueOf(result.returnCode),
                        null);
                break;
            }
            case 7: {
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(null,
                        PromptStrings.responseText2,
                        null,
                        null);
                break;
            }

            case 11: {
                CalcResult op2Result = (CalcResult) result;
                out.mainText = "SESSION_END";
                out.subText = "TALK_SHOW";
                out.extraData = buildResultObject(null, op2Result.expression, null,
                        null);
                out.tag = "cn.gardario.calculator";
                break;
            }

            // Modes 8 and 10 share one body: a null general text falls back to responseText2, and
            // no rc is sent.
            case 8:
            case 10: {
                TalkMode talkMode = (TalkMode) result;
                out.subText = "TALK_SHOW";

                answerMessage = talkMode.getGeneralText();
                if (answerMessage == null) {
                    answerMessage = PromptStrings.responseText2;
                }
                out.extraData = buildResultObject(null, answerMessage, null,
                        null);
                break;
            }

            // Mode 14 takes subText from the result's generalType instead of a fixed label, uses
            // text2 as the answer and tags the reply as full-voice.
            case 14: {
                TalkMode talkMode = (TalkMode) result;
                out.mainText = "SESSION_END";
                out.subText = talkMode.generalType;
                out.extraData = buildResultObject(null, talkMode.text2,
                        null, null);
                out.tag = "DOMAIN_FULLVOICE";
                break;
            }
            case 13: {
                TalkMode talkMode = (TalkMode) result;
                out.subText = "ERROR_SHOW";
                out.tag = "cn.gardario.error";
                answerMessage = talkMode.getGeneralText();
                answerMessage = answerMessage == null ?
                        PromptStrings.responseText38 : answerMessage;
                out.extraData = buildResultObject(talkMode.getText(),
                        answerMessage,
                        String.valueOf(result.returnCode),
                        null);
                break;
            }

            default:
                break;
        }
        // Every path that reaches this point, default included, submits once and then ends the
        // session, so this session never waits for a follow-up result.
        submit(out.toString(), serviceName, sessionId);
        endSession();
    }
}
