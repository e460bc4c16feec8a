/*
 * Each constant carries the text used for it in commands, and convertTypeToScene turns such text
 * back into a constant.
 */
package com.youku.multiscreensdk.common.sceneprotocol;

/**
 * The scenes a phone command can address; the "scene" value of a command names one of them.
 */
public enum SceneType {
    NONE("none"),
    PLAYER("player"),
    REMOTE_CONTROL("remoteControl"),
    VOICE_CONTROL("voiceControl"),
    MESSAGE("message");

    private final String description;

    SceneType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matches the scene's description or constant name, ignoring case ("remoteControl",
     * "REMOTE_CONTROL"); anything else is NONE.
     */
    public static SceneType convertTypeToScene(String sceneDescription) {
        // Checks description and constant name in declaration order; e.g. "PLAYER", "player" and
        // "Player" all give PLAYER, while "video" or null give NONE, since equalsIgnoreCase is
        // false for null.
        for (SceneType type : values()) {
            if (type.description.equalsIgnoreCase(sceneDescription)
                    || type.name().equalsIgnoreCase(sceneDescription)) {
                return type;
            }
        }
        return NONE;
    }
}
