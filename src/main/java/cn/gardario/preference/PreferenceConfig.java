/*
 * Plain public static fields with built-in defaults, read and written by other SDK code;
 * initialize() overwrites a subset from PrivatePreference and fills empty folder paths from
 * PrivatePreference.filesDir. Fields it does not read, such as recognizerMode, projectType and the
 * protocol texts, keep their defaults unless other code assigns them. It is meant to run once
 * PrivatePreference holds its values and filesDir, since the folders are built from whatever
 * filesDir holds at that moment.
 */
package cn.gardario.preference;

/**
 * The SDK's project settings: role (TV server or phone control), switches, socket and grammar file
 * settings, fallback protocols. initialize() reads overrides from PrivatePreference. The service
 * keys and domains are hidden int arrays whose values are not in the tree (null here).
 */
public class PreferenceConfig {
    /**
     * Keys and domains are kept as int arrays rather than strings; initialize() never touches
     * them.
     */
    public static int[] pvrServiceDomain;
    public static int[] pvrServiceKey;
    public static int[] pvrServiceSecret;
    public static int[] asrServiceKey;
    public static int[] asrServiceDomain;
    public static int[] updateServerDomain;
    public static int[] appkeyChars;

    public static String vuiType = "VUI_TYPE_SERVER";
    public static String vuiStatus = "VUI_STATUS_NORMAL";
    public static String vuiNewChannel = "ON";
    public static String wakeupSwitch = "OFF";
    public static String updateSwitch = "OFF";
    public static String netDataUpload = "ON";
    public static String recognizerMode = "DEFAULT";
    public static String nluVersion = "2.0";
    public static String projectVendor = "gardario";
    public static String projectType = "TV";
    public static String wakeupCommand = "";
    public static String wakeupRecordingFolder = "";
    public static String fullvoiceCategory = "cn.gardario.vui.fullvoice.category";
    public static String fullvoiceMessageType = "BROADCAST";
    /**
     * The four fallback answers share rc 4 and service DOMAIN_ERROR and differ only in errorcode,
     * so a reader tells them apart by that field.
     */
    public static String onlineNoResultProtocol =
            "{\"rc\":4,\"text\":\"\",\"service\":\"DOMAIN_ERROR\",\"errorcode\":\"NO_RESULT\"}";
    public static String offlineNoResultProtocol =
            "{\"rc\":4,\"text\":\"\",\"service\":\"DOMAIN_ERROR\",\"errorcode\":\"OFFLINE_NO_RESULT\"}";
    public static String offlineUnreliableResultProtocol =
            "{\"rc\":4,\"text\":\"\",\"service\":\"DOMAIN_ERROR\",\"errorcode\":\"OFFLINE_UNRELIABLE_RESULT\"}";
    public static String offlineErrorResultProtocol =
            "{\"rc\":4,\"text\":\"\",\"service\":\"DOMAIN_ERROR\",\"errorcode\":\"OFFLINE_ERROR_RESULT\"}";
    public static String grammarMgFile = "";
    public static String grammarDatFolder = "";
    public static String resumeMgFile = "resume.mg";
    public static String defaultGrammarFolder = "";
    public static String defaultGrammarFile = "default_grammar.dat";
    public static String settingDefineFile = "setting_define.mg";
    public static String customGrammarDat = "";
    public static String datExtension = "dat";
    public static String updateFolder = "";

    public static int netDataItemSize = 500;
    public static int vuiSocketPort = 8089;
    public static int vuiSocketSoTimeout = 0;
    public static int vuiSocketConnectTimeout = 5000;
    public static int vuiSocketReconnectTimes = 3;
    public static int vuiSocketClientHeartbeatTimeout = 30000;
    public static int vuiSocketServerHeartbeatTimeout = 30000;
    /**
     * The 10000 interval is a third of each 30000 heartbeat timeout.
     */
    public static int vuiSocketHeartbeatInterval = 10000;
    public static int vuiSocketMaxWait = 3000;
    public static double wakeupBenchmark = 0.5;
    public static double pinyinMatchThreshold = 0.5;

    /** Reads the settings stored under their snake_case names; a missing key keeps the default. */
    public static void initialize() {
        // Each read passes the current value as its default, so calling initialize twice keeps
        // earlier values for absent keys.
        vuiType = PrivatePreference.getValue("vui_type", vuiType);
        vuiStatus = PrivatePreference.getValue("vui_status", vuiStatus);
        vuiNewChannel = PrivatePreference.getValue("vui_new_channel", vuiNewChannel);
        wakeupSwitch = PrivatePreference.getValue("wakeup_switch", wakeupSwitch);
        updateSwitch = PrivatePreference.getValue("update_switch", updateSwitch);
        netDataUpload = PrivatePreference.getValue("net_data_upload", netDataUpload);
        nluVersion = PrivatePreference.getValue("nlu_version", nluVersion);
        projectVendor = PrivatePreference.getValue("project_vendor", projectVendor);
        wakeupCommand = PrivatePreference.getValue("wakeup_command", wakeupCommand);
        grammarMgFile = PrivatePreference.getValue("grammar_mg_file", grammarMgFile);
        grammarDatFolder = PrivatePreference.getValue("grammar_dat_folder", grammarDatFolder);
        updateFolder = PrivatePreference.getValue("update_folder", updateFolder);
        // Runs after the overrides, so a stored empty path also falls back: a filesDir of
        // "/x/files/" gives "/x/files/grammar/".
        if (grammarDatFolder.length() == 0) grammarDatFolder = PrivatePreference.filesDir + "grammar/";
        // defaultGrammarFolder has no preference key and is set only from filesDir when it is
        // empty.
        if (defaultGrammarFolder.length() == 0) defaultGrammarFolder = PrivatePreference.filesDir + "grammar/";
        if (updateFolder.length() == 0) updateFolder = PrivatePreference.filesDir + "update/";
        try {
            // If reading the port throws NumberFormatException, vuiSocketPort keeps its prior
            // value, 8089 unless changed elsewhere.
            vuiSocketPort = PrivatePreference.getIntegerValue("vui_socket_port", vuiSocketPort);
        } catch (NumberFormatException e) {
            // keep the default port
        }
    }
}
