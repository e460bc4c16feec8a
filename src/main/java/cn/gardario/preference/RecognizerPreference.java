/*
 * Keeps speech recognizer settings (type, recording folder and mute flag, NLU version and
 * timeouts, voice activity timeouts, result timeout and sample rates) in static fields loaded from
 * PrivatePreference. init loads them and then registers a RecognizerUpdateListener with
 * PrivatePreference. String settings take the current field as the default, so a missing key keeps
 * the present value.
 */
package cn.gardario.preference;

public class RecognizerPreference {
    public static String recognizerType = "RECOGNIZER_TYPE_MIX";
    public static String recordingFolder = "";
    public static boolean recordingMute = false;
    public static String recognizerDomain = "";
    public static String nluVersion = "2.0";
    public static int nluConnectTimeout = 3000;
    public static int nluReadTimeout = 1000;
    public static int vadTimeoutBeforeTalk = 3000;
    public static int vadTimeoutAfterTalk = 1000;
    public static int netGetResultTimeout = 30000;
    public static int recordingSampleRate = 16000;
    public static int uploadSampleRate = 16000;

    public static void init() {
        load();
        PrivatePreference.addUpdateListener(new RecognizerUpdateListener());
    }

    static void load() {
        recognizerType = PrivatePreference.getValue("recognizer_type", recognizerType);
        recordingFolder = PrivatePreference.getValue("recording_folder", recordingFolder);
        // Unlike the other settings, mute falls back to the literal false, not the current value,
        // so a missing key clears an earlier true.
        recordingMute = PrivatePreference.getBooleanValue("recording_mute", false);
        nluVersion = PrivatePreference.getValue("nlu_version", nluVersion);
        recognizerDomain = PrivatePreference.getValue("recognizer_domain", recognizerDomain);
        // malformed numeric values keep the previous setting
        String vad_before_talk = PrivatePreference.getValue("vad_timeout_before_talk", String.valueOf(vadTimeoutBeforeTalk));
        try {
            vadTimeoutBeforeTalk = Integer.parseInt(vad_before_talk);
        } catch (Exception e) {

        }
        String vad_after_talk = PrivatePreference.getValue("vad_timeout_after_talk", String.valueOf(vadTimeoutAfterTalk));
        try {
            vadTimeoutAfterTalk = Integer.parseInt(vad_after_talk);
        } catch (Exception e) {

        }
        // Recording and upload rates are read separately and both default to 16000.
        String recording_sample_rate = PrivatePreference.getValue("recording_sample_rate", String.valueOf(recordingSampleRate));
        try {
            recordingSampleRate = Integer.parseInt(recording_sample_rate);
        } catch (Exception e) {
        }
        String upload_sample_rate = PrivatePreference.getValue("upload_sample_rate", String.valueOf(uploadSampleRate));
        try {
            uploadSampleRate = Integer.parseInt(upload_sample_rate);
        } catch (Exception e) {
        }
        String timeout = PrivatePreference.getValue("net_get_result_timeout", String.valueOf(netGetResultTimeout));
        try {
            netGetResultTimeout = Integer.parseInt(timeout);
        } catch (Exception e) {

        }
        // NLU timeouts use getIntegerValue; only a NumberFormatException is caught, printed, and
        // the field keeps its prior value since the assignment never happens.
        try {
            nluConnectTimeout = PrivatePreference.getIntegerValue("nlu_connect_timeout", nluConnectTimeout);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            nluReadTimeout = PrivatePreference.getIntegerValue("nlu_read_timeout", nluReadTimeout);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
