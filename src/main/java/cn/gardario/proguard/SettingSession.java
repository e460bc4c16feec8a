/*
 * Runs a two-step dialogue for device settings. Most setting results end at once with a summary of
 * their operator, operands, time and value fields. A restart, or a shutdown of the device, instead
 * asks for confirmation and keeps the session open. The answer then arrives as a DOMAIN_LOCAL
 * ConfirmResult, and handleInput uses the operation fields stored on the first call to reply ok or
 * cancel and end the session. Fields therefore carry state between the two calls. Other input gets
 * a generic prompt, except DOMAIN_RECOGNIZER results, which get no reply.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class SettingSession extends BaseSession {
    /**
     * DOMAIN_LOCAL and UNKNOWN are accepted so the confirmation answer and stray input can reach
     * an open session.
     */
    private static final String[] handledDomains = new String[]{
            "cn.gardario.setting",
            "DOMAIN_LOCAL",
            "UNKNOWN"};

    private String serviceName;

    private String sessionId;

    /**
     * Slot values copied from the last setting result. Both builders read them, so the confirm
     * reply and the final reply echo the same request.
     */
    private String operator;
    private String operands;
    private String timeDelta;
    private String valueDelta;
    private String value;
    private String time;

    /**
     * Set only in the restart and shutdown branches and read when the confirmation arrives. For
     * example, operationText 重新启动 yields the answer 正在为您重新启动.
     */
    private String settingOperation;
    private String operationText;

    /**
     * Uses SESSION_SHOW so the session stays open. It attaches onOK and onCancel as JSON strings
     * whose service, DOMAIN_LOCAL, and confirm value are what the second handleInput call matches
     * on.
     */
    private BaseOutMode buildConfirmSession(String answer) {
        BaseOutMode mode = new BaseOutMode();

        mode.mainText = "SESSION_SHOW";
        mode.subText = "SETTING_CONFIRM";
        mode.optionalText = sessionId;
        mode.tag = serviceName;

        JSONObject extraData = new JSONObject();

        putNonEmpty(extraData, "answer", answer);
        putNonEmpty(extraData, "operator", operator);
        putNonEmpty(extraData, "operands", operands);
        putNonEmpty(extraData, "time", time);
        putNonEmpty(extraData, "timeDelta", timeDelta);
        putNonEmpty(extraData, "value", value);
        putNonEmpty(extraData, "valueDelta", valueDelta);

        mode.extraData = extraData;
        putNonEmpty(extraData,
                "onOK",
                "{\"service\":\"DOMAIN_LOCAL\" , "
                        + "\"confirm\":\"ok\" ,"
                        + "\"message\":\"确定\"}");
        putNonEmpty(extraData,
                "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , "
                        + "\"confirm\":\"cancel\" , "
                        + "\"message\":\"取消\" }");

        return mode;
    }

    /**
     * Final reply for settings that need no confirmation. It carries the same slot fields as the
     * confirm form, with no answer or handlers, under SESSION_END.
     */
    private BaseOutMode buildEndSession() {
        BaseOutMode mode = new BaseOutMode();

        mode.mainText = "SESSION_END";
        mode.subText = "SETTING_SHOW";
        mode.optionalText = sessionId;
        mode.tag = serviceName;

        JSONObject extraData = new JSONObject();

        putNonEmpty(extraData,
                "operator",
                operator);
        putNonEmpty(extraData,
                "operands",
                operands);
        putNonEmpty(extraData,
                "time",
                time);
        putNonEmpty(extraData,
                "timeDelta",
                timeDelta);
        putNonEmpty(extraData,
                "value",
                value);
        putNonEmpty(extraData,
                "valueDelta",
                valueDelta);

        mode.extraData = extraData;

        return mode;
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
        // Fixed before the service test, so the confirm and fallback branches also reply under the
        // setting service.
        serviceName = "cn.gardario.setting";
        if (serviceName.equals(result.service)) {
            captureContext(result);
            // A setting result must be a CalculatorMode here, otherwise the cast throws.
            CalculatorMode mode = (CalculatorMode) result;
            this.sessionId = mode.code;
            this.operator = mode.operator;
            this.operands = mode.operands;
            this.time = mode.time;
            this.timeDelta = mode.timeDelta;
            this.value = mode.value;
            this.valueDelta = mode.valueDelta;

            BaseOutMode out = new BaseOutMode();

            // A restart needs only the operator. A shutdown needs ACT_CLOSE on OBJ_DEVICE, so
            // closing any other object takes the immediate end branch.
            if ("ACT_RESTART".equals(operator)) {
                settingOperation = "ACT_RESTART";
                out = buildConfirmSession(PromptStrings.responseText35);
                operationText = "重新启动";
                // endSession is not called here, so the session stays open for the confirmation.
                submit(out.toString(), serviceName, sessionId);
            } else if ("ACT_CLOSE".equals(operator) && "OBJ_DEVICE".equals(operands)) {
                this.settingOperation = "ACT_CLOSE";
                out = buildConfirmSession(PromptStrings.responseText34);
                operationText = "关机";
                submit(out.toString(), serviceName, sessionId);
            } else {
                out = buildEndSession();
                submit(out.toString(), serviceName, sessionId);
                endSession();
            }
        } else {
            if ("DOMAIN_LOCAL".equals(result.service)) {
                ConfirmResult confirmResult = (ConfirmResult) result;
                BaseOutMode out = new BaseOutMode();
                out.mainText = "SESSION_END";
                out.tag = serviceName;
                out.optionalText = sessionId;
                // Only result type 0 is handled here. Both ok and cancel end the session, and any
                // other confirm value ends it without submitting anything.
                switch (confirmResult.getResultType()) {
                    case 0:
                        if (confirmResult.getConfirmValue().equals("ok")) {
                            out.subText = "SETTING_CONFIRM";
                            JSONObject extraData = new JSONObject();
                            putNonEmpty(extraData, "answer", "正在为您" + operationText);
                            putNonEmpty(extraData, "setting_operation", settingOperation);
                            out.extraData = extraData;
                            submit(out.toString(), serviceName, sessionId);
                        } else if (confirmResult.getConfirmValue().equals("cancel")) {
                            out.subText = "REMINDER_CANCEL";
                            JSONObject extraData = new JSONObject();
                            putNonEmpty(extraData, "answer", PromptStrings.responseText10);
                            out.extraData = extraData;
                            submit(out.toString(), serviceName, sessionId);
                        }
                        endSession();
                        return;
                }
            }
            // Other local confirm types get the fallback answer below
            if (!"DOMAIN_RECOGNIZER".equals(result.service)) {
                // sessionId here is whatever the last setting result stored, or null if none has
                // arrived in this instance.
                BaseOutMode out = new BaseOutMode();
                out.mainText = "SESSION_END";
                out.optionalText = sessionId;
                out.tag = serviceName;
                out.subText = "cn.gardario.setting";
                JSONObject extraData = new JSONObject();
                putNonEmpty(extraData, "answer", PromptStrings.responseText2);
                out.extraData = extraData;
                submit(out.toString(), serviceName, sessionId);
                endSession();
            }
        }
    }
}
