/*
 * Plain holder pairing an action string with an AliInfoEntry payload; both fields start null and
 * change only through the setters.
 */
package com.youku.multiscreensdk.tvserver.external.ali.entry;

public class AliEventEntry {

    private String action;

    private AliInfoEntry info;

    public AliEventEntry() {
        super();
    }

    public String getAction() {
        return action;
    }

    public AliInfoEntry getInfo() {
        return info;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setInfo(AliInfoEntry info) {
        this.info = info;
    }
}
