package cn.gardario.asr;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's online speech recognizer base (its server protocol is not in the
 * tree). It keeps the settings and the PCM written to it, reports start and stop, and ends every
 * session with error -1 ("online engine not available") since no recognition service exists.
 */
public abstract class RecognizerBase {
    protected List recordingData = new ArrayList();
    private OnlineRecognizerListener listener;
    private final Map<Integer, Object> options = new HashMap<Integer, Object>();
    private boolean keepRecording;
    private boolean running;

    protected RecognizerBase(Context context, String appKey) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    protected void notifyEnd(int errorCode) {
    }

    protected void notifyRecordingStop() {
    }

    protected void notifyUploadUserData(int errorCode) {
    }

    protected void notifySpeechStart() {
    }

    public Object getOption(int code) {
        return options.get(code);
    }

    public Object getOptionValue(int code) {
        return options.get(code);
    }

    public boolean setOption(int code, Object value) {
        options.put(code, value);
        return true;
    }

    public void setFrontVADEnabled(boolean enable) {
    }

    public void setRecognizerListener(OnlineRecognizerListener listener) {
        this.listener = listener;
    }

    public void setEngine(String engine) {
        options.put(200, engine);
    }

    public void setVADTimeout(int before, int after) {
    }

    public void setSampleRate(int rate) {
    }

    public void setTimeout(int ms) {
    }

    public void setRecordingDataEnable(boolean enable) {
        keepRecording = enable;
    }

    public void setLanguage(String language) {
    }

    public void setUserData(HashMap data) {
        notifyUploadUserData(-1);
    }

    public void start() {
        recordingData = new ArrayList();
        running = true;
        if (listener != null) listener.onRecognizerStart();
    }

    public void writePcmData(byte[] data, int offset, int length) {
        if (running && keepRecording) {
            byte[] copy = new byte[length];
            System.arraycopy(data, offset, copy, 0, length);
            recordingData.add(copy);
        }
    }

    public void stop() {
        if (!running) return;
        running = false;
        notifyRecordingStop();
        notifyEnd(-1);
    }

    public void cancel() {
        running = false;
    }
}
