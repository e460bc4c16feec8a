/*
 * Handles messages for the talk manager. Codes 1 and 2 send the two grammar zip control messages
 * through the control client, code 3 is the recording timeout that stops all talk, and other codes
 * are ignored.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

final class TalkHandler extends Handler {
    final RecognizerTalkManager talk;

    TalkHandler(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.talk.sendControlMessage(this.talk.controlClient, "PROTOCAL_GRAMMAR_MG_ZIP");
                return;
            case 2:
                this.talk.sendControlMessage(this.talk.controlClient, "PROTOCAL_GRAMMAR_DATA_ZIP");
                return;
            case 3:
                LogUtil.d("RecognizerTalk", "Recording Timeout");
                this.talk.stopTalkAll();
                return;
            default:
                return;
        }
    }
}
