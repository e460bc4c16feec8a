/*
 * Dispatches messages on this Handler: what == 0 starts a new SetUserDataTask on the assistant
 * with its current mUserData and an empty argument array, and every other code is ignored.
 */
package cn.gardario.vui.assistant;

import android.os.Handler;
import android.os.Message;

final class AssistantHandler extends Handler {
    final VoiceAssistant assistant;

    AssistantHandler(VoiceAssistant voiceassistant) {
        assistant = voiceassistant;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 0:
                assistant.new SetUserDataTask(
                        assistant.mUserData).execute(new String[0]);
                break;
        }
    }
}
