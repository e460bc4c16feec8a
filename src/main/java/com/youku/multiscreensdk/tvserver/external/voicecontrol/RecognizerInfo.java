/*
 * Plain holder for a service name and a message. Both are null until set, and the class does no
 * parsing or checking of its own.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

/**
 * A partial-transcript protocol of the speech SDK: {"service":"DOMAIN_RECOGNIZER","message":"..."}.
 */
public class RecognizerInfo {

    private String service;
    private String message;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
