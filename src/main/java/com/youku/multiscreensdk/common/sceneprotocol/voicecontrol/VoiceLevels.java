/*
 * Scales a volume to a meter level.
 */
package com.youku.multiscreensdk.common.sceneprotocol.voicecontrol;

/**
 * Maps a recording volume (0..100) to a display level 0..5.
 */
public class VoiceLevels {

    public static final int MAX_LEVEL = 5;

    public static int toLevel(int volume) {
        if (volume <= 0) {
            return 0;
        }
        // Any positive volume shows at least 1: 50 gives 50*5/100+1 = 3, 80 gives 5, and 100 would
        // give 6 but is capped at 5.
        return Math.min(MAX_LEVEL, volume * MAX_LEVEL / 100 + 1);
    }
}
