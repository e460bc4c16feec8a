package cn.gardario.asr.fix.pro;

import android.content.Context;

import cn.gardario.common.USCError;

import java.util.HashMap;

/**
 * Stand-in for the vendor's offline grammar recognizer (native code not in the tree). It keeps
 * its options and user data, reports start and stop, and ends each session with error -1
 * ("offline engine not available"): it recognizes nothing.
 */
public class USCFixRecognizer {
    private USCRecognizerListener listener;
    private final HashMap<Integer, Object> options = new HashMap<Integer, Object>();
    private boolean running;

    public USCFixRecognizer(Context context, String appKey) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public boolean setOption(int key, Object value) {
        options.put(key, value);
        return true;
    }

    public Object getOption(int key) {
        return options.get(key);
    }

    public void setListener(USCRecognizerListener listener) {
        this.listener = listener;
    }

    public void setVADTimeout(int before, int after) {
    }

    public int setUserData(String name, String type, String path) {
        return -1;
    }

    public boolean initModel() {
        return false;
    }

    public boolean loadModel(String path) {
        return false;
    }

    public int reset(String model, String command) {
        return -1;
    }

    public void start(String grammar) {
        running = true;
        if (listener != null) listener.onRecognizerStart();
    }

    public void stop() {
        if (!running) return;
        running = false;
        if (listener != null) {
            listener.onRecordingStop();
            listener.onEnd(new USCError(-1, "offline engine not available"));
        }
    }

    public void cancel() {
        running = false;
    }

    public void release() {
        running = false;
    }
}
