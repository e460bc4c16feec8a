/*
 * Runs a two-step reminder dialogue. A note result stores its content and shows a confirmation
 * card with OK and Cancel actions. A later DOMAIN_LOCAL confirmation then either sends the final
 * reminder or a cancel answer, and ends the session. Recognizer results are echoed back as a
 * question without ending the session. handleInput sets only content, so time and repeat keep
 * their initial empty values across calls.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class ReminderSession extends BaseSession {
    private String time = "";
    private String content = "";
    private String repeat = "";
    private String sessionDomain = "";

    private static final String[] DOMAINS = {"cn.gardario.note",
            "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN"};
    private String sessionCode;

    /**
     * With newSession true, adds onOK and onCancel JSON strings that come back as DOMAIN_LOCAL
     * results with confirm ok or cancel; false builds the final reminder without them.
     */
    private JSONObject buildReminder(String time, String date, String content,
            boolean newSession) {

        JSONObject extraData = new JSONObject();
        JSONObject result = new JSONObject();
        putNonEmpty(result, "time", time);
        // The date parameter is stored under the key repeat.
        putNonEmpty(result, "repeat", date);
        putNonEmpty(result, "content", content);
        if (newSession) {
            String onOK = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,";
            onOK = onOK.concat("\"message\":\"确定\"}");
            putNonEmpty(result, "onOK", onOK);
            String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , ";
            onCancel = onCancel.concat("\"confirm\":\"cancel\" , \"message\":\"取消\" }");
            putNonEmpty(result, "onCancel", onCancel);
            putNonEmpty(extraData, "answer", PromptStrings.responseText30);
        } else {
            putNonEmpty(extraData, "answer", PromptStrings.responseText31);
        }
        putJson(extraData, "result", result);
        return extraData;
    }

    /**
     * Always shows the confirmation version of the card; sessionCode is not set on the output
     * object and is passed only to submit.
     */
    private void showReminder(String time, String repeat, String content) {
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_SHOW";
        out.subText = "NOTE_SHOW";
        out.tag = sessionDomain;
        JSONObject rem = buildReminder(time, repeat, content, true);
        out.extraData = rem;
        submit(out.toString(), sessionDomain, sessionCode);
    }

    @Override
    public void handleInput(BaseResult mode) {
        LogUtil.e("ReminderSession", "putMode----------");
        sessionDomain = "cn.gardario.note";
        if ("cn.gardario.note".equals(mode.service)) {
            captureContext(mode);
            TextContentResult rsmode6 = (TextContentResult) mode;
            sessionCode = rsmode6.code;
            content = rsmode6.content;
            // Time and repeat are passed as null here, while a redisplay from a non-confirm
            // selection passes the stored fields.
            showReminder(null, null, content);
        } else if ("DOMAIN_LOCAL".equals(mode.service)) {
            ConfirmResult cmode = (ConfirmResult) mode;
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.tag = sessionDomain;
            out.optionalText = sessionCode;
            // Type 0 is an ok or cancel answer: ok sends REMINDER_OK with the stored fields,
            // cancel sends REMINDER_CANCEL, any other value sends nothing, and the session ends in
            // all three cases. Other types redisplay the card.
            switch (cmode.getResultType()) {
                case 0: {
                    if (cmode.getConfirmValue().equals("ok")) {
                        out.subText = "REMINDER_OK";
                        out.extraData = buildReminder(time, repeat, content,
                                false);
                        submit(out.toString(), sessionDomain, sessionCode);

                    } else if (cmode.getConfirmValue().equals("cancel")) {
                        out.subText = "REMINDER_CANCEL";
                        JSONObject data = new JSONObject();
                        putNonEmpty(data, "answer", PromptStrings.bp);
                        out.extraData = data;
                        submit(out.toString(), sessionDomain, sessionCode);
                    }
                    endSession();
                }
                    break;
                default: {
                    showReminder(time, repeat, content);
                }
                    break;
            }
        } else if ("DOMAIN_RECOGNIZER".equals(mode.service)) {
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_SHOW";
            out.subText = "TALK_SHOW";
            out.tag = sessionDomain;
            JSONObject extra = new JSONObject();
            putNonEmpty(extra, "question", mode.message);
            out.extraData = extra;
            LogUtil.e("ReminderSession", " ReminderSession :-----"
                    + mode.message);
            submit(out.toString(), sessionDomain, sessionCode);
        }
    }

    @Override
    public boolean canHandle(BaseResult mode) {
        boolean canhandle = false;
        for (String service : DOMAINS) {
            // Exact match only; any unlisted service returns false.
            if (mode.service.equals(service)) {
                canhandle = true;
                break;
            }
        }
        return canhandle;
    }
}
