/*
 * Wraps the base recognizer with a status value and a typed listener. start() moves status to
 * recording, stop() or the base's recording-stop callback moves it to recognizing, and notifyEnd
 * returns it to idle. Base callbacks are forwarded to the listener, with numeric error codes
 * converted through ErrorMapper. With no listener set, events are dropped.
 */
package cn.gardario.pro;

import android.content.Context;

import cn.gardario.asr.RecognizerBase;
import cn.gardario.common.USCRecognizerStatus;

public final class USCRecognizer extends RecognizerBase {
    private USCRecognizerListener listener;
    /**
     * Starts idle. Only start, stop, notifyRecordingStop and notifyEnd change it, so it reflects
     * the last event seen rather than a queried engine state.
     */
    private USCRecognizerStatus status = USCRecognizerStatus.idle;

    public USCRecognizer(Context context, String appKey) {
        super(context, appKey);
    }

    @Override
    protected void notifyEnd(int errorCode) {
        this.status = USCRecognizerStatus.idle;
        if (this.listener != null) {
            this.listener.onEnd(ErrorMapper.toUscError(errorCode));
        }
    }

    @Override
    protected void notifyRecordingStop() {
        super.notifyRecordingStop();
        this.status = USCRecognizerStatus.recognizing;
        if (this.listener != null) {
            this.listener.onRecordingStop(this.recordingData);
        }
    }

    @Override
    protected void notifyUploadUserData(int errorCode) {
        if (this.listener != null) {
            this.listener.onUploadUserData(ErrorMapper.toUscError(errorCode));
        }
    }

    @Override
    protected void notifySpeechStart() {
        if (this.listener != null) {
            this.listener.onSpeechStart();
        }
    }

    @Override
    public Object getOption(int optionCode) {
        return super.getOption(optionCode);
    }

    public USCRecognizerStatus getStatus() {
        return this.status;
    }

    @Override
    public void setFrontVADEnabled(boolean enable) {
        super.setFrontVADEnabled(enable);
    }

    /**
     * The base receives the same object and delivers the OnlineRecognizerListener callbacks to it,
     * while this field carries the four USC-specific ones.
     */
    public void setListener(USCRecognizerListener listener) {
        super.setRecognizerListener(listener);
        this.listener = listener;
    }

    @Override
    public boolean setOption(int optionCode, Object value) {
        return super.setOption(optionCode, value);
    }

    @Override
    public void start() {
        // Set before super.start(), so if the base ends the session synchronously, the idle value
        // written by notifyEnd is not overwritten afterwards.
        this.status = USCRecognizerStatus.recording;
        super.start();
    }

    @Override
    public void stop() {
        this.status = USCRecognizerStatus.recognizing;
        super.stop();
    }
}
