/*
 * Drives a voice session on Android. It compiles grammar data into a RecognitionController,
 * starts, stops or cancels recognition according to network and preference settings, and reports
 * results, protocols, errors and volume to a RecognizerTalkListener. PreferenceConfig.vuiType
 * decides its role: a control side relays every event to a peer, while a server side uses
 * parseServerMessage to turn client messages into local events. Grammar file paths and item data
 * are kept per lowercase tag and mirrored to a resume file. The constructor runs first, then
 * init(). compileFixData only does work after initModel has run and user data has been marked
 * ready.
 */
package cn.gardario.proguard;

import android.util.Base64;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.DataTool;
import cn.gardario.common.DeviceTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.FileTool;
import cn.gardario.common.ZipTool;
import cn.gardario.common.download.DownloadCenter;
import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.net.Network;
import cn.gardario.common.update.UpdateCenter;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;
import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;
import cn.gardario.vui.util.OldData;
import cn.gardario.vui.util.TransferData;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;
import cn.gardario.vui.wakeup.WakeupListener;
import cn.gardario.vui.wakeup.WakeupRecognizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * 
 * 语音管理类
 * 
 * 
 */
public class RecognizerTalkManager {

    BlockingQueue talkQueue;

    // talk request kept while the wakeup engine is being stopped
    String pendingTalkType;
    String pendingLatitude;
    String pendingLongitude;
    String pendingCity;

    long sessionStartTime;
    long sessionLastTime;
    long talkStartTime;

    /**
     * Takes every outgoing TransferData string instead of the sockets whenever vuiNewChannel is
     * ON. All four send methods call it directly, so it has to be assigned before any message goes
     * out on that channel.
     */
    INewChannelListener channelDataListener;

    /**
     * Holds the compiled model file path per grammar tag. saveGrammarData stores keys in lowercase
     * and never stores custom or scene. release clears both maps and sets them to null, and from
     * then on saveGrammarData returns at once.
     */
    private Map grammarPathMap = new HashMap();
    /**
     * Holds item data per tag in the form "|item|item|", as built by wrapGrammarResult.
     * hasNewGrammarData compares fresh grammar data against it to decide whether a tag must be
     * recompiled.
     */
    private Map grammarDataMap = new HashMap();

    /**
     * Created by initRecognizer during init; startTalk creates it again after release has set it
     * to null. Most setters ignore calls while it is null, but setCityCode, setSceneData,
     * resetSceneCommand and setSceneCommands need init to have run.
     */
    RecognitionController recognizer = null;
    /**
     * Holds the mode last chosen for a session. startTalk stores the state it picked, and
     * putCustomText always stores MODE_ONLINE.
     */
    String recognizeMode = "MODE_ONLINE";
    /**
     * These four strings are emptied at every startTalk and putCustomText, so handleTalkResult
     * never sees text from an earlier session. Of the four, handleTalkResult reads only the online
     * and offline talk results.
     */
    String onlineResult;
    String volumeResult;
    String onlineTalkResult;
    String offlineTalkResult;

    /**
     * recognizerOutput must be true before handleTalkResult reports anything. useOfflineProtocol
     * then picks offlineTalkResult over onlineTalkResult. Every session start resets them to false
     * and true.
     */
    boolean recognizerOutput = false;
    boolean useOfflineProtocol = true;

    /**
     * These three flags gate compileFixData. initModel sets modelLoaded, and any method that
     * supplies grammar data sets dataReady. fixDataCompiled turns true when a compile pass starts
     * and back to false whenever new data arrives.
     */
    private boolean modelLoaded = false;
    boolean fixDataCompiled = false;
    boolean dataReady = false;

    /**
     * Static. While it is true, startTalk keeps the state it picked from recognizerMode. When it
     * is false, startTalk refuses MODE_OFFLINE with error -101003 and switches mix or offline
     * engines to MODE_OFFLINE.
     */
    private static boolean autoOfflineFallback = true;
    /**
     * Holds the main grammar text last built for a PROTOCAL_GRAMMAR_DATA reply. It keeps its
     * previous value when grammarManager is null.
     */
    private String mainGrammar = "";
    /**
     * Holds the grammar text most recently received from the server side; sendGrammarData writes
     * it to grammarFilePath.
     */
    private String grammarMgData = "";
    private String grammarDataText = "";
    /**
     * Only initControl sets this, to <files dir>/grammar/grammar.mg. In any other role it stays
     * empty, so loadGrammarFromFile finds no file and returns.
     */
    private String grammarFilePath = "";

    /**
     * Starts empty. onTalkProtocal replaces it with the "history" value of each protocol, or with
     * UNKNOWN when that value is missing. startTalk, putCustomText and startSession send it with
     * the next request.
     */
    private String sessionId = "";

    /**
     * The recognition type used by startDefaultTalk and sendTypeMessage, and reported to clients
     * on PROTOCAL_RECOGNIZE_TYPE. setRecognizeType, putCustomText, setSceneFreeText and a
     * PROTOCAL_RECOGNIZE_TYPE message from the server all overwrite it.
     */
    private String recognizeType = "TYPE_COMMAND";

    /**
     * onTalkStart sets this after the peer and listener have been told, and onTalkStop clears it.
     * A cancel leaves it unchanged.
     */
    boolean isTalking = false;

    boolean recognizing = false;
    boolean recognizerRelease = false;

    /**
     * Static, so all instances share it. A positive value arms handler message 3 for that many
     * milliseconds at each startTalk. Zero or any negative value starts no timer, and
     * setPartialMode(false) puts it back to -1.
     */
    private static int talkTimeoutMs = -1;

    GrammarStruct grammarManager = null;

    /**
     * startTalk reads these three flags to decide whether the wakeup engine has to be stopped
     * before a session may start.
     */
    boolean wakeupRunning = false;
    boolean stopWakeupPending = false;
    boolean wakeupStopped = false;

    String recognizeStatus = "";

    WakeupRecognizer wakeupEngine = null;

    RecognizerTalkListener talkCallback = null;

    /**
     * In every dispatch serverListener wins, and server3Listener is called only when
     * serverListener is null. The control listeners follow the same rule.
     */
    IControlListener controlListener = null;
    IServerListener serverListener = null;

    IControl3Listener control3Listener = null;
    IServer3Listener server3Listener = null;

    IWakeupListener wakeupListener = null;
    IGrammarListener grammarListener = null;

    /**
     * Each startSession replaces this; the previous thread is asked to stop before the new one
     * starts.
     */
    OnlinePvrThread sessionCenter = null;

    UpdateCenter updateCenter = null;
    DownloadCenter downloadCenter = null;
    IUpdateListener updateListener = null;
    RecordingManager recordingManager = null;
    boolean canTalk = true;
    boolean talkActive = false;
    boolean networkOk = false;
    /**
     * startTalk sets this while it waits for the wakeup engine to stop, and clears it once a talk
     * really starts.
     */
    boolean pendingTalk = false;
    boolean talkResultReady = false;
    /**
     * Holds the filtered text of the last onTalkResult. It is passed to
     * fullVoiceCenter.checkFullVoiceScene together with the protocol that followed it.
     */
    private String lastResult = "";
    ErrorUtil pendingError;
    ErrorUtil lastError;

    SceneListener fullVoiceListener = null;
    private FullVoiceCenter fullVoiceCenter = null;
    /**
     * sceneActive is true between setSceneCommands and resetSceneCommand. While it is set,
     * compileFixData skips the app and contact tags and onTalkProtocal offers results to the full
     * voice scene check. inScene holds the flag last passed to setSceneCommands.
     */
    private boolean inScene = false;
    private boolean sceneActive = false;

    /**
     * Turns an int table into text, one char per element. Each char code is the bitwise complement
     * of the element minus twice its index, so an element -10 at index 2 gives 9 - 4 = 5. A null
     * table yields an empty string. Service keys, secrets and domains reach the recognizer and the
     * session thread only through this method.
     */
    private static String decodeIntArray(int[] data) {
        if (data == null)
            return "";

        char[] str = new char[data.length];

        for (int i = 0; i < data.length; i++)
            str[i] = (char) (~data[i] - i - i);

        return new String(str);
    }

    /**
     * Null until the constructor body runs. Receiver registration, asset reads and
     * installUpdateApk all need it.
     */
    Context context = null;
    boolean hasPendingWakeup;

    /**
     * Set to true by cancelTalk.
     */
    boolean released = false;

    ControlClient controlClient = null;

    ControlSocket controlSocket = null;

    ControlManager controlManager = null;

    TcpServer serverSocket = null;

    /**
     * The connection whose message parseServerMessage handled last. It is reassigned on every call
     * and is null for messages from the new channel.
     */
    ClientConnection currentClientConn = null;

    ClientManager clientManager = null;

    ServiceAnnouncer serverManager = null;

    // phone side: announces this remote while scanning; not created in this build
    ServiceAnnouncer upnpServer = null;

    boolean sceneMode = false;

    boolean serverTalkEnabled = true;

    /**
     * Shared map holding UUID (added by initControl or initServer) and NAME (added by
     * setUserName). It is passed by reference to the sockets and managers. release clears it and
     * sets it to null, so setUserName must not run after release.
     */
    private HashMap userInfo = new HashMap();

    boolean talkEnabled = true;

    /**
     * Non-null exactly while connectivityReceiver is registered; unregisterConnectivityReceiver
     * checks it so it never unregisters twice.
     */
    private IntentFilter connectivityFilter = null;

    /**
     * Host addresses holding the talk floor. checkClientTalkAllowed only adds an address when the
     * set is empty, so it never holds more than one. Finished talks clear it to free the floor.
     */
    private HashSet talkClients = new HashSet();

    /**
     * Field initializers run before the constructor body. So this receiver, the handler and all
     * the adapters below are built with this manager while context is still null.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
            this);

    /**
     * TalkHandler receives message 3 posted by startTalk and message 1 posted by sendGrammarData.
     * stopRecognizer and cancelRecognizer remove any pending message 3.
     */
    private Handler mainHandler = new TalkHandler(this);

    RecordingObserver talkCallbackImpl = new RecordingObserverImpl(this);

    private FullVoiceCallback fullVoiceCallback = new RecognizerCallbackImpl(
            this);

    /**
     * Each operate facade is built with this manager. getOperator and the get*Operator methods
     * hand out most of them only when their feature switch is on.
     */
    private IUpdateOperate updateOperate = new UpdateOperateImpl(this);
    private IControlOperate controlOperate = new ControlOperateImpl(this);
    private IServerOperate serverOperate = new ServerOperateImpl(this);
    IWakeupOperate wakeupOperate = new WakeupOperateImpl(this);
    private INewChannelOperate newChannelOperate = new NewChannelOperateImpl(this);
    private IGrammarOperate grammarOperate = new GrammarOperateAdapter(this);

    private RecognizeCallback recognizerListener = new RecognizerTalkCallback(this);

    TalkSource controlSocketListener = new TalkSourceHolder(this);

    TalkSink controlClientListener = new TalkSinkHolder(this);

    private WakeupListener wakeupCallback = new WakeupCallback(this);

    private cn.gardario.common.update.IUpdateListener updateCallback = new UpdateCallbackImpl(this);

    private IDownloadListener downloadListener = new DownloadCallback(this);

    private ResultListener serverCallback = new TalkResultListener(this);

