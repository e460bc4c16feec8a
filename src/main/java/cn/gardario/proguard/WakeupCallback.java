/*
 * Forwards wake-up engine events to the manager's wakeupListener and keeps the manager's wake-up
 * flags in step. In scene mode, a successful wake-up stops the engine and sets stopWakeupPending;
 * the later onRecognizeStop then starts a VoiceBufferWriter thread to hand audio to the
 * recogniser. A talk requested while wake-up ran is started from onRecordingStop, and its stored
 * parameters are cleared.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.wakeup.WakeupListener;

final class WakeupCallback implements WakeupListener {
    final RecognizerTalkManager talk;

    WakeupCallback(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final void onInitDone() {
        LogUtil.d("RecognizerTalk", "onWakeUpInitDone");
        this.talk.hasPendingWakeup = true;
        if (this.talk.wakeupListener != null) {
            this.talk.wakeupListener.onInitDone();
        }
    }

    @Override
    public final void onError(ErrorUtil error) {
        LogUtil.d("RecognizerTalk", "onWakeUpError");
        if (this.talk.wakeupListener != null) {
            this.talk.wakeupListener.onError(error);
        }
        this.talk.wakeupRunning = false;
        // An error also clears stopWakeupPending, so a scene-mode handoff already under way will
        // not start its writer thread.
        this.talk.stopWakeupPending = false;
    }

    @Override
    public final void onSuccess(String recordLog) {
        LogUtil.d("RecognizerTalk", "onWakeUpSuccess");
        if (this.talk.wakeupListener != null) {
            this.talk.wakeupListener.onSuccess(recordLog);
            // The scene-mode stop runs only when a wakeupListener is registered.
            if (this.talk.sceneMode && this.talk.wakeupOperate != null) {
                this.talk.stopWakeupPending = true;
                this.talk.wakeupRunning = false;
                this.talk.wakeupOperate.stopWakeup();
            }
        }
    }

    @Override
    public final void onRecordingStart() {
        LogUtil.d("RecognizerTalk", "onWakeUpRecordingStart");
        if (this.talk.wakeupListener != null) {
            this.talk.wakeupListener.onStart();
        }
        this.talk.wakeupRunning = true;
    }

    @Override
    public final void onRecordingStop() {
        LogUtil.d("RecognizerTalk", "onWakeUpRecordingStop");
        this.talk.wakeupStopped = false;
        if (this.talk.wakeupListener != null) {
            this.talk.wakeupListener.onStop();
        }
        this.talk.wakeupRunning = false;
        // pendingTalk itself is not cleared here; only the four parameter strings are emptied.
        if (this.talk.pendingTalk) {
            LogUtil.d("RecognizerTalk", "Wakeup Stoped, Auto Start Talk");
            this.talk.startTalkWithLocation(this.talk.pendingTalkType, this.talk.pendingLatitude, this.talk.pendingLongitude, this.talk.pendingCity);
            this.talk.pendingTalkType = this.talk.pendingLatitude = this.talk.pendingLongitude = this.talk.pendingCity = "";
        }
    }

    @Override
    public final void onRecognizeStop() {
        LogUtil.d("RecognizerTalk", "onWakeUpRecognizeStop :　" + this.talk.sceneMode + "  " + this.talk.stopWakeupPending);
        // Both flags must hold; stopWakeupPending is set only by onSuccess in scene mode.
        if (this.talk.sceneMode && this.talk.stopWakeupPending) {
            new Thread(new VoiceBufferWriter(this)).start();
        }
    }
}
