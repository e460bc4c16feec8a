/*
 * Holds settings for the online service: the server host and port with DNS lookup, the service
 * paths, appKey, pitch, an agent option and other tuning fields. Each constructor call makes the
 * new object the one getInstance returns. Until a lookup succeeds, the host and port getters
 * return the defaults.
 */
package cn.gardario.tts.online;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TtsConfig {

    private static TtsConfig instance;

    private static final String DEFAULT_HOST = "tts.example";
    private static final int DEFAULT_PORT = 80;

    public static String AUTH_PATH = "ttsService/Authentication";
    public static String TTS_PATH = "ttsService/TTSServiceApi";

    public static String SCENE_GENERAL = "general";
    public static String SCENE_POI = "poi";

    public static boolean DEBUG_MODE = true;
    public static boolean TEST_MODE = false;

    /**
     * The only key getOption and setOption recognise; other keys give null or false.
     */
    public static final int KEY_DEFAULT_AGENT = 0x000000000000000A;

    public String userId = "";
    public String voiceType = "";
    public String encoding = "";
    public String audioFormat = "";

    /**
     * Cleared at the start of each lookup and set only when it succeeds; while false, both
     * getResolvedHost and getPort return defaults, so a port passed to setHost is ignored if the
     * name fails to resolve.
     */
    private boolean hostResolved = false;
    private String umsHostName = DEFAULT_HOST;
    private String umsHostAddress = DEFAULT_HOST;
    private int umsPort = DEFAULT_PORT;

    private boolean defaultAgent = true;

    public int lastErrorCode = 0;


    public String appKey = "";
    public int maxBufferSize = 8;
    public int playbackMode = 1;
    public int waitTimeoutMs = 3000;
    public int queueSize = 20;
    public int maxRetries = 3;
    public String scene = SCENE_GENERAL;
    public boolean enableCache = false;
    public boolean enableLog = false;
    public boolean enableStream = true;
    String pitch = "0";

    /**
     * Each construction replaces the shared instance, so getInstance returns the most recently
     * built config.
     */
    public TtsConfig() {
        instance = this;
    }

    public static TtsConfig getInstance() {
        if (instance == null) {
            instance = new TtsConfig();
        }
        return instance;
    }

    public Object getOption(int key){
        Object value = null;
        if (key == KEY_DEFAULT_AGENT){
            value = defaultAgent;
        }
        return value;
    }

    public void setPitch(String pitch){
        this.pitch = pitch;
    }

    /**
     * The lookup runs synchronously within the call, so this blocks until the name resolves or
     * fails.
     */
    public void setHost(String address, int port){
        umsHostName = address;
        umsPort = port;
        hostResolved = false;
        resolveHost();
    }

    public boolean setOption(int key, Object value){
        boolean result = false;
        if (key == KEY_DEFAULT_AGENT){
            // The value must be a Boolean: another type throws ClassCastException, and null throws
            // NullPointerException on unboxing.
            defaultAgent = (Boolean) value;
            result = true;
        }
        return result;
    }

    public String getResolvedHost() {
        return hostResolved? umsHostAddress :  DEFAULT_HOST;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public int getPort() {
        return hostResolved ? umsPort : DEFAULT_PORT;
    }

    public void setVoiceType(String voiceType){
        this.voiceType = voiceType;
    }

    public String getAgentSuffix() {
        // With the default agent turned off, an extra query parameter is added to the synthesis
        // URL; otherwise nothing is added.
        return !defaultAgent ? "&user-agent=MIPlayer" : "";
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Stores the numeric address; on UnknownHostException the flag stays false and only an error
     * is logged.
     */
    public void resolveHost() {
        try {
            hostResolved = false;
            InetAddress netAddress = InetAddress.getByName(umsHostName);
            umsHostAddress = netAddress.getHostAddress();
            hostResolved = true;
        } catch (UnknownHostException e) {
            Logger.error("InetAddress.getByName fail");
        }
    }

    public void setAudioFormat(String format) {
        this.audioFormat = format;
    }

    public String getUserId() {
        return userId;
    }

    public String getVoiceType() {
        return voiceType;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getAudioFormat() {
        return audioFormat;
    }
}
