/*
 * Runs a reminder dialogue in which a reminder request is shown for confirmation and a later
 * local-domain reply closes it. handleInput dispatches by service. Reminder input stores the id,
 * repeat, time and content and shows them with OK and Cancel options. Local-domain confirm input
 * submits a SESSION_END with either the reminder details or a cancel answer, then ends the
 * session. Recognizer input echoes the recognized text as a question. The stored fields are what a
 * later confirm reports, so reminder input must arrive first for the final result to carry
 * details.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class ReminderSession2 extends BaseSession {
    /**
     * canHandle accepts all of these, but handleInput has no branch for UNKNOWN, so such input
     * passes canHandle and produces no output.
     */
    private static final String[] supportedDomains = new String[]{"cn.gardario.reminder", "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN"};
    private String content = "";
    private String domain = "";
    private String repeat = "";
    private String sessionId;
    private String time = "";

    /**
     * With showOption the answer is responseText30, and onOK and onCancel strings are added
     * carrying the ok and cancel values that the confirm branch of handleInput compares against.
     * Without it the answer is responseText31 and no options are added.
     */
    private JSONObject buildReminderJson(String time, String repeat, String content, boolean showOption) {
        JSONObject result = new JSONObject();
        JSONObject json = new JSONObject();
        putNonEmpty(json, "time", time);
        putNonEmpty(json, "repeat", repeat);
        putNonEmpty(json, "content", content);
        String answer = PromptStrings.responseText31;
        if (showOption) {
            answer = PromptStrings.responseText30;
            putNonEmpty(json, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
            putNonEmpty(json, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        }
        putNonEmpty(result, "answer", answer);
        putJson(result, "result", json);
        return result;
    }

    private void showReminder(String time, String repeat, String content) {
        BaseOutMode out = new BaseOutMode();
        // The reminder is shown as SESSION_SHOW with options, unlike the SESSION_END result sent
        // once the user confirms or cancels.
        out.mainText = "SESSION_SHOW";
        out.subText = "REMINDER_SHOW";
        out.tag = this.domain;
        out.optionalText = this.sessionId;
        out.extraData = buildReminderJson(time, repeat, content, true);
        submit(out.toString(), this.domain, this.sessionId);
    }

    @Override
    public void handleInput(BaseResult data) {
        LogUtil.e("ReminderSession", "putMode----------");
        // domain is fixed before dispatch, so the confirm and recognizer branches also tag their
        // output with the reminder service.
        this.domain = "cn.gardario.reminder";
        if ("cn.gardario.reminder".equals(data.service)) {
            captureContext(data);
            ReminderResult result = (ReminderResult) data;
            this.sessionId = result.code;
            this.repeat = result.repeatType;
            this.time = result.dateTime;
            this.content = result.content;
            showReminder(this.time, this.repeat, this.content);
        } else if ("DOMAIN_LOCAL".equals(data.service)) {
            // Local-domain input is cast to ConfirmResult, so it must be of that type.
            ConfirmResult cresult = (ConfirmResult) data;
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.tag = this.domain;
            out.optionalText = this.sessionId;
            // Result type 0 carries an explicit confirm value; any other type re-shows the stored
            // reminder with its options.
            switch (cresult.getResultType()) {
                case 0:
                    // A value other than ok or cancel submits nothing, yet the session is still
                    // ended below.
                    if (cresult.getConfirmValue().equals("ok")) {
                        out.subText = "REMINDER_OK";
                        out.extraData = buildReminderJson(this.time, this.repeat, this.content, false);
                        submit(out.toString(), this.domain, this.sessionId);
                    } else if (cresult.getConfirmValue().equals("cancel")) {
                        out.subText = "REMINDER_CANCEL";
                        JSONObject json = new JSONObject();
                        putNonEmpty(json, "answer", PromptStrings.cancelAnswer);
                        out.extraData = json;
                        submit(out.toString(), this.domain, this.sessionId);
                    }
                    endSession();
                    break;
                default:
                    showReminder(this.time, this.repeat, this.content);
                    break;
            }
        } else if ("DOMAIN_RECOGNIZER".equals(data.service)) {
            // Recognizer input is shown as a TALK_SHOW question and leaves the stored reminder
            // fields unchanged.
            BaseOutMode out2 = new BaseOutMode();
            out2.mainText = "SESSION_SHOW";
            out2.subText = "TALK_SHOW";
            out2.tag = this.domain;
            out2.optionalText = this.sessionId;
            JSONObject json2 = new JSONObject();
            putNonEmpty(json2, "question", data.message);
            out2.extraData = json2;
            LogUtil.e("ReminderSession", " ReminderSession :-----" + data.message);
            submit(out2.toString(), this.domain, this.sessionId);
        }
    }

    @Override
    public boolean canHandle(BaseResult data) {
        boolean can = false;
        for (String handleDomain : supportedDomains) {
            if (data.service.equals(handleDomain)) {
                can = true;
                break;
            }
        }
        return can;
    }
}
