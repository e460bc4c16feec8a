/*
 * Feeds audio to the recogniser after a wake-up. It starts the default talk, writes the wake-up
 * engine's last audio, then drains PCM buffers from the talk queue until canTalk is cleared, which
 * onRecognitionResult does.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.util.concurrent.TimeUnit;

final class VoiceBufferWriter implements Runnable {
    final WakeupCallback wakeup;

    VoiceBufferWriter(WakeupCallback wakeupCallback) {
        this.wakeup = wakeupCallback;
    }

    @Override
    public final void run() {
        // With no recogniser, nothing runs and no talk is started.
        if (this.wakeup.talk.recognizer != null) {
            this.wakeup.talk.recognizer.setRecordingStopped(false);
            this.wakeup.talk.startDefaultTalk();
            // The audio captured with the wake-up goes in before any queued buffers.
            if (this.wakeup.talk.wakeupEngine.getLastAudio() != null) {
                this.wakeup.talk.recognizer.writePcmData(this.wakeup.talk.wakeupEngine.getLastAudio());
            }
            // The default talk has already started when this check returns early.
            if (this.wakeup.talk.recordingManager == null || this.wakeup.talk.talkQueue == null) {
                LogUtil.e("RecognizerTalk", " Voice Buffer is Null!!  " + this.wakeup.talk.talkQueue);
                return;
            }
            this.wakeup.talk.canTalk = true;
            LogUtil.d("RecognizerTalk", "read buffer :　" + this.wakeup.talk.canTalk);
            try {
                while (this.wakeup.talk.canTalk) {
                    // The 200 ms timeout lets the loop recheck canTalk when no audio arrives, so
                    // it exits within about 200 ms of canTalk being cleared.
                    byte[] dataBuffer = (byte[]) this.wakeup.talk.talkQueue.poll(200, TimeUnit.MILLISECONDS);
                    if (dataBuffer != null) {
                        LogUtil.d("RecognizerTalk", "Voice buffer :　");
                        this.wakeup.talk.recognizer.writePcmData(dataBuffer);
                    }
                }
            } catch (InterruptedException e) {
                // Interruption ends the loop but leaves canTalk true.
                e.printStackTrace();
                LogUtil.e("RecognizerTalk", "USC  write Buffer error!!");
            }
        }
    }
}
