/*
 * Plain data holder for a final recognition result: the spoken text, a result code and service,
 * and the intent's category, keyword, operator, operands, value, time and time delta. All fields
 * are strings set one by one with no checks, so any of them may be null. toString prints them all
 * for logging.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

/**
 * A final speech result flattened from VoiceEntry: text, code, service and the intent's fields.
 */
public class RecognizerResult {

    private String text;
    private String service;
    /**
     * Held as a string even though it is a code, so compare it as text.
     */
    private String code;
    private String category;
    private String keyword;
    private String operator;
    /**
     * A single string, not a list of operands.
     */
    private String operands;
    private String value;
    private String time;
    /**
     * time and timeDelta are stored as given, not parsed into dates or durations.
     */
    private String timeDelta;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperands() {
        return operands;
    }

    public void setOperands(String operands) {
        this.operands = operands;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeDelta() {
        return timeDelta;
    }

    public void setTimeDelta(String timeDelta) {
        this.timeDelta = timeDelta;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so a log line shows which parts of the result were missing.
        return "RecognizerResult[text=" + text + ", code=" + code + ", service=" + service + ", category=" + category
                + ", keyword=" + keyword + ", operator=" + operator + ", operands=" + operands + ", value=" + value
                + ", time=" + time + ", timeDelta=" + timeDelta + "]";
    }
}