    /**
     * Registers for CONNECTIVITY_CHANGE broadcasts. init calls this after all engines exist, and
     * the stored filter marks the receiver as registered.
     */
    private void registerConnectivityReceiver() {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, connectivityFilter);
    }

    private void unregisterConnectivityReceiver() {
        // Everything here runs inside one try. An exception from unregisterReceiver is swallowed
        // and also skips the fullVoiceCenter stop below, and release carries on because nothing is
        // rethrown.
        try {
            if (connectivityFilter != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityFilter = null;
            }

            if (fullVoiceCenter != null)
                fullVoiceCenter.stop();
        } catch (Exception e) {
            // receiver may already be unregistered
        }
    }

    /**
     * Static preference state must be set up before anything reads PreferenceConfig, so these two
     * calls come first. The constructor builds no engines; init() must follow before any talk.
     */
    public RecognizerTalkManager(Context context) {
        this.context = context;

        PrivatePreference.init(context);
        PreferenceConfig.initialize();

        // The event value is the user id with the current time in milliseconds appended, so each
        // construction logs a distinct value.
        UscLogPush.addEventLog("CubeId", UscLogPush.getUserId()
                + System.currentTimeMillis());

        // A singleton that other code can also hold; release releases it and drops this reference.
        recordingManager = RecordingManager.getInstance();
    }

    /**
     * Order matters. grammarManager must exist before readGrammarData fills it and before
     * initRecognizer, which sets grammar models only when it is present. initControl sets
     * grammarFilePath for later grammar transfer. initFullVoiceCenter comes last, so
     * getOperator("OPERATE_FULLVOICE") needs init to have finished.
     */
    public void init() {
        LogUtil.d("RecognizerTalk", "init start");

        // 初始化语法编译类对象
        grammarManager = new GrammarStruct();

        // 加载语法编译的语法库
        readGrammarData();

        LogUtil.d("RecognizerTalk", "init grammar done");

        initRecognizer();

        initControl();

        initServer();

        // When the wakeup switch is ON, this also starts a PreloadThread.
        initWakeup();

        initUpdate();

        LogUtil.d("RecognizerTalk", "init plugins done");

        registerConnectivityReceiver();

        initFullVoiceCenter();
    }

    /**
     * Takes effect from the next startTalk; a positive value in milliseconds arms the timeout.
     */
    public void setTalkTimeout(int timeout) {
        talkTimeoutMs = timeout;
    }

    /**
     * Requires init; it throws a RuntimeException while the recognizer has not been created.
     */
    public void setAudioParams(int min_ms, int timeout_ms) {
        if (recognizer == null)
            throw new RuntimeException("You must call init first!");

        recognizer.setVadTimeout(min_ms, timeout_ms);
    }

    public void setTalkCallback(RecognizerTalkListener listener) {
        talkCallback = listener;
    }

    /**
     * A null name is stored as empty. The NAME entry joins the UUID already in userInfo. It is
     * pushed either to the control manager, socket and client, or to the server socket and
     * announcer, depending on the configured role. Those objects exist only after init.
     */
    public void setUserName(String userName) {
        String name = userName;

        if (name == null) {
            name = "";
        }

        userInfo.put("NAME", name);

        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            controlManager.setUserInfo(userInfo);
            controlSocket.setUserInfo(userInfo);
            controlClient.setUserInfo(userInfo);
        } else if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
            serverSocket.setUserInfo(userInfo);
            serverManager.setUserInfo(userInfo);
        }
    }

    /**
     * Recognizes typed text instead of audio. Without a recognizer the listener gets -101001, and
     * without network it gets -101002. Otherwise it resets per-session state as startTalk does,
     * forces MODE_ONLINE and hands the text to finishWithText. Unlike startTalk, it never calls
     * onTalkStart and arms no timeout.
     */
    public void putCustomText(String customType, String sid) {
        LogUtil.d("RecognizerTalk", "putCustomText type:" + customType
                + ";text:" + sid);

        boolean hashNetwork = Network.hasNetWorkConnect();
        if (recognizer == null) {
            ErrorUtil error = buildErrorUtil(-101001);
            onTalkError(error);
        } else {
            if (hashNetwork) {
                recognizeMode = "MODE_ONLINE";
                useOfflineProtocol = true;
                recognizerOutput = false;
                onlineResult = "";
                volumeResult = "";
                onlineTalkResult = "";
                offlineTalkResult = "";

                // Stored in the field, so the custom type also becomes the type of later
                // startDefaultTalk and sendTypeMessage calls.
                recognizeType = customType;

                recognizer.setDeviceId(PrivatePreference.IMEI);
                recognizer.setDeviceModel(PrivatePreference.VERSION);
                recognizer.setSessionId(sessionId);
                // The city comes from the default_city preference, empty when unset, not from a
                // caller argument.
                recognizer.setCity(PrivatePreference.getValue("default_city", ""));
                recognizer.finishWithText(recognizeType, sid);

                // In VUI_STATUS_FAKE mode a session thread runs alongside the recognizer, as in
                // startTalk.
                if (PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
                    startSession();
                }
            } else {
                ErrorUtil error = buildErrorUtil(-101002);
                onTalkError(error);
            }
        }
    }

    /**
     * Same as startTalk; latitude, longitude and city reach the recognizer before it starts.
     */
    public void startTalkWithLocation(String type, String lat, String lon,
            String city) {
        startTalk(type, lat, lon, city);
    }

    /**
     * Merges each non-null list into grammarManager as custom data under its key and rebuilds the
     * main grammar. It may upload selected item lists to the recognizer, then marks data ready and
     * calls compileFixData. Null or empty input skips the merge and upload but still triggers the
     * compile check.
     */
    public void setUserData(Map data) {
        LogUtil.d("RecognizerTalk", "setUserData Start");
        if (data != null && data.size() > 0) {
            Map netUserData = new HashMap();
            // Locks the caller's map while iterating it, so other code that synchronizes on the
            // same map waits until the merge is done.
            synchronized (data) {// 添加自定义数据
                if (data.keySet() != null) {
                    for (String key : (Set<String>) data.keySet()) {
                        LogUtil.d("RecognizerTalk", "set data:" + key);
                        if (data.get(key) != null) {
                            grammarManager.addCustomData(key, (List) data.get(key));
                        }
                    }
                }
            }
            // 同步网络数据

            String resultData = grammarManager.buildData("GRAMMAR_MAIN");

            resultData = resultData.replaceAll(
                    "([^\u4e00-\u9fa5a-zA-Z0-9])", "").trim();

            Map netDeviceItemMap = new HashMap();

            if (resultData != null && !"".equals(resultData)) {
                String temp = resultData.replaceAll(";", "").replaceAll(
                        "\r\n", "\n");
                String[] lines = temp.split("\n");

                if (lines != null) {
                    String key = "";
                    // Line parser: a line like <Contact> sets the current key, and a closing tag
                    // such as </Contact> is ignored. Every other line is appended to the list of
                    // the current key, and lines before any opening tag are dropped.
                    for (int j = 0; j < lines.length; j++) {
                        String line = lines[j];
                        if (line == null)
                            continue;
                        line = line.trim();

                        if (line.startsWith("</")
                                && line.endsWith(">")) {

                        } else if (line.startsWith("<")
                                && line.endsWith(">")) {
                            key = line.substring(
                                    line.indexOf("<") + 1,
                                    line.indexOf(">"));

                            if (key == null) {
                                key = "";
                            } else {
                                key = key.trim();
                            }

                        } else {
                            if (key != null && !key.equals("")) {
                                if (netDeviceItemMap.containsKey(key)) {
                                    List valueList = (List) netDeviceItemMap.get(key);
                                    valueList.add(line);
                                } else {
                                    ArrayList valueList = new ArrayList();
                                    valueList.add(line);
                                    netDeviceItemMap.put(key, valueList);
                                }
                            }
                        }
                    }
                }
            }

            // The lists reach the recognizer only when netDataUpload is ON. Each goes under a
            // numeric slot: Contact 1, Apps 2, Song 3, Singer 4, Album 5, Setting 6.
            if ("ON".equals(PreferenceConfig.netDataUpload)) {

                // 处理联系人
                if (netDeviceItemMap.containsKey("Contact")) {
                    List contactList = (List) netDeviceItemMap.get("Contact");
                    // A list with at least netDataItemSize entries is cut with subList(0,
                    // netDataItemSize - 1). With a size of 100, a 150-entry list keeps entries 0
                    // to 98. subList returns a view backed by the parsed list.
                    if (contactList.size() >= PreferenceConfig.netDataItemSize) {
                        contactList = contactList.subList(0, PreferenceConfig.netDataItemSize - 1);
                    }
                    netUserData.put(1, contactList);
                }
                // 处理应用程序
                if (netDeviceItemMap.containsKey("Apps")) {
                    List appsList = (List) netDeviceItemMap.get("Apps");

                    if (appsList.size() >= PreferenceConfig.netDataItemSize) {
                        appsList = appsList.subList(0, PreferenceConfig.netDataItemSize - 1);
                    }
                    netUserData.put(2, appsList);
                }
                // 处理歌曲
                if (netDeviceItemMap.containsKey("Song")) {
                    List songList = (List) netDeviceItemMap.get("Song");
                    if (songList.size() >= PreferenceConfig.netDataItemSize) {
                        songList = songList.subList(0, PreferenceConfig.netDataItemSize - 1);
                    }
                    netUserData.put(3, songList);
                }
                // 处理专辑
                if (netDeviceItemMap.containsKey("Album")) {
                    List albumList = (List) netDeviceItemMap.get("Album");
                    if (albumList.size() >= PreferenceConfig.netDataItemSize) {
                        albumList = albumList.subList(0, PreferenceConfig.netDataItemSize - 1);
                    }
                    netUserData.put(5, albumList);
                }
                // 处理歌手
                if (netDeviceItemMap.containsKey("Singer")) {
                    List singerList = (List) netDeviceItemMap.get("Singer");
                    if (singerList.size() >= PreferenceConfig.netDataItemSize) {
                        singerList = singerList.subList(0, PreferenceConfig.netDataItemSize - 1);
                    }
                    netUserData.put(4, singerList);
                }
                // 处理设置
                if (netDeviceItemMap.containsKey("Setting")) {
                    List settingList = (List) netDeviceItemMap.get("Setting");
                    if (settingList.size() >= PreferenceConfig.netDataItemSize) {
                        settingList = settingList.subList(0, PreferenceConfig.netDataItemSize - 1);
                    }
                    netUserData.put(6, settingList);
                }
                LogUtil.d("RecognizerTalk", "set net user data");
                // 保存网络数据
                recognizer.setNetUserData(netUserData);
            }
        }
        // Runs whether or not any data came in. Resetting fixDataCompiled lets compileFixData run
        // again once models are loaded.
        dataReady = true;
        fixDataCompiled = false;
        LogUtil.d("RecognizerTalk", "compile fix user data");

        compileFixData();
    }

    /**
     * Stores the flag in talkEnabled; turning it off also puts the static talk timeout back to -1.
     */
    public void setPartialMode(boolean mode) {
        if (!mode) {
            talkTimeoutMs = -1;
        }

        talkEnabled = mode;
    }

    public void setCustomData(boolean inScene, HashMap cmdlist) {
        setCustomUserData(inScene, cmdlist);
    }

    /**
     * PCM bytes go straight to the recognizer; they are dropped without notice before init and
     * after release.
     */
    public void feedAudio(byte[] data) {
        if (recognizer != null) {
            recognizer.writePcmData(data);
        }
    }

    /**
     * Undoes setSceneCommands. setting gets priority 3, above scenecallback_common at 2, scene
     * items are removed, and the recognizer goes back to the scene-free model list. Needs init,
     * because recognizer and grammarManager are used outside the null check.
     */
    public void resetSceneCommand() {
        LogUtil.d("RecognizerTalk", "resetSceneCommand");

        recognizer.setSceneType("");

        sceneActive = false;
        inScene = false;
        if (grammarManager != null) {
            grammarManager.setPriority("setting", 3);
            grammarManager.setPriority("scenecallback_common", 2);
        }

        grammarManager.clearByName("scene");

        recognizer.setGrammarModels(getSceneFreeGrammarList());

    }

    /**
     * Recognizes the text with the current recognizeType through putCustomText.
     */
    public void sendTypeMessage(String str) {
        putCustomText(recognizeType, str);
    }

    public void setSceneData(String key, String value) {
        recognizer.setSceneInfo(key, value);
    }

    /**
     * Only forwards the flag to recognizer.setFarField; nothing happens before init.
     */
    public void setRecognizerEnabled(boolean enabled) {
        if (recognizer != null) {
            recognizer.setFarField(enabled);
        }
    }

    /**
     * Returns null when the matching feature switch is off or the type is unknown. For
     * OPERATE_SERVER the test compares two equal literals, so serverOperate is returned whatever
     * vuiType is. OPERATE_FULLVOICE needs init, since fullVoiceCenter is created there.
     */
    public Object getOperator(String type) {
        if ("OPERATE_SERVER".equals(type)) {
            if ("VUI_TYPE_SERVER".equals("VUI_TYPE_SERVER")) {
                return serverOperate;
            }
        } else if ("OPERATE_CONTROL".equals(type)) {
            if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
                return controlOperate;
            }
        } else if ("OPERATE_GRAMMAR".equals(type)) {
            return grammarOperate;
        } else if ("OPERATE_WAKEUP".equals(type)) {
            if ("ON".equals(PreferenceConfig.wakeupSwitch)) {
                return wakeupOperate;
            }
        } else if ("OPERATE_NEW_CHANNEL".equals(type)) {
            if (PreferenceConfig.vuiNewChannel.equals("ON")) {
                return newChannelOperate;
            }
        } else if ("OPERATE_UPDATE".equals(type)) {
            if ("ON".equals(PreferenceConfig.updateSwitch)) {
                return updateOperate;
            }
        } else if ("OPERATE_FULLVOICE".equals(type)) {
            return fullVoiceCenter.getOperate();
        }

        return null;
    }

    /**
     * 控制接口：释放控制对象(语音助手系统终止)
     * 
     */
    public void release() {
        // Tears down in order: shared maps and grammar first, then the recognizer, the wakeup
        // engine and recording, and finally the broadcast receiver and the full voice center. The
        // object is not meant to talk again afterwards.
        LogUtil.d("RecognizerTalk", "release");

        // Cleared first, so a startTalk arriving during shutdown no longer waits on the wakeup
        // engine.
        wakeupRunning = false;

        // Event logs are pushed before the state they describe is torn down.
        UscLogPush.pushEventLog(context);

        // Once the maps are null, saveGrammarData returns early, so later callbacks cannot rewrite
        // the resume file.
        if (grammarPathMap != null) {
            grammarPathMap.clear();
            grammarPathMap = null;
        }

        if (grammarDataMap != null) {
            grammarDataMap.clear();
            grammarDataMap = null;
        }

        if (userInfo != null) {
            userInfo.clear();
            userInfo = null;
        }

        if (grammarManager != null) {
            grammarManager.clearAll();
            grammarManager = null;
        }

        // Each engine is released, detached from its listener and dropped. A later startTalk
        // builds a new recognizer, but without grammarManager that recognizer gets no grammar
        // models.
        if (recognizer != null) {
            recognizer.release();
            recognizer.setListener(null);
            recognizer = null;
        }

        if (wakeupEngine != null) {
            wakeupEngine.release();
            wakeupEngine.setWakeupListener(null);
            wakeupEngine = null;
        }

        if (recordingManager != null) {
            recordingManager.release();
            recordingManager = null;
        }

        unregisterConnectivityReceiver();

        // The exit event is logged only after every resource has been let go.
        UscLogPush.setLogServiceEvent(context, "LogPushAppExit", "");
    }

    public void setRecognizerLogEnabled(boolean enabled) {
        if (recognizer != null) {
            recognizer.setPunctuation(enabled);
        }
    }

    /**
     * Uses the current recognizeType and no location.
     */
    public void startDefaultTalk() {
        startTalk(recognizeType, "", "", "");
    }

    public void setRecognizeType(String type) {
        recognizeType = type;
    }

    /**
     * Stops the recognizer, removing any pending timeout, then reports onTalkStop to the peer and
     * the listener.
     */
    public void stopTalkAll() {
        stopRecognizer();
        onTalkStop();
    }

    public void setNetMode(String mode) {
        PreferenceConfig.recognizerMode = mode;
    }

    /**
     * Only marks released and cancels the recognizer; unlike onTalkError, no listener is told.
     */
    public void cancelTalk() {

        released = true;
        cancelRecognizer();
    }

    /**
     * The argument goes to recognizer.setLanguage, not setCity; startTalk sets the city for each
     * session.
     */
    public void setCity(String city) {
        if (recognizer != null) {
            recognizer.setLanguage(city);
        }
    }

    /**
     * Passes the value to setSessionToken. Requires init, because recognizer is used without a
     * null check.
     */
    public void setCityCode(String cityCode) {
        recognizer.setSessionToken(cityCode);
    }

    public Object getControlOperator() {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            return controlOperate;
        }

        return null;
    }

    /**
     * Uses the same constant comparison as getOperator, so serverOperate is always returned.
     */
    public Object getServerOperator() {
        if ("VUI_TYPE_SERVER".equals("VUI_TYPE_SERVER")) {
            return serverOperate;
        }

        return null;
    }

    public Object getWakeupOperator() {
        if ("ON".equals(PreferenceConfig.wakeupSwitch)) {
            return wakeupOperate;
        }

        return null;
    }

    public Object getNewChannelOperator() {
        LogUtil.i("RecognizerTalk", "getNewChannelOperator.."
                + PreferenceConfig.vuiNewChannel);
        if (PreferenceConfig.vuiNewChannel.equals("ON")) {
            return newChannelOperate;
        }

        return null;
    }

    public String getVuiType() {
        return PreferenceConfig.vuiType;
    }

    // 3: talk timeout message
    private void stopRecognizer() {
        // The pending timeout is removed first, so message 3 cannot fire for a session already
        // ended here.
        if (mainHandler.hasMessages(3)) {
            mainHandler.removeMessages(3);
        }

        if (recognizer != null) {
            recognizer.stopRecognition();
        }
    }

    private void cancelRecognizer() {
        // Same as stopRecognizer except that cancelRecognition is called; onTalkError and
        // onTalkProtocal both go through here.
        if (mainHandler.hasMessages(3)) {
            mainHandler.removeMessages(3);
        }

        if (recognizer != null) {
            recognizer.cancelRecognition();
        }
    }

    /**
     * Reports at most one result per call, and only once recognizerOutput is set. Example: with
     * useOfflineProtocol false and onlineTalkResult equal to NO_RESULT, the sentinel becomes empty
     * and onTalkResult("") is still called. If the chosen string is empty from the start, nothing
     * is reported.
     */
    final void handleTalkResult() {
        LogUtil.d("RecognizerTalk", "onTalkResult: offline:" + offlineTalkResult
                + "; online:" + onlineTalkResult + "; mRecognizerOutput:"
                + recognizerOutput + "; mUseOfflineProtocal:" + useOfflineProtocol);

        String result = "";

        if (recognizerOutput) {
            if (useOfflineProtocol) {
                if (!TextUtils.isEmpty(offlineTalkResult)) {
                    result = offlineTalkResult;
                }
            } else {
                if (!TextUtils.isEmpty(onlineTalkResult)) {
                    result = onlineTalkResult;
                }
            }
        }

        if (result != null && !result.equals("")) {
            if ((result.equals("NO_RESULT") || result.equals("UNRELIABLE_RESULT") || result.equals("ERROR_RESULT"))) {
                result = "";
            }

            onTalkResult(result);
        }
    }

    /**
     * On the control side the peer learns of recording before the local listener.
     * sendControlMessage checks vuiType itself and drops the message when the socket client is
     * null.
     */
    final void onTalkRecordingStart() {
        LogUtil.d("RecognizerTalk", "onTalkRecordingStart ");

        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            sendControlMessage(controlClient, "PROTOCAL_START_RECORDING");
        }

        if (talkCallback != null) {
            talkCallback.onTalkRecordingStart();
        }
    }

    final void onTalkRecordingStop() {
        LogUtil.d("RecognizerTalk", "onTalkRecordingStop ");

        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            sendControlMessage(controlClient, "PROTOCAL_STOP_RECORDING");
        }

        if (talkCallback != null) {
            talkCallback.onRecordingStop();
        }
    }

    /**
     * The peer, if a client exists, and the listener are told before isTalking turns true.
     */
    private void onTalkStart() {
        LogUtil.d("RecognizerTalk", "onTalkStart ");

        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && controlClient != null) {
            sendControlMessage(controlClient, "PROTOCAL_START_TALK");
        }

        if (talkCallback != null) {
            talkCallback.onTalkStart();
        }

        isTalking = true;
    }

    private void onTalkStop() {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && controlClient != null) {
            sendControlMessage(controlClient, "PROTOCAL_STOP_TALK");
        }

        if (talkCallback != null) {
            talkCallback.onTalkStop();
        }

        isTalking = false;
    }

    /**
     * Relays the cancel but, unlike onTalkStop, leaves isTalking as it was.
     */
    final void onTalkCancel() {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && controlClient != null) {
            sendControlMessage(controlClient, "PROTOCAL_CANCEL_TALK");
        }

        if (talkCallback != null) {
            talkCallback.onTalkCancel();
        }
    }

    /**
     * Only one session thread exists at a time: the old one is asked to stop first. The new one
     * starts with the decoded service values, device identity and current sessionId, and reports
     * to serverCallback.
     */
    private void startSession() {
        if (sessionCenter != null) {
            sessionCenter.requestStop();
        }

        sessionCenter = new OnlinePvrThread(
                "Session",
                decodeIntArray(PreferenceConfig.pvrServiceDomain),
                decodeIntArray(PreferenceConfig.pvrServiceKey),
                decodeIntArray(PreferenceConfig.pvrServiceSecret),
                PrivatePreference.IMEI, PrivatePreference.VERSION,
                sessionId, "", "");

        sessionCenter.setResultListener(serverCallback);
        sessionCenter.start();
    }

    private String getRecognizeType() {
        return recognizeType;
    }

    /**
     * Cancels recognition and the pending timeout first. On the control side it then sends
     * "code;message" to the peer, the form PROTOCAL_TALK_ERRORUTIL parsing splits on ';', e.g.
     * "-101002;<message>". Recording is stopped last.
     */
    void onTalkError(ErrorUtil error) {
        LogUtil.d("RecognizerTalk", "onTalkError error:" + error);
        cancelRecognizer();

        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            String message = String.valueOf(error.code) + ";" + error.message;
            sendControlMessageWithData(controlClient, "PROTOCAL_TALK_ERRORUTIL", message);
        }

        if (talkCallback != null) {
            talkCallback.onTalkError(error);
        }

        if (recordingManager != null) {
            recordingManager.stopRecording();
        }
    }

    /**
     * The peer gets the volume as a decimal string; the local listener gets the int.
     */
    void onVolumeChanged(int volume) {
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                && controlClient != null) {
            String value = String.valueOf(volume);
            sendControlMessageWithData(controlClient, "PROTOCAL_VOICE_VOLUME", value);
        }

        if (talkCallback != null) {
            talkCallback.onVolumeUpdate(volume);
        }
    }

    /**
     * 获取控制端传过来数据
     * 
     */
    String parseServerMessage(ClientConnection conn, String data) {
        // Server-side dispatcher. It works out who sent the message, decodes the payload and maps
        // a legacy numeric protocol to a type name, then acts on the type, mostly by calling local
        // talk methods or the server listeners. Talk-related types pass through
        // checkClientTalkAllowed, so only one client at a time drives a session. It returns the
        // final type, which the legacy code may have rewritten.
        String type = "";
        String str = null;
        String address = "";
        String uuid = "";
        String name = "";

        DeviceInfo device = new DeviceInfo();
        // With a null conn, uuid, name and address stay empty. An empty address makes
        // checkClientTalkAllowed always return true.
        if (conn != null) {
            HashMap info = conn.getUserInfo();
            if (info != null && info.get("UUID") != null) {
                uuid = (String) info.get("UUID");
            }

            if (info != null && info.get("NAME") != null) {
                name = (String) info.get("NAME");
            }

            device.setUUID(uuid);
            device.setHost(conn.getSocket().getInetAddress().getHostAddress());
            device.setFriendlyName(name);

            address = conn.getSocket().getInetAddress().getHostAddress();
        }

        String resultStr = "";
        currentClientConn = conn;

        // The same raw string is parsed twice: OldData yields the legacy protocol field, and
        // TransferData yields the type and the Base64 data.
        OldData oldData = new OldData();
        oldData.readString(data);

        String oldProtocal = oldData.getmProtocal();

        TransferData transferData = new TransferData();
        transferData.readString(data);
        type = transferData.getType();

        str = transferData.getData();
        String strFormBase64 = null;
        if (str != null) {
            LogUtil.d("RecognizerTalk", "praseDataFromServerSocket data "
                    + str + "type :" + type);
            try {
                // Flag 0 is Base64.DEFAULT. A decoding failure leaves strFormBase64 null, which
                // most branches below turn into an empty string or a 0.
                strFormBase64 = new String(Base64.decode(str, 0), "utf8");
                LogUtil.d("RecognizerTalk",
                        " praseDataFromServerSocket dncoder data " + strFormBase64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.w("RecognizerTalk", "praseDataFromServerSocket protocal "
                + oldProtocal + "  length  : " + oldProtocal.length());

        // numeric codes of the old protocol
        if (!TextUtils.isEmpty(oldProtocal)) {
            // Keeps only digits, so a field like "p12" becomes 12, which maps to
            // PROTOCAL_UP_ACTION. A field without digits parses to -1 and leaves the type
            // untouched.
            String ss = oldProtocal.replaceAll("\\D", "").trim();
            int protocal = -1;
            try {
                protocal = Integer.parseInt(ss);
            } catch (Exception e) {
                protocal = -1;
            }

            switch (protocal) {
            case 0: {
                // Pulls out the value of the "message" key by scanning quotes. For
                // {"message":"hi"}, start is the quote opening hi and end is the quote after it,
                // giving hi. An empty value makes end equal start + 1 and yields an empty string,
                // and so does a missing key.
                int index = strFormBase64.indexOf("\"message\"");
                if (index >= 0) {
                    int start = strFormBase64.indexOf("\"", "\"message\"".length() + index);
                    int end = strFormBase64.indexOf("\"", "\"".length() + start);
                    if (end > ("\"".length() + start)) {
                        strFormBase64 = strFormBase64.substring(("\"".length() + start), end);
                    } else {
                        strFormBase64 = "";
                    }
                } else {
                    strFormBase64 = "";
                }
                type = "PROTOCAL_TALK_RESULT";
                resultStr = strFormBase64;
                break;
            }
            case 1:
                type = "PROTOCAL_TALK_ERROR";
                break;
            case 2:
                type = "PROTOCAL_START_RECORDING";
                break;
            case 3:
                type = "PROTOCAL_START_TALK_OLD_VERSION";
                break;
            case 4:
                type = "PROTOCAL_STOP_TALK";
                break;
            case 5:
                type = "PROTOCAL_CANCEL_TALK";
                break;
            case 6:
                type = "PROTOCAL_TALK_VAD_STOP";
                break;
            case 7:
                type = "PROTOCAL_START_MACHINE";
                break;
            case 8:
                type = "PROTOCAL_STOP_MACHINE";
                break;
            case 9:
                type = "PROTOCAL_BACK_ACTION";
                break;
            case 10:
                type = "PROTOCAL_LETF_ACTION";
                break;
            case 11:
                type = "PROTOCAL_RIGHT_ACTION";
                break;
            case 12:
                type = "PROTOCAL_UP_ACTION";
                break;
            case 13:
                type = "PROTOCAL_DOWN_ACTION";
                break;
            case 14:
                type = "PROTOCAL_CENTER_ACTION";
                break;
            case 15:
                type = "PROTOCAL_VOICE_VOLUME";
                break;
            case 16:
                type = "PROTOCAL_RECOGNIZE_TYPE";
                break;
            default:
                break;
            }
        }

        // Accepted only from the client holding the floor. When transToProtocol finds a local
        // protocol for the text, the text and the protocol are reported directly. Otherwise the
        // text is sent for online recognition through sendTypeMessage. Either way the floor is
        // released.
        if (type.equals("PROTOCAL_TALK_RESULT")) {
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_TALK_RESULT");

                if (strFormBase64 == null)
                    strFormBase64 = "";

                String grammarProtocal = grammarManager.transToProtocol(strFormBase64);

                LogUtil.d("RecognizerTalk", "grammarProtocal : "
                        + grammarProtocal + ";dataFromBase64 : "
                        + strFormBase64);

                if (grammarProtocal == null || "".equals(grammarProtocal)) {
                    sendTypeMessage(strFormBase64);
                } else {

                    onTalkResult(strFormBase64);
                    onTalkProtocal(grammarProtocal);
                }

                talkClients.clear();
            }
        } else if (type.equals("PROTOCAL_TALK_PROTOCAL")) {
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_TALK_PROTOCAL");
                if (strFormBase64 == null) {
                    strFormBase64 = "";
                }

                onTalkResult(resultStr);
                onTalkProtocal(strFormBase64);

                talkClients.clear();
            }

        } else if (type.equals("PROTOCAL_TALK_ERROR")) {
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_TALK_ERROR");

                // The payload is expected to be a bare number; a null or non-numeric payload gives
                // code 0 with a fixed message.
                int errorCode = 0;
                try {
                    errorCode = Integer.parseInt(strFormBase64);
                } catch (Exception e) {
                    errorCode = 0;
                }

                ErrorUtil error = new ErrorUtil(errorCode, "遥控器未知错误");
                onTalkError(error);
                talkClients.clear();
            }
        } else if (type.equals("PROTOCAL_TALK_ERRORUTIL")) {
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_TALK_ERRORUTIL");

                // Starts from code 0 and overwrites it with the parts of a "code;message" payload.
                // "-101002;no network" gives code -101002 and message "no network". A payload
                // without ';' sets only the code, and a non-numeric code stays 0.
                ErrorUtil error = buildErrorUtil(0);

                if (strFormBase64 != null) {
                    String[] infos = strFormBase64.split(";");
                    if (infos.length > 1)
                        error.message = infos[1].trim();

                    if (infos.length > 0) {
                        try {
                            error.code = Integer.parseInt(infos[0].trim());
                        } catch (Exception e) {
                        }
                    }
                }

                onTalkError(error);
                talkClients.clear();
            }
        } else if (type.equals("PROTOCAL_START_TALK_OLD_VERSION")) {
            LogUtil.d("RecognizerTalk", "PROTOCAL_START_TALK_OLD_VERSION");
            // The mobile-control event is logged for every request, even one refused because
            // another client holds the floor.
            UscLogPush.setLogServiceEvent(context, "LogPushMobileControl", "");

            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_START_TALK_OLD_VERSION");
                onTalkStart();
                onTalkRecordingStart();
            } else {
                // The refused client gets no reply; only server3Listener is told which device
                // tried to talk.
                LogUtil.d("RecognizerTalk", "阻止另外一个说话");

                {
                    if (server3Listener != null) {
                        server3Listener.onSingleTalk(device, "PROTOCAL_START_TALK_OLD_VERSION");
                    }
                }
            }
        } else if (type.equals("PROTOCAL_START_TALK")) {
            UscLogPush.setLogServiceEvent(context, "LogPushMobileControl", "");

            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_START_TALK");
                onTalkStart();
                onTalkRecordingStart();
            } else {
                LogUtil.d("RecognizerTalk", "阻止另外一个说话");

                {
                    if (server3Listener != null) {
                        server3Listener.onSingleTalk(device, "PROTOCAL_START_TALK");
                    }
                }
            }
        } else if (type.equals("PROTOCAL_START_RECORDING")) {
            // only registers the talking client
            checkClientTalkAllowed(address);
        } else if (type.equals("PROTOCAL_STOP_RECORDING")) {
            LogUtil.d("RecognizerTalk", "PROTOCAL_STOP_RECORDING");
            // The floor holder ends recording and frees the floor; any other sender is reported
            // through server3Listener.
            if (checkClientTalkAllowed(address)) {
                onTalkRecordingStop();
                talkClients.clear();
            } else {
                {
                    if (server3Listener != null) {
                        server3Listener.onSingleTalk(device, "PROTOCAL_STOP_RECORDING");
                    }
                }
            }
        } else if (type.equals("PROTOCAL_STOP_TALK")) {
            // Stopping the talk keeps the floor. Only a result, an error, a cancel or a
            // stop-recording message frees it.
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_STOP_TALK");
                onTalkStop();
            }
        } else if (type.equals("PROTOCAL_TALK_VAD_STOP")) {
            // only registers the talking client
            checkClientTalkAllowed(address);
        } else if (type.equals("PROTOCAL_CANCEL_TALK")) {
            LogUtil.d("RecognizerTalk", "PROTOCAL_CANCEL_TALK");
            if (checkClientTalkAllowed(address)) {
                onTalkCancel();
                talkClients.clear();
            } else {
                {
                    if (server3Listener != null) {
                        server3Listener.onSingleTalk(device,
                                "PROTOCAL_CANCEL_TALK");
                    }
                }
            }
        } else if (type.equals("PROTOCAL_START_MACHINE")) {
            // Start and stop machine need the floor, while the navigation keys below are accepted
            // from any client.
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_START_MACHINE");
                if (serverListener != null) {
                    serverListener.onStartMachine();
                } else if (server3Listener != null) {
                    server3Listener.onStartMachine();
                }
            }
        } else if (type.equals("PROTOCAL_STOP_MACHINE")) {
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_STOP_MACHINE");
                if (serverListener != null) {
                    serverListener.onStopMachine();
                } else if (server3Listener != null) {
                    server3Listener.onStopMachine();
                }
            }
        } else if (type.equals("PROTOCAL_BACK_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Back);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Back);
                }
            }
        } else if (type.equals("PROTOCAL_LETF_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Left);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Left);
                }
            }
        } else if (type.equals("PROTOCAL_RIGHT_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Right);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Right);
                }
            }
        } else if (type.equals("PROTOCAL_UP_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Up);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Up);
                }
            }
        } else if (type.equals("PROTOCAL_DOWN_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Down);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Down);
                }
            }
        } else if (type.equals("PROTOCAL_CENTER_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Center);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Center);
                }
            }
        } else if (type.equals("PROTOCAL_HOME_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Home);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Home);
                }
            }
        } else if (type.equals("PROTOCAL_MENU_ACTION")) {
            {
                if (serverListener != null) {
                    serverListener.onControlDone(ControlKey.Menu);
                } else if (server3Listener != null) {
                    server3Listener.onControlDone(ControlKey.Menu);
                }
            }
        } else if (type.equals("PROTOCAL_VOICE_VOLUME")) {
            if (checkClientTalkAllowed(address)) {
                LogUtil.d("RecognizerTalk", "PROTOCAL_VOICE_VOLUME");

                // A non-numeric or missing volume falls back to 0.
                int volume = 0;
                try {
                    volume = Integer.parseInt(strFormBase64);
                } catch (Exception e) {
                    volume = 0;
                }

                onVolumeChanged(volume);
            }
        } else if (type.equals("PROTOCAL_RECOGNIZE_TYPE")) {
            // Answers only the requesting connection, with the current recognizeType.
            sendServerMessage(conn, "PROTOCAL_RECOGNIZE_TYPE",
                    getRecognizeType());
        } else if (type.equals("PROTOCAL_GRAMMAR_MG")
                || type.equals("PROTOCAL_GRAMMAR_MG_ZIP")) {

            if (context != null) {
                try {
                    // Reads the bundled grammar.mg asset in one read sized by available() and
                    // sends it. It is compressed with ZipTool when the ZIP variant was requested.
                    InputStream is = context.getAssets().open("grammar.mg");
                    if (is.available() > 0) {

                        byte[] buffer = new byte[is.available()];

                        is.read(buffer);
                        is.close();
                        String content = new String(buffer, "utf-8");
                        if (type.equals("PROTOCAL_GRAMMAR_MG_ZIP")) {
                            sendServerMessage(conn, "PROTOCAL_GRAMMAR_MG",
                                    compressText(content));
                        } else {
                            sendServerMessage(conn, "PROTOCAL_GRAMMAR_MG",
                                    content);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA")) {

            // Rebuilds the main grammar text from grammarManager before replying, so the reply
            // carries the custom data merged so far.
            if (grammarManager != null) {
                mainGrammar = grammarManager.buildData("GRAMMAR_MAIN");
            }

            if (type.equals("PROTOCAL_GRAMMAR_DATA_ZIP")) {
                sendServerMessage(conn, "PROTOCAL_GRAMMAR_DATA",
                        compressText(mainGrammar));
            } else {
                sendServerMessage(conn, "PROTOCAL_GRAMMAR_DATA",
                        mainGrammar);
            }
        } else if (type.equals("PROTOCAL_CUSTOMER_DATA")) {
            {

                // No floor check; the decoded text goes to whichever server listener is set.
                if (serverListener != null) {
                    serverListener.onReceivedCustomDataFromControl(strFormBase64);
                } else if (server3Listener != null) {
                    // the sender as read at the top (empty on the new channel, where conn is null)
                    server3Listener.onReceivedCustomDataFromControl(device, strFormBase64);
                }
            }
        } else if (type.equals("PROTOCAL_VOLUME_OP")) {
            {
                // The payload is "action###value", so "up###5" gives action up and value 5. An
                // empty payload gives both empty, because splitting "" returns one empty element.
                String text = strFormBase64;
                if (text == null) {
                    text = "";
                }

                String arr[] = text.split("###");
                if (arr != null) {
                    String action = "", value = "";
                    if (arr.length > 0) {
                        action = arr[0];
                    }

                    if (arr.length > 1) {
                        value = arr[1];
                    }

                    if (serverListener != null) {
                        serverListener.onVolumeDone(action, value);
                    } else if (server3Listener != null) {
                        server3Listener.onVolumeDone(action, value);
                    }
                }
            }
        } else if (type.equals("PROTOCAL_CHANNEL_OP")) {
            {
                // Same "type###number" split as the volume branch; for example "tv###12" gives
                // type tv and number 12.
                String text = strFormBase64;
                if (text == null) {
                    text = "";
                }

                String arr[] = text.split("###");
                if (arr != null) {
                    String channelType = "", channelNum = "";
                    if (arr.length > 0) {
                        channelType = arr[0];
                    }

                    if (arr.length > 1) {
                        channelNum = arr[1];
                    }

                    if (serverListener != null) {
                        serverListener.onChannelDone(channelType, channelNum);
                    } else if (server3Listener != null) {
                        server3Listener.onChannelDone(channelType, channelNum);
                    }

                }
            }
        }

        return type;
    }

    /**
     * Control-side counterpart: handles messages sent by the server and returns their type.
     * Grammar transfer is a round trip. PROTOCAL_GRAMMAR_MG goes to sendGrammarData, which stores
     * the file and asks for PROTOCAL_GRAMMAR_DATA. That reply reaches setGrammarDataText, which
     * loads the stored file and feeds the tagged data into setUserData.
     */
    final String parseClientMessage(String data) {
        String type = "";
        String str = "";
        TransferData transferData = new TransferData();
        transferData.readString(data);
        type = transferData.getType();
        str = transferData.getData();
        String strFormBase64 = null;
        if (str != null) {
            LogUtil.d("RecognizerTalk", "praseDataFromClientSocket data "
                    + str);
            try {
                strFormBase64 = new String(Base64.decode(str, 0), "utf8");
                LogUtil.d("RecognizerTalk",
                        " praseDataFromClientSocket dncoder data " + strFormBase64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type.equals("PROTOCAL_RECOGNIZE_TYPE")) {
            // The server's type replaces the local one for later talks.
            recognizeType = strFormBase64;
        } else if (type.equals("PROTOCAL_GRAMMAR_MG")) {
            sendGrammarData(strFormBase64);
        } else if (type.equals("PROTOCAL_GRAMMAR_MG_ZIP")) {
            sendGrammarData(uncompressText(strFormBase64));
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA")) {
            setGrammarDataText(strFormBase64);
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA_ZIP")) {
            setGrammarDataText(uncompressText(strFormBase64));
        } else if (type.equals("PROTOCAL_CUSTOMER_DATA")) {
            {
                if (controlListener != null) {
                    controlListener.onReceivedCustomDataFromServer(strFormBase64);
                } else if (control3Listener != null) {
                    control3Listener.onReceivedCustomDataFromServer(strFormBase64);
                }
            }
        }

        return type;
    }

    /**
     * Starts a voice session. It defers while the wakeup engine runs, then picks an online or
     * offline state from recognizerMode, the network and the engine mode. It resets per-session
     * state, arms the timeout and starts recognition. Every rejected case reports an error to the
     * listener and returns without starting.
     */
    private void startTalk(String type, String latitude, String longitude,
            String city) {
        LogUtil.d("RecognizerTalk", "startTalk type=" + type + ";lat="
                + latitude + ";lng=" + longitude + ";city=" + city);
        UscLogPush.setLogServiceEvent(context, "LogPushControlButton", "");

        pendingError = null;
        lastError = null;

        // While wakeup runs, the request is parked in the pending fields and the wakeup engine and
        // recording are stopped once. A call made while stopWakeupPending is true clears that flag
        // and goes ahead. If wakeupStopped is already true, the call just returns with the request
        // parked.
        if (wakeupRunning && wakeupEngine != null) {
            LogUtil.d("RecognizerTalk",
                    "Must stop wakeup, please waitting...  " + stopWakeupPending);
            pendingTalk = true;
            pendingTalkType = type;
            pendingLatitude = latitude;
            pendingLongitude = longitude;
            pendingCity = city;

            if (!stopWakeupPending) {
                if (!wakeupStopped) {
                    wakeupOperate.stopWakeup();
                    recordingManager.stopRecording();
                }

                return;
            } else {
                stopWakeupPending = false;
            }
        }

        pendingTalk = false;

        // A null or empty type falls back to TYPE_COMMAND for this call only; the recognizeType
        // field is not changed.
        if (type == null || type.equals(""))
            type = "TYPE_COMMAND";

        String state = "";

        // Rebuilds the recognizer when release has cleared it.
        if (recognizer == null) {
            initRecognizer();
        }

        String mode = recognizer.getRecognitionMode();

        boolean hasNetwork = Network.hasNetWorkConnect();
        String netType = Network.judgeCurrentNetTpe(context);

        LogUtil.d("RecognizerTalk", "startTalk NetType= " + netType
                + " NetMode= " + PreferenceConfig.recognizerMode);

        boolean isMixMode = "MODE_MIX".equals(mode);
        boolean isOffLineMode = "MODE_OFFLINE".equals(mode);

        // DEFAULT uses the engine mode when online; offline it falls back to MODE_OFFLINE if the
        // engine is mix or offline. WIFI_ONLINE_ONLY does the same but treats any network other
        // than Wi-Fi as offline. ONLINE_ONLY forces MODE_ONLINE and needs a network. OFFLINE_ONLY
        // needs a mix or offline engine. Example: WIFI_ONLINE_ONLY, engine MODE_MIX, mobile data
        // gives MODE_OFFLINE. Any other setting leaves the state empty.
        if (PreferenceConfig.recognizerMode.equals("DEFAULT")) {
            if (hasNetwork) {
                state = mode;
            } else {
                if (isMixMode || isOffLineMode) {
                    state = "MODE_OFFLINE";
                } else {
                    ErrorUtil error = buildErrorUtil(-101002);

                    onTalkError(error);
                    return;
                }

            }

        } else if (PreferenceConfig.recognizerMode.equals("WIFI_ONLINE_ONLY")) {
            if (netType.equals("TYPE_WIFI")) {
                state = mode;
            } else {
                if (isMixMode || isOffLineMode) {
                    state = "MODE_OFFLINE";
                } else {
                    ErrorUtil error = buildErrorUtil(-101002);
                    onTalkError(error);
                    return;
                }

            }
        } else if (PreferenceConfig.recognizerMode.equals("ONLINE_ONLY")) {
            if (hasNetwork) {
                state = "MODE_ONLINE";
            } else {
                ErrorUtil error = buildErrorUtil(-101002);
                onTalkError(error);
                return;
            }
        } else if (PreferenceConfig.recognizerMode.equals("OFFLINE_ONLY")) {
            if (isMixMode || isOffLineMode) {
                state = "MODE_OFFLINE";
            } else {
                ErrorUtil error = buildErrorUtil(-101002);
                onTalkError(error);
                return;
            }
        }

        // With fallback off, a session that would run offline fails with -101003. An online choice
        // on a mix or offline engine is turned into MODE_OFFLINE.
        if (!autoOfflineFallback) {
            if (state.equals("MODE_OFFLINE")) {
                ErrorUtil error = buildErrorUtil(-101003);
                onTalkError(error);
                return;
            } else {
                if (isMixMode || isOffLineMode) {
                    state = "MODE_OFFLINE";
                }
            }
        }

        // Identity, session and location have to reach the recognizer before startRecognition.
        recognizer.setDeviceId(PrivatePreference.IMEI);
        recognizer.setDeviceModel(PrivatePreference.VERSION);
        recognizer.setSessionId(sessionId);
        recognizer.setLocation(latitude, longitude);
        recognizer.setCity(city);

        // The chosen state, flags and result strings are reset before starting, so this session's
        // callbacks begin from a clean state.
        recognizeMode = state;
        useOfflineProtocol = true;
        recognizerOutput = false;
        recognizing = false;
        onlineResult = "";
        volumeResult = "";
        onlineTalkResult = "";
        offlineTalkResult = "";

        // 3: talk timeout message
        if (talkTimeoutMs > 0) {
            // stopRecognizer and cancelRecognizer remove this message, so it only fires when
            // neither has run within talkTimeoutMs.
            mainHandler.sendEmptyMessageDelayed(3, talkTimeoutMs);
        }

        // onTalkStart runs after the engine has started, so listeners hear of the talk only once
        // recognition is under way.
        recognizer.startRecognition(state, type);

        onTalkStart();

        // In VUI_STATUS_FAKE mode every talk also starts a fresh session thread.
        if (PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            startSession();
        }

    }

    /**
     * Installs a voice scene. For video scenes the recognizer gets scene type VIDEO,
     * scenecallback_common is raised above setting, and inScene chooses the model list. Scene
     * commands replace the old scene grammar; each match yields a DOMAIN_FULLVOICE JSON with the
     * spoken text at {0} and the tag at {1}. compileFixData then runs and the full voice listener
     * gets onSceneDone. Empty commands only log an error.
     */
    final void setSceneCommands(String sceneName, ArrayList commands,
            ArrayList fixedCommands, boolean inScene, boolean isVideo) {
        if (commands == null || commands.size() == 0) {
            LogUtil.e("RecognizerTalk", "commands empty!");
        }

        if (isVideo) {
            recognizer.setSceneType("VIDEO");
        } else {
            recognizer.setSceneType("");
        }

        sceneActive = true;
        if (this.grammarManager != null) {
            this.grammarManager.setPriority("setting", 2);
            this.grammarManager.setPriority("scenecallback_common", 3);
        }

        this.inScene = inScene;

        ArrayList allTags;
        // In scene mode every non-scene main grammar stays active; otherwise only the scene
        // grammar does. Fixed commands are added in both cases.
        if (inScene) {
            allTags = getSceneFreeGrammarList();
        } else {
            allTags = new ArrayList();
            allTags.add("scene");
        }

        LogUtil.d("RecognizerTalk", "inScene commands size :" + commands.size()
                + ";fixedcommands size :" + fixedCommands.size());

        if (fixedCommands != null && fixedCommands.size() > 0) {
            for (int i = 0; i < fixedCommands.size(); i++) {
                LogUtil.d("RecognizerTalk", "allTags.add fixedcommands : "
                        + (String) fixedCommands.get(i));
                allTags.add(fixedCommands.get(i));
            }
        }

        // The recognizer's model list is set before the scene grammar is rebuilt and compiled.
        recognizer.setGrammarModels(allTags);
        this.grammarManager.clearByName("scene");

        ArrayList semanticText = new ArrayList();
        semanticText.add("MESSAGE");
        semanticText.add("Scene");
        Map sets = new HashMap();
        sets.put("Scene", commands);
        this.grammarManager.addCustomItemFull("scene", sceneName,
                "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_CLICK\",\"tag\":\"{1}\"}",
                semanticText, sets);

        dataReady = true;
        fixDataCompiled = false;
        compileFixData();

        if (fullVoiceListener != null) {
            fullVoiceListener.onSceneDone(sceneName);
        }
    }

    void applyGrammarModels(ArrayList models) {
        if (recognizer != null) {
            recognizer.setGrammarModels(models);
        }
    }

    /**
     * Replaces the custom grammar. Each key "operator;operands" becomes one item named
     * operator_operands, whose answer is the setting JSON from buildSettingJson. The value lists
     * the ';'-separated phrases for that item. Example: key "open;wifi" with value "turn on
     * wifi;wifi on" gives item open_wifi with both phrases. Outside a scene only the custom model
     * stays active. An empty or null map only logs.
     */
    void setCustomUserData(boolean inScene, HashMap temp) {
        LogUtil.d("RecognizerTalk", "setCustomUserData");
        if (temp != null && temp.size() != 0) {
            if (inScene) {
                this.recognizer.setGrammarModels(getSceneFreeGrammarList());
            } else {
                ArrayList modelList = new ArrayList();
                modelList.add("custom");
                this.recognizer.setGrammarModels(modelList);
            }

            // Old custom items are dropped first, so commands missing from this map disappear.
            this.grammarManager.clearByName("custom");
            for (String key : (Set<String>) temp.keySet()) {
                String value = (String) temp.get(key);
                if (key != null) {
                    String cmdList[] = key.split(";");
                    // split drops trailing empty strings, so a key made only of ';', such as ";;",
                    // gives an empty array and is logged as illegal. A key without ';', such as
                    // "mute", gives item mute_ with empty operands.
                    if (cmdList.length > 0) {
                        String operator = cmdList[0];
                        String operands = "";
                        if (cmdList.length > 1) {
                            operands = cmdList[1];
                        }

                        String answerText = buildSettingJson(operator, operands);
                        ArrayList semanticText = new ArrayList();
                        semanticText.add("MESSAGE");
                        semanticText.add("Custom");
                        Map sets = new HashMap();
                        ArrayList semanticList = new ArrayList();
                        semanticList.addAll(Arrays.asList(value.split(";")));
                        sets.put("Custom", semanticList);
                        this.grammarManager.addCustomItem(operator + "_" + operands,
                                answerText, semanticText, sets);
                    } else {
                        Log.e("RecognizerTalk", "Key illegal:" + key);
                    }
                } else {
                    Log.e("RecognizerTalk", "Key null,value" + value);
                }
            }

            dataReady = true;
            fixDataCompiled = false;
            compileFixData();
        } else {
            LogUtil.e("RecognizerTalk", "data empty!");
        }
    }

    /**
     * Maps a code to a fixed message; any unlisted code keeps its value with a generic
     * unknown-error message. Code 0 carries the connection-success message and is the starting
     * point for PROTOCAL_TALK_ERRORUTIL parsing.
     */
    ErrorUtil buildErrorUtil(int code) {
        ErrorUtil error = null;

        switch (code) {
        case -101001:
            error = new ErrorUtil(-101001, "识别引擎初始化失败");
            break;

        case -101002:
            error = new ErrorUtil(-101002, "当前语音识别需要网络支持，请检查网络");
            break;

        case -101003:
            error = new ErrorUtil(-101003, "离线语音识别不能正常工作，该设备CPU缺少指令集");
            break;

        case -101004:
            error = new ErrorUtil(-101004, "语音助手启动失败：端口占用");
            break;

        case -101006:
            error = new ErrorUtil(-101006, "语音助手启动失败：连接异常");
            break;

        case -101005:
            error = new ErrorUtil(-101005, "语音助手启动失败：服务异常");
            break;

        case -101007:
            error = new ErrorUtil(-101007, "自动更新服务反馈异常");
            break;

        case -101008:
            error = new ErrorUtil(-101008, "没有指定更新文件，请先检测更新");
            break;

        case -101009:
            error = new ErrorUtil(-101009, "只能允许一个客户端使用语音");
            break;

        case -101010:
            error = new ErrorUtil(-101010, "客户端异常断开了");
            break;

        case -130002:
            error = new ErrorUtil(-130002, "未知的主机连接");
            break;

        case -130003:
            error = new ErrorUtil(-130003, "连接超时");
            break;

        case -130004:
            error = new ErrorUtil(-130004, "服务端已断开连接");
            break;

        case -130005:
            error = new ErrorUtil(-130005, "客户端和服务端Vendor不一致");
            break;

        case -130007:
            error = new ErrorUtil(-130007, "客户端已断开连接");
            break;

        case -130001:
            error = new ErrorUtil(-130001, "连接失败");
            break;

        case -130006:
            error = new ErrorUtil(-130006, "扫描失败");
            break;

        case 0:
            error = new ErrorUtil(0, "连接成功");
            break;

        default:
            error = new ErrorUtil(code, "未知错误");
            break;
        }

        return error;
    }

    /**
     * Decides whether a tag needs recompiling. It returns false for data with no CJK char, letter
     * or digit, and true when nothing is stored for the tag. Otherwise it returns true as soon as
     * one line, with ';' removed and wrapped in '|', is missing from the stored string. Example:
     * stored "|a|b|" and data "a\nc" find "|c|" missing, so true. Stored keys are lowercase, so a
     * tag with capitals always counts as new.
     */
    private boolean hasNewGrammarData(String tag, String data) {
        if (data == null || data.equals("")) {
            return false;
        }

        String resultData = data;
        resultData = resultData.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9])", "")
                .trim();
        if (resultData == null || resultData.equals("")) {
            return false;
        }

        // Lines are taken from the raw data, not the filtered copy, so they match the form
        // wrapGrammarResult stored.
        String[] mgList = data.replaceAll(";", "").replaceAll("\r\n", "\n").split("\n");

        String oldData = (String) grammarDataMap.get(tag);
        if (oldData == null || oldData.equals("")) {
            return true;
        }

        LogUtil.d("RecognizerTalk", "resultData：" + resultData + ";data:"
                + oldData);

        for (int i = 0; i < mgList.length; i++) {
            String value = "|" + mgList[i] + "|";
            if (!oldData.contains(value)) {
                return true;
            }
        }

        LogUtil.d("RecognizerTalk", "hasNewGrammarData：false");
        return false;
    }

    /**
     * Builds the setting answer in the layout chosen by nluVersion. String.format fills only %1$s
     * and %2$s, so the {0} marker stays as written. Example: operator open with operands wifi puts
     * "operator":"open","operands":"wifi" into the intent. The values are inserted without
     * escaping.
     */
    private String buildSettingJson(String operator, String operands) {
        String answerText = null;

        if ("1.0".equals(PreferenceConfig.nluVersion)) {
            answerText = String
                    .format("[{\"rc\":\"0\",\"id\":\"test_id\",\"message\":\"{0}\",\"domain\":\"SETTING\",\"hasAnswer\":false,\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"unsupportedText\":\"很抱歉，暂不支持设置功能.\",\"history\":\"SETTING\"}]",
                            operator, operands);
        } else {
            answerText = String
                    .format("{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.setting\",\"code\":\"SETTING_EXEC\",\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"history\":\"cn.gardario.setting\"}",
                            operator, operands);
        }

        return answerText;
    }

    /**
     * Adds one setting item named operator_operands; an empty phrase list adds nothing.
     * loadSceneConfig calls it for each configured line.
     */
    private void addSettingUserData(String operator, String operands,
            ArrayList sematicList) {
        LogUtil.d("RecognizerTalk", "addSettingUserData operator" + operator
                + "; operands" + operands);

        if (sematicList == null || sematicList.size() <= 0) {
            LogUtil.d("RecognizerTalk", "addSettingUserData: command is null");
            return;
        }
        String answerText = buildSettingJson(operator, operands);

        ArrayList semanticText = new ArrayList();
        semanticText.add("MESSAGE");
        semanticText.add("Setting");
        Map sets = new HashMap();
        sets.put("Setting", sematicList);
        this.grammarManager.addCustomItem(operator + "_" + operands, answerText,
                semanticText, sets);
    }

    /**
     * Resets one compiled model in the recognizer between the grammar listener's start and done
     * callbacks, and records its path. Passing null data keeps the tag's stored item data.
     */
    final void resetGrammarModel(String key, String grammarFile) {
        LogUtil.d("RecognizerTalk", "resetGrammarModel tag:" + key + "; path:"
                + grammarFile);

        if (grammarListener != null) {
            grammarListener.onResetModelStart(key);
        }

        if (recognizer != null) {
            recognizer.resetGrammarModel(key, grammarFile);
        }

        LogUtil.d("RecognizerTalk", "Recognizer resetGrammarModel done");

        saveGrammarData(key, grammarFile, (String) null);

        if (grammarListener != null) {
            grammarListener.onResetModelDone(key);
        }
    }

    final String formatGrammarText(String orig, String param) {
        return DataTool.formatString(orig, param);
    }

    /**
     * Converts grammar data to the stored comparison form: ';' removed, lines joined by '|', and
     * the whole wrapped in '|'. Example: "a;\r\nb" becomes "|a|b|". Null or empty input gives an
     * empty string.
     */
    private String wrapGrammarResult(String data) {

        String resultData = "";
        if (data != null && !data.equals("")) {
            resultData = data.replaceAll(";", "").replaceAll("\r\n", "\n")
                    .replaceAll("\n", "|");
            resultData = "|" + resultData + "|";
        }

        return resultData;
    }

    /**
     * Needs the grammar file written by sendGrammarData and non-empty data. The file is loaded
     * into grammarManager. The data is then split into lines per tag, skipping lines before any
     * tag and all Setting lines, and the map goes to setUserData. Errors are printed and
     * swallowed.
     */
    private void loadGrammarFromFile(String data) {
        File grammarFile = new File(grammarFilePath);
        if (!grammarFile.exists()) {
            return;
        }

        if (data == null || data.equals("")) {
            return;
        }

        try {
            FileInputStream fos = new FileInputStream(grammarFile);
            this.grammarManager.loadGrammar(fos);

            Map dataMap = new HashMap();

            String resultData = data;
            resultData = resultData.replaceAll("\r\n", "\n");
            String[] lines = resultData.split("\n");
            if (lines != null) {
                String tag = "";
                for (int j = 0; j < lines.length; j++) {
                    String line = lines[j];
                    if (line == null)
                        continue;
                    line = line.trim();

                    if (line.startsWith("</")
                            && line.endsWith(">")) {

                    } else if (line.startsWith("<")
                            && line.endsWith(">")) {
                        tag = line.substring(
                                line.indexOf("<") + 1,
                                line.indexOf(">"));
                        if (tag == null) {
                            tag = "";
                        } else {
                            tag = tag.trim();
                        }
                    } else {
                        if (tag == null || tag.equals("")
                                || tag.equals("Setting")) {

                        } else {
                            if (dataMap.containsKey(tag)) {
                                List valueList = (List) dataMap.get(tag);
                                valueList.add(line);
                            } else {
                                ArrayList valueList = new ArrayList();
                                valueList.add(line);
                                dataMap.put(tag, valueList);
                            }
                        }
                    }
                }
            }

            setUserData(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Service values pass through decodeIntArray. The domain is set only when configured, and
     * grammar models only when grammarManager exists, which is not the case after release.
     */
    private void initRecognizer() {
        LogUtil.d("RecognizerTalk", "initRecognizer");

        recognizer = new RecognitionController(context,
                decodeIntArray(PreferenceConfig.asrServiceKey),
                decodeIntArray(PreferenceConfig.pvrServiceKey),
                decodeIntArray(PreferenceConfig.pvrServiceSecret),
                decodeIntArray(PreferenceConfig.pvrServiceDomain));
        recognizer.setListener(recognizerListener);

        if (PreferenceConfig.asrServiceDomain != null) {
            recognizer.setDomain((decodeIntArray(PreferenceConfig.asrServiceDomain)));
        }

        // 加载语法
        if (grammarManager != null) {
            recognizer.setGrammarModels(getSceneFreeGrammarList());
        }
    }

    /**
     * Control side only, and only with a ControlClient. Empty data arms message 1 to run 10 s
     * later instead. Otherwise the text is kept and written to grammarFilePath, and the server is
     * asked for PROTOCAL_GRAMMAR_DATA, whose reply loads it.
     */
    private void sendGrammarData(String data) {
        if (!"VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            return;
        }

        if (controlClient == null) {
            return;
        }

        // 1: request grammar data again later
        if (data == null || data.equals("")) {
            mainHandler.sendEmptyMessageDelayed(1, 10000L);
            return;
        }

        grammarMgData = data;
        FileHelper fileHelper = new FileHelper(grammarFilePath);

        try {
            fileHelper.writeToFile(grammarMgData.getBytes("utf-8"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendControlMessage(controlClient, "PROTOCAL_GRAMMAR_DATA");
    }

    /**
     * Builds the control-side objects with the vendor and socket timing from PreferenceConfig.
     * controlSocketListener serves the manager, the socket and the client manager alike. userInfo
     * gets the device UUID and is shared by reference.
     */
    private void initControl() {
        LogUtil.d("RecognizerTalk", "initControl");
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            LogUtil.d("RecognizerTalk", "initControl");
            controlManager = new ControlManager(PreferenceConfig.projectVendor);
            controlManager.setListener(controlSocketListener);

            controlClient = new ControlClient(PreferenceConfig.projectVendor);

            controlSocket = new ControlSocket(PreferenceConfig.projectVendor);

            controlClient.setSoTimeout(PreferenceConfig.vuiSocketSoTimeout);
            controlClient.setConnectTimeout(PreferenceConfig.vuiSocketConnectTimeout);
            controlClient.setReconnectTimes(PreferenceConfig.vuiSocketReconnectTimes);
            controlClient.setHeartbeatTimeout(PreferenceConfig.vuiSocketClientHeartbeatTimeout);
            controlClient.setHeartbeatInterval(PreferenceConfig.vuiSocketHeartbeatInterval);

            userInfo.put("UUID", DeviceTool.getDeviceId(context));
            controlManager.setUserInfo(userInfo);

            controlClient.setUserInfo(userInfo);
            controlSocket.setUserInfo(userInfo);
            controlSocket.setListener(controlSocketListener);

            if (clientManager == null) {
                clientManager = new ClientManager(context,
                        PreferenceConfig.projectVendor);
                clientManager.setListener(controlSocketListener);
            }

            // Transferred grammar is stored at <files dir>/grammar/grammar.mg; only the control
            // role sets this path.
            grammarFilePath = context.getFilesDir().getAbsolutePath()
                    + File.separator + "grammar"
                    + File.separator + "grammar.mg";

            UscLogPush.addEventLog("projectType", "control");
        }

    }

    /**
     * Null data is stored as empty, and loadGrammarFromFile then returns at once.
     */
    private void setGrammarDataText(String data) {
        if (!"VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            return;
        }

        if (controlClient == null) {
            return;
        }

        if (data == null) {
            data = "";
        }
        grammarDataText = data;

        loadGrammarFromFile(grammarDataText);
    }

    /**
     * Server role: builds a TcpServer with socket timing and a ServiceAnnouncer. Only the socket
     * receives userInfo here; the announcer gets it from setUserName.
     */
    private void initServer() {
        LogUtil.d("RecognizerTalk", "initServer");
        if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
            serverSocket = new TcpServer(PreferenceConfig.projectVendor);
            serverSocket.setSoTimeout(PreferenceConfig.vuiSocketSoTimeout);
            serverSocket
                    .setHeartbeatTimeout(PreferenceConfig.vuiSocketServerHeartbeatTimeout);
            serverSocket.setHeartbeatInterval(PreferenceConfig.vuiSocketHeartbeatInterval);

            serverManager = new ServiceAnnouncer(context,
                    PreferenceConfig.projectVendor);
            userInfo.put("UUID", DeviceTool.getDeviceId(context));
            serverSocket.setUserInfo(userInfo);

            UscLogPush.addEventLog("projectType", "server");
        }
    }

    /**
     * Keeps CJK chars, ASCII letters, digits and dots, so "打开，设置!" becomes "打开设置". One fixed word
     * is then replaced by another. The result is relayed to the peer, stored in lastResult and
     * given to the listener.
     */
    private void onTalkResult(String result) {
        String resultOrig = result.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9.])",
                "");

        if (resultOrig.equals("登陆")) {
            resultOrig = "登录";
        }
        LogUtil.d("RecognizerTalk", "onTalkResult: result:" + resultOrig);

        UscLogPush.setLogServiceEvent(context, "LogPushRecognizeResult", "");

        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            sendControlMessageWithData(controlClient, "PROTOCAL_TALK_RESULT", resultOrig);
        }

        lastResult = resultOrig;

        if (talkCallback != null) {
            talkCallback.onTalkResult(resultOrig);
        }
    }

    /**
     * Only with wakeupSwitch ON. The command list is split on commas, so "a,b" gives two commands,
     * and a log path is set only when a folder is configured. A PreloadThread is started with this
     * manager.
     */
    private void initWakeup() {
        LogUtil.d("RecognizerTalk", "initWakeup");

        if ("ON".equals(PreferenceConfig.wakeupSwitch)) {

            wakeupEngine = new WakeupRecognizer(context);

            wakeupEngine.setWakeupListener(wakeupCallback);

            wakeupEngine.setBenchmark(PreferenceConfig.wakeupBenchmark);

            if (PreferenceConfig.wakeupCommand != null
                    && !PreferenceConfig.wakeupCommand.equals("")) {
                List cmds = Arrays.asList(PreferenceConfig.wakeupCommand.split(","));
                wakeupEngine.setCommandData(cmds);
            }

            if (PreferenceConfig.wakeupRecordingFolder != null
                    && !PreferenceConfig.wakeupRecordingFolder.equals("")) {
                wakeupEngine.setLogPath(PreferenceConfig.wakeupRecordingFolder);
            }

            new PreloadThread(this).start();
        }
    }

    /**
     * Cancels recognition and substitutes onlineNoResultProtocol for sentinel or empty results. It
     * copies the "history" value into sessionId and logs "responseId". Example:
     * {"history":"music"} sets sessionId to music, and a missing key sets UNKNOWN. If an active
     * scene accepts the result, nothing more happens. A control side with a client also delivers
     * nothing locally; otherwise the listener gets the protocol.
     */
    final void onTalkProtocal(String result) {
        LogUtil.d("RecognizerTalk", "onTalkProtocal:" + result);
        cancelRecognizer();

        String resultStr = "";
        if (result.equals("NO_RESULT") || result.equals("UNRELIABLE_RESULT") || result.equals("ERROR_RESULT")) {
            resultStr = "";
        } else {
            resultStr = result;
        }

        if (resultStr == null || resultStr.equals("")) {
            resultStr = PreferenceConfig.onlineNoResultProtocol;
        }

        int index = resultStr.indexOf("\"history\"");

        if (index >= 0) {
            int start = resultStr.indexOf("\"",
                    "\"history\"".length() + index);
            int end = resultStr.indexOf("\"", "\"".length() + start);
            if (end > ("\"".length() + start)) {
                sessionId = resultStr.substring(("\"".length() + start),
                        end);
            } else {
                sessionId = "UNKNOWN";
            }
        } else {
            sessionId = "UNKNOWN";
        }

        int index2 = resultStr.indexOf("\"responseId\"");
        String resultId = "UNKNOWN";

        if (index2 >= 0) {
            int start = resultStr.indexOf("\"",
                    "\"responseId\"".length() + index2);
            int end = resultStr.indexOf("\"", "\"".length() + start);
            if (end > ("\"".length() + start)) {
                resultId = resultStr.substring(
                        ("\"".length() + start), end);
            } else {
                resultId = "UNKNOWN";
            }
        }
        UscLogPush.addSematicLog("semanticsId", resultId);

        boolean ready = (sceneActive && fullVoiceCenter != null && fullVoiceCenter
                .checkFullVoiceScene(resultStr, lastResult, this.inScene));

        if (ready) {

        } else {
            if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)
                    && controlClient != null) {

            } else {
                if (talkCallback != null)
                    talkCallback.onTalkProtocal(resultStr);
            }
        }

    }

    /**
     * Cuts the text at its last literal backslash-n pair, but only when that pair sits past index
     * 0. It then removes tags such as <s> or </s> and keeps only CJK chars, ASCII letters, digits
     * and 。？！?!. Example: abc<s>!\nxyz, where \n is a backslash and an n, becomes abc!. Null or
     * empty input gives an empty string.
     */
    static String cleanResultText(String text) {
        String result = text;

        if (result != null && !result.equals("")) {
            int index = result.lastIndexOf("\\n");
            if (index > 0) {
                result = result.substring(0, index);
            }

            result = result.replaceAll("<[a-zA-Z0-9_/]*>", "").trim();
            result = result.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9。？！?!])", "")
                    .trim();
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Only with updateSwitch ON. The domain is decoded with PrivatePreference.DeEncrypt. Downloads
     * land at updateFolder + "update.apk", the same path installUpdateApk opens.
     */
    private void initUpdate() {
        LogUtil.d("RecognizerTalk", "initUpdate");

        if ("ON".equals(PreferenceConfig.updateSwitch)) {
            updateCenter = new UpdateCenter();
            updateCenter.setListener(updateCallback);

            if (PreferenceConfig.updateServerDomain != null) {
                updateCenter.setDomain(PrivatePreference.DeEncrypt(PreferenceConfig.updateServerDomain));
            }

            updateCenter.setVendor(PreferenceConfig.projectVendor);
            updateCenter.setType(PreferenceConfig.projectType);
            updateCenter.setPackage(PrivatePreference.PACKAGE);
            updateCenter.setVersion(PrivatePreference.VERSION);
            updateCenter.setUdid(PrivatePreference.IMEI);

            downloadCenter = new DownloadCenter();
            downloadCenter.setListener(downloadListener);
            downloadCenter
                    .setFilePath(PreferenceConfig.updateFolder + "update.apk");
        }
    }

    /**
     * Opens the downloaded APK through the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK is
     * required when starting an activity from a context that is not an Activity.
     */
    final void installUpdateApk() {
        if (context != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(
                    Uri.parse("file://" + PreferenceConfig.updateFolder
                            + "update.apk"),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Chooses a list or an object template by nluVersion and passes it with the text to
     * DataTool.formatString, which receives the {0} markers.
     */
    static String buildLocalCommandJson(String text) {
        String format = null;

        if ("1.0".equals(PreferenceConfig.nluVersion)) {
            format = "[{\"domain\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}]";
        } else {
            format = "{\"service\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}";
        }

        return DataTool.formatString(format, text);
    }

    /**
     * Created last in init; the message type comes from PreferenceConfig.
     */
    private void initFullVoiceCenter() {
        LogUtil.d("RecognizerTalk", "initFullVoiceCenter");

        fullVoiceCenter = new FullVoiceCenter(context,
                PreferenceConfig.fullvoiceMessageType, fullVoiceCallback);
    }

    /**
     * Refills grammarManager. An external grammarMgFile wins over the bundled grammar.mg, and
     * setting lines, resume data and the default grammar file follow in that order.
     */
    private void readGrammarData() {
        LogUtil.d("RecognizerTalk", "readGrammerData");
        grammarManager.clearAll();
        File file = null;

        if (PreferenceConfig.grammarMgFile != null && !PreferenceConfig.grammarMgFile.equals("")) {
            file = new File(PreferenceConfig.grammarMgFile);
        }

        if (file != null && file.exists()) {
            try {
                grammarManager.loadGrammar(new FileInputStream(file));
                // Loading an external grammar deletes the resume file, so readGrammarResume below
                // finds nothing and the path and data maps start empty.
                File defaultFile = new File(PreferenceConfig.grammarDatFolder + PreferenceConfig.resumeMgFile);
                if (defaultFile != null && defaultFile.exists()) {
                    defaultFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                grammarManager.loadGrammar(context.getAssets().open("grammar.mg"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        loadSceneConfig();

        readGrammarResume();

        installDefaultGrammar();
    }

    /**
     * Grants the talk floor. The first non-empty address to ask is stored; that address then
     * always passes and all others fail until talkClients is cleared. Example: A asks and gets
     * {A}, B is refused, and after a result clears the set B may take it. A null or empty address
     * always passes and is never stored.
     */
    private boolean checkClientTalkAllowed(String address) {
        LogUtil.d("RecognizerTalk", "onTalkClient size = "
                + talkClients.size());
        if (address != null && address.length() > 0) {
            if (talkClients.size() == 0) {
                LogUtil.d("RecognizerTalk", "isCanTalk is in");
                talkClients.add(address);
            } else {
                if (!talkClients.contains(address)) {
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * 发送消息给控制端 type：报文类型
     */
    void sendControlMessage(ControlClient client, String type) {
        // Sends a type-only message to the peer, and only in the control role. The new channel is
        // used instead of the socket when vuiNewChannel is ON, and a null client drops the
        // message.
        if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
            TransferData data = new TransferData();
            data.setType(type);
            if (PreferenceConfig.vuiNewChannel.equals("ON")) {
                LogUtil.i("RecognizerTalk",
                        "sendServerSocketMessag------------------type: " + type);
                channelDataListener.onSetChannelData(data.toString());
            } else {
                if (client != null) {
                    client.send(data.toString());
                }
            }
        }
    }

    /**
     * The payload is encoded as UTF-8, then Base64 with default flags. A null msg falls back to a
     * type-only message, and outside the control role nothing is sent.
     */
    void sendControlMessageWithData(ControlClient client, String type,
            String msg) {
        if (msg != null) {
            if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
                String strDataToBase64 = "";
                try {
                    strDataToBase64 = Base64.encodeToString(msg.getBytes("utf8"), 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TransferData data = new TransferData();
                data.setData(strDataToBase64);
                data.setType(type);
                if (PreferenceConfig.vuiNewChannel.equals("ON")) {
                    LogUtil.i("RecognizerTalk",
                            "sendServerSocketMessag------------------type: "
                                    + type + " message:" + msg);
                    channelDataListener.onSetChannelData(data.toString());
                } else {
                    if (client != null) {
                        client.send(data.toString());
                    }
                }
            }
        } else {
            sendControlMessage(client, type);
        }

    }

    /**
     * Server-side twin of sendControlMessageWithData; it sends to the given connection unless the
     * new channel is on.
     */
    void sendServerMessage(ClientConnection conn, String type,
            String msg) {
        LogUtil.i("RecognizerTalk", "sendServerSocketMessage: type = " + type
                + ";message = " + msg);
        if (msg != null) {
            if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
                String strDataToBase64 = "";
                try {
                    strDataToBase64 = Base64.encodeToString(msg.getBytes("utf8"), 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TransferData data = new TransferData();
                data.setData(strDataToBase64);
                data.setType(type);

                if (PreferenceConfig.vuiNewChannel.equals("ON")) {
                    LogUtil.i("RecognizerTalk",
                            "sendServerSocketMessag------------------type: "
                                    + type + " message:" + msg);
                    channelDataListener.onSetChannelData(data.toString());
                } else {
                    if (conn != null) {
                        LogUtil.i("RecognizerTalk",
                                "sendMsg: host = " + conn.getSocket().getInetAddress().getHostAddress()
                                        + ";type = " + type + ";message = " + msg);
                        conn.send(data.toString());
                    }
                }

            }
        } else {
            sendServerTypeMessage(conn, type);
        }

    }

    /**
     * Type-only server message; a null connection drops it on the socket path.
     */
    private void sendServerTypeMessage(ClientConnection conn, String type) {
        if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
            TransferData data = new TransferData();
            data.setType(type);

            if (PreferenceConfig.vuiNewChannel.equals("ON")) {
                LogUtil.i("RecognizerTalk",
                        "sendServerSocketMessag------------------type: " + type);
                channelDataListener.onSetChannelData(data.toString());
            } else {
                if (conn != null) {
                    conn.send(data.toString());
                }
            }

        }
    }

    /**
     * Both helpers just delegate to ZipTool; the compressed form is what the _ZIP protocol types
     * carry.
     */
    private String compressText(String data) {
        String result = ZipTool.compress(data);
        return result;
    }

    private String uncompressText(String data) {
        String result = ZipTool.uncompress(data);
        return result;
    }

    /**
     * Keeps the installed default grammar in step with the bundled asset. It is copied when
     * missing or different, and removed when the asset is absent. Every failure is swallowed.
     */
    private void installDefaultGrammar() {
        LogUtil.d("RecognizerTalk", "installDefaultGrammar");
        try {
            if (context != null) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(PreferenceConfig.defaultGrammarFile);
                } catch (Exception e) {
                    is = null;
                }

                boolean needCopy = true;
                String path = PreferenceConfig.defaultGrammarFolder + PreferenceConfig.defaultGrammarFile;
                File file = new File(path);
                if (is != null) {
                    if (file.exists()) {
                        InputStream isFile = null;
                        try {
                            isFile = new FileInputStream(file);
                        } catch (Exception e) {
                            isFile = null;
                        }

                        // replace the installed copy only when its size differs
                        if (isFile != null && isFile.available() != is.available()) {
                            file.delete();
                        } else {
                            needCopy = false;
                        }
                    }

                    if (needCopy) {
                        FileTool.copyFile(is, file);
                    }
                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Switches later talks to free-text recognition and tells the full voice listener to reset.
     */
    final void setSceneFreeText() {
        LogUtil.d("RecognizerTalk", "setSceneFreeText");
        recognizeType = "TYPE_FREETEXT";

        if (fullVoiceListener != null) {
            fullVoiceListener.onReset();
        }
    }

    /**
     * Returns the main grammar names minus every scene and scene callback grammar; used whenever
     * the recognizer should listen outside a scene.
     */
    private ArrayList getSceneFreeGrammarList() {
        ArrayList modelList = grammarManager.getMainNames();
        modelList.remove("scene");
        modelList.remove("scene_grid");
        modelList.remove("scene_episode");
        modelList.remove("scene_number");
        modelList.remove("scene_page");
        modelList.remove("scenecallback_common");
        modelList.remove("scenecallback_list");
        modelList.remove("scenecallback_channel");
        modelList.remove("scenecallback_movie");
        modelList.remove("scenecallback_history");
        modelList.remove("scenecallback_collection");
        return modelList;
    }

    /**
     * Reads an asset of lines in the form "operator;operands;phrase,phrase". Exactly three ';'
     * fields are needed, and each phrase is trimmed with empty ones dropped. Example: "open ; wifi
     * ; turn on wifi, wifi on" gives addSettingUserData("open", "wifi", [turn on wifi, wifi on]).
     * Other lines are skipped and errors are swallowed.
     */
    private void loadSceneConfig() {
        if (PreferenceConfig.settingDefineFile == null || PreferenceConfig.settingDefineFile.equals("")) {
            return;
        }

        try {
            InputStream is = context.getAssets().open(PreferenceConfig.settingDefineFile);
            if (is != null) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String data = new String(buffer, "utf-8");
                if (data != null && !data.equals("")) {
                    String resultData = data;
                    resultData = resultData.replaceAll("\r\n", "\n");
                    String[] lines = resultData.split("\n");
                    if (lines != null && lines.length > 0) {
                        for (int j = 0; j < lines.length; j++) {

                            String line = lines[j];
                            if (line != null && !line.equals("")) {
                                String[] items = line.split(";");
                                if (items != null && items.length == 3) {
                                    String operatorStr = items[0];
                                    String operandsStr = items[1];
                                    String sematicStr = items[2];

                                    if (operatorStr == null) {
                                        operatorStr = "";
                                    } else {
                                        operatorStr = operatorStr.trim();
                                    }

                                    if (operandsStr == null) {
                                        operandsStr = "";
                                    } else {
                                        operandsStr = operandsStr.trim();
                                    }

                                    if (sematicStr == null) {
                                        sematicStr = "";
                                    } else {
                                        sematicStr = sematicStr.trim();
                                    }

                                    if (!sematicStr.equals("")) {
                                        ArrayList sematicList = new ArrayList();
                                        String semantics[] = sematicStr.split(",");
                                        if (semantics != null
                                                && semantics.length > 0) {
                                            for (int i = 0; i < semantics.length; i++) {
                                                String sematic = semantics[i];
                                                if (sematic == null) {
                                                    sematic = "";
                                                } else {
                                                    sematic = sematic.trim();
                                                }

                                                if (!sematic.equals("")) {
                                                    sematicList.add(sematic);
                                                }
                                            }
                                        }

                                        addSettingUserData(operatorStr,
                                                operandsStr,
                                                sematicList);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Collects model files for the recognizer: the default grammar, the custom dat, then one file
     * per main tag. Each tag's file comes from grammarPathMap or is built as grammarDatFolder +
     * tag + "." + datExtension, and the grammar listener may replace the path. Only existing files
     * are loaded and recorded. modelLoaded is set true even when none exist, which lets
     * compileFixData run.
     */
    final void initModel() {
        LogUtil.d("RecognizerTalk", "initModel");

        if (grammarManager == null) {
            return;
        }

        ArrayList modelList = grammarManager.getMainNames();
        ArrayList modelPathList = new ArrayList();
        String path = PreferenceConfig.defaultGrammarFolder + PreferenceConfig.defaultGrammarFile;
        if (new File(path).exists())
            modelPathList.add(path);

        path = PreferenceConfig.customGrammarDat;
        if (new File(path).exists())
            modelPathList.add(path);

        for (int i = 0; i < modelList.size(); i++) {
            String tag = (String) modelList.get(i);
            String grammarFile = PreferenceConfig.grammarDatFolder
                    + tag + "." + PreferenceConfig.datExtension;

            String initFile = null;
            if (grammarPathMap != null && grammarPathMap.containsKey(tag)) {
                initFile = (String) grammarPathMap.get(tag);
                if (initFile == null || initFile.equals("")) {
                    initFile = grammarFile;
                }
            } else {
                initFile = grammarFile;
            }

            if (grammarListener != null) {
                if (grammarManager != null) {
                    initFile = grammarListener.onInitModel(tag, initFile,
                            grammarManager.containsName(tag));
                }
            }

            if (initFile != null && new File(initFile).exists()) {
                modelPathList.add(initFile);

                saveGrammarData(tag, initFile, (String) null);
            }
        }

        if (recognizer != null) {
            recognizer.loadGrammarModels(modelPathList);
        }

        modelLoaded = true;
    }

    /**
     * Compiles changed user grammars once per data change. It needs modelLoaded, dataReady and
     * fixDataCompiled false. fixDataCompiled is set true before the loop, so a second call does
     * nothing until new data resets it.
     */
    final void compileFixData() {
        LogUtil.d("RecognizerTalk", "compileFixData isLoadMode:"
                + modelLoaded + "; isDataReady: " + dataReady
                + "; isCompileFixData:" + fixDataCompiled);
        if (modelLoaded && fixDataCompiled == false && dataReady) {
            LogUtil.d("RecognizerTalk", "compileFixData5 start");
            if (talkCallback != null)
                talkCallback.onUserDataCompile();

            if (grammarListener != null) {
                grammarListener.onModelCompile();
            }

            fixDataCompiled = true;

            if (grammarManager != null) {
                // Iterates over a copy of the main names, so changes grammarManager makes to its
                // own list during compiling do not affect the loop.
                ArrayList modelList = new ArrayList(grammarManager.getMainNames());

                for (int i = 0; i < modelList.size() && grammarManager != null; i++) {

                    String tag = (String) modelList.get(i);
                    LogUtil.d("RecognizerTalk", "tag start:" + tag);

                    String grammarFile = PreferenceConfig.grammarDatFolder
                            + tag + "." + PreferenceConfig.datExtension;

                    String path = null;

                    if (grammarPathMap != null && grammarPathMap.containsKey(tag)) {
                        path = (String) grammarPathMap.get(tag);
                        if (path == null || path.equals("")) {
                            path = grammarFile;
                        }
                    } else {
                        path = grammarFile;
                    }

                    if (path == null) {
                        path = "";
                    }

                    File file = new File(path);

                    if (grammarManager == null) {
                        continue;
                    }

                    // Tags for which containsName returns true are skipped, and while a scene is
                    // active so are app and contact.
                    if (grammarManager.containsName(tag)) {
                        continue;
                    }

                    if (sceneActive
                            && (tag.equals("app") || tag.equals("contact"))) {
                        continue;
                    }

                    String fullName = grammarManager.buildJsgf(tag);
                    String data = grammarManager.buildData(tag);

                    // Compiles when the file is missing or hasNewGrammarData finds new lines;
                    // empty data is never compiled.
                    if (!file.exists()
                            || (file.exists() && hasNewGrammarData(tag, data))) {

                        LogUtil.d("RecognizerTalk", "in compile");
                        if (recognizer != null && data != null
                                && !"".equals(data.trim())) {
                            LogUtil.d("RecognizerTalk", "tag:" + tag);

                            LogUtil.d("RecognizerTalk", "path:" + path);
                            // The scene grammar is compiled under the bare header "grammar scene;"
                            // instead of the header from buildJsgf.
                            if (tag.equals("scene")) {
                                recognizer.compileGrammar("grammar "
                                        + tag + ";", data,
                                        path);
                            } else {
                                recognizer.compileGrammar(fullName, data, path);
                            }

                            // After compiling, the wrapped data is stored for the next comparison
                            // and the model is reset from its path.
                            String resultData = wrapGrammarResult(data);
                            saveGrammarData(tag, path, resultData);
                            resetGrammarModel(tag, path);

                        }
                    }
                }

                LogUtil.d("RecognizerTalk", "setUserData Finish");

                // The done callbacks fire even when no tag needed compiling.
                if (grammarListener != null) {
                    grammarListener.onModelCompileDone();
                }

                if (talkCallback != null)
                    talkCallback.onUserDataCompileDone();

                if (talkCallback != null)
                    talkCallback.onDataDone();
            }
        }
    }

    /**
     * Restores both maps from lines in the form "key;path;data", as saveGrammarResume writes them;
     * data holds no ';' because wrapGrammarResult removes it. Lines with fewer than three fields
     * are skipped and errors are swallowed. Each restored line rewrites the resume file through
     * saveGrammarData.
     */
    private void readGrammarResume() {
        LogUtil.d("RecognizerTalk", "readGrammarResume");
        try {
            FileHelper fileHelper = new FileHelper(PreferenceConfig.grammarDatFolder
                    + PreferenceConfig.resumeMgFile);

            if (fileHelper.checkFileExist()) {
                String data = fileHelper.getFileContent();
                if (data != null && !data.equals("")) {
                    String resultData = data;
                    resultData = resultData.replaceAll("\r\n", "\n");
                    String[] lines = resultData.split("\n");
                    if (lines != null && lines.length > 0) {
                        for (int j = 0; j < lines.length; j++) {
                            String line = lines[j];
                            if (line != null && !line.equals("")) {
                                String[] items = line.split(";");
                                if (items != null && items.length > 2) {
                                    String key = items[0];
                                    String path = items[1];
                                    String grammarData = items[2];

                                    saveGrammarData(key, path, grammarData);

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites the whole resume file from both maps on every call: one "key;path;data" line per
     * path entry, with nulls written as empty text. Keys are copied first, so the loop walks a
     * snapshot. Errors are swallowed.
     */
    private void saveGrammarResume() {
        LogUtil.d("RecognizerTalk", "saveGrammarResume");
        try {
            LogUtil.d("RecognizerTalk", "saveGrammarResume");
            FileHelper fileHelper = new FileHelper(PreferenceConfig.grammarDatFolder
                    + PreferenceConfig.resumeMgFile);

            StringBuffer sb = new StringBuffer();

            Set set = new HashSet(grammarPathMap.keySet());

            synchronized (set) {
                for (String key : (Set<String>) set) {
                    String path = (String) grammarPathMap.get(key);
                    String data = (String) grammarDataMap.get(key);

                    if (path == null) {
                        path = "";
                    }

                    if (data == null) {
                        data = "";
                    }

                    sb.append(key);
                    sb.append(";");
                    sb.append(path);
                    sb.append(";");
                    sb.append(data);
                    sb.append("\n");
                }
            }

            fileHelper.writeToFile(sb.toString().getBytes("utf-8"), false);

            LogUtil.d("RecognizerTalk", "saveGrammarResume done!");
        } catch (Exception e) {

        }
    }

    /**
     * Keys are lowercased, and custom and scene are never stored. An existing entry is only
     * overwritten by a non-empty value. Example: ("App", "/g/app.dat", null) followed by ("app",
     * "", "|x|") leaves path /g/app.dat and data |x|. Every call persists both maps through
     * saveGrammarResume.
     */
    private void saveGrammarData(String key, String path, String grammarData) {
        LogUtil.d("RecognizerTalk", "saveGrammarData:key " + key + ",file " + path + ",data " + grammarData);
        if (grammarPathMap == null || grammarDataMap == null) {
            return;
        }

        String newKey = key.toLowerCase();
        if ("Custom".toLowerCase().equals(newKey)
                || "Scene".toLowerCase().equals(newKey)) {
            return;
        }

        if (path == null) {
            path = "";
        }
        if (grammarData == null) {
            grammarData = "";
        }

        if (grammarPathMap.containsKey(newKey)) {
            if (!path.equals("")) {
                grammarPathMap.put(newKey, path);
            }

        } else {
            grammarPathMap.put(newKey, path);
        }

        if (grammarDataMap.containsKey(newKey)) {
            if (!grammarData.equals("")) {
                grammarDataMap.put(newKey, grammarData);
            }

        } else {
            grammarDataMap.put(newKey, grammarData);
        }

        saveGrammarResume();
    }

}
