/*
 * Declares a mixed speech recognizer API whose methods keep no state and ignore their arguments:
 * boolean methods return false, int methods return -1, getOption returns null, getVersion returns
 * an empty string, and void methods do nothing. No method in the class calls the listener passed
 * to setListener.
 */
package cn.gardario.asr.mix.pro;

import android.content.Context;

import java.util.Map;

public class USCMixRecognizer {
    public static final String TAG = "USCMixRecognizer";
    /**
     * Engine and option codes are public int constants; no method in this class compares against
     * them.
     */
    public static final int ENGINE_ONLINE = 1;
    public static final int ENGINE_FIX = 2;
    public static final int ENGINE_MIX = 3;

    public static final int OPTION_SET_ENGINE = 1;

    public static final int OPTION_SET_RESULT_FILTER = 3;

    public USCMixRecognizer(Context context, String appKey) {
    }

    public boolean loadModel(String pathAmModel) {
        return false;
    }

    public void setListener(USCRecognizerListener recognizerListener) {
    }

    /**
     * Both initModel and loadModel report false, so a caller checking them sees every model load
     * fail.
     */
    public boolean initModel() {
        return false;
    }

    public void setFixUserData(String userDataPath) {
    }

    public void setNetUserData(Map<String, String> userData) {
    }

    public void setNetGetResultTimeout(int timeout) {
    }

    public void setVADTimeout(int headtimeout, int tailtimeout) {
    }

    public boolean setFarFeild(boolean isFarField) {
        return false;
    }

    public void setSampleRate(int rate) {
    }

    /**
     * Returns false for any key, including OPTION_SET_ENGINE and OPTION_SET_RESULT_FILTER.
     */
    public boolean setOption(int key, Object value) {
        return false;
    }

    public Object getOption(int key) {
        return null;
    }

    public boolean setNetEngine(String netEngine) {
        return false;
    }

    public void start(String grammar) {
    }

    public void writePcmData(byte[] data, int offset, int len) {
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
    }

    /**
     * Each setUserData overload returns -1 whatever its arguments.
     */
    public int setUserData(String name, String webUrl, String fixAppKey) {
        return -1;
    }

    public int setUserData(String name, String xmlUserData) {
        return -1;
    }

    public int setUserData(String xmlUserData) {
        return -1;
    }

    public boolean isExistUserData() {
        return false;
    }

    public int reset(String pathAmModel, String pathCommandModel) {
        return -1;
    }

    public void setLanguage(String language) {
    }

    /**
     * Static, so it needs no constructed recognizer.
     */
    public static String getVersion() {
        return "";
    }

}
