/*
 * Mutable bean with no checks; every field is null until set, and extras is held as given rather
 * than copied.
 */
package com.youku.multiscreensdk.common.sceneprotocol;

import java.util.Map;

/**
 * One parsed phone command: scene (description), method (name), source app info JSON (value) and
 * the other parameters (extras).
 */
public class SceneInfo {

    private String description;
    private String name;
    private String value;
    /**
     * Parameter names mapped to string values.
     */
    private Map<String, String> extras;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
