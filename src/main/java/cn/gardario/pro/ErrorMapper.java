/*
 * Turns the engine's integer error code into a USCError with a short message; codes -1 to -4 have
 * fixed texts.
 */
package cn.gardario.pro;

import cn.gardario.common.USCError;

/** Engine error code to USCError (null for 0 = no error). */
final class ErrorMapper {

    static USCError toUscError(int code) {
        if (code == 0) return null;
        String msg;
        switch (code) {
            case -1: msg = "online engine not available"; break;
            case -2: msg = "recording error"; break;
            case -3: msg = "network error"; break;
            case -4: msg = "no speech"; break;
            // Any other code keeps its number in the text: -7 gives "recognizer error -7".
            default: msg = "recognizer error " + code; break;
        }
        return new USCError(code, msg);
    }
}
