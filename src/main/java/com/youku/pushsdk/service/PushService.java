/*
 * Keeps one MQTT push connection for several client apps, each known by a topic that maps to an
 * on/off switch (clients) and to a receiving package name (packages). onStartCommand turns start
 * intents into numbered commands, throttles some of them, and posts them to ServiceHandler on a
 * dedicated thread. ServiceHandler connects through PushControl, subscribes the switched-on topics
 * and saves both maps to preferences. PushCallbackImp forwards each arriving payload to the owning
 * package and records message ids so repeats are dropped. Analytics events go through
 * handleCollectEvent to EventHandler on a second thread, and onDestroy restarts the service with
 * both maps so they can be restored.
 */
package com.youku.pushsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.youku.pushsdk.constants.BuildConfig;
import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.constants.PushConfiguration;
import com.youku.pushsdk.control.CollectDataManager;
import com.youku.pushsdk.control.CrashHandler;
import com.youku.pushsdk.control.PushCallback;
import com.youku.pushsdk.control.PushControl;
import com.youku.pushsdk.data.EventDataPackage;
import com.youku.pushsdk.db.DBHelper;
import com.youku.pushsdk.util.Device;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushService extends Service {

    /**
     * What code for analytics-event messages on EventHandler; codes 2 to 4 are internal messages,
     * and the command numbers 4097 to 4104 share ServiceHandler with them without colliding.
     */
    public final static int MSG_WHAT = 1;
    private final static int MSG_WHAT_REMOVE_TOPIC = 2;
    private final static int MSG_WHAT_NOTIFY_APPS = 3;
    private final static int MSG_WAHT_INTENT_NULL = 4;
    /**
     * Minimum gap in milliseconds between two network broadcasts of the same direction; a repeat
     * within 2000 ms is ignored.
     */
    private static final int MULTI_BROADCAST_INTERVAL = 2000;
    /**
     * Used only to run stopPush off the service thread once the last subscribed topic is switched
     * off.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private static final String TAG = PushService.class.getSimpleName();
    private static CollectDataManager cdm = CollectDataManager.getInstance();

    /**
     * Broker address and port used by connect; init and the server-change command both refresh
     * them from PushConfiguration.
     */
    private static String BROKER_IP = PushConfiguration.MQTT_SERVER;
    private static int BROKER_PORT = PushConfiguration.MQTT_SERVER_PORT;
    /**
     * Last non-null intent given to onStartCommand; dispatchServiceMsg attaches it to every posted
     * command, and handleChangeLogSwitch reads its extras.
     */
    private Intent intent;

    /**
     * Topic to push switch; only topics whose value is true are subscribed or counted by
     * getStringArrayTopicsPattern.
     */
    private Map<String, Boolean> clients = new HashMap<String, Boolean>();
    /**
     * Topic to package name; messageArrived sends a topic's payload only to this package, and the
     * uninstall receiver finds topics by value here.
     */
    private Map<String, String> packages = new HashMap<String, String>();

    /**
     * Timestamps of the last accepted network-up, network-down, collect and check commands, used
     * only for throttling.
     */
    private static long netSwitchOpenLastTime = 0;
    private static long netSwitchCloseLastTime = 0;
    private static long timerCollectDataLastTime = 0;
    private static long timerCheckMqttStateTime = 0;

    /**
     * Topics subscribed on the current connection; cleared by connectionLost and stopPush, so the
     * check command can subscribe just the missing ones.
     */
    private Set<String> subcribedTopics = new HashSet<String>();

    /**
     * Cleared by connectionLost; while false the check command reconnects and resubscribes even if
     * the client reports it is connected.
     */
    public static boolean SUBSCRIBED = false;
    /**
     * Gates analytics events; set by startPush, changeConnectState and getStringTopics, and
     * cleared when the last subscribed topic is switched off.
     */
    public static boolean hasSubscriber = false;

    private EventHandler eventHandler;
    private HandlerThread handlerThread;
    private HandlerThread serviceThread;
    private ServiceHandler serviceHandler;
    private PushControl pushManager;
    private PushCallback pushCallback;

    /**
     * True from onCreate until the first start or restore command, which then schedules the
     * package broadcast and the process-start event exactly once.
     */
    public boolean reCreateFlag = false;

    /**
     * Set by connectionLost and cleared by the next check command, which then reconnects even
     * though the client reports a connection.
     */
    private boolean isLost = false;



    @Override
    public void onCreate() {
        // init must run before the broker comparison below so BROKER_IP already reflects the
        // stored debug preference.
        super.onCreate();
        init();

        CrashHandler.getInstance().init();

        Logger.d(TAG, "PushService onCreate()");

        // check sd_card for param config
        if (PushConfiguration.TEST_MQTT_SERVER_IP.equals(BROKER_IP)) {
            // Reads test parameters from external storage only when the test broker is selected.
            PushUtil.getSDFileParam();
        }

        reCreateFlag = true;

        // Android calls onCreate before onStartCommand, so both looper threads and handlers exist
        // before any command is dispatched.
        handlerThread = new HandlerThread("event_thread");
        serviceThread = new HandlerThread("service_thread");
        handlerThread.start();
        serviceThread.start();
        eventHandler = new EventHandler(handlerThread.getLooper());
        serviceHandler = new ServiceHandler(serviceThread.getLooper());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package-removed broadcasts carry a package: URI, so without this scheme the filter would
        // match nothing.
        intentFilter.addDataScheme("package");
        registerReceiver(packageActionReceiver, intentFilter);

        cdm.init(this);
    }

    /**
     * Chooses the test or official broker from the stored debug preference and copies it into the
     * static broker fields; command 4101 performs the same switch from an intent extra.
     */
    private void init(){
        BuildConfig.ANALYTIC_DEBUG = PushUtil.getDebugPreference(this);
        BuildConfig.LOG_SWITCH = PushUtil.getLogPreference(this);
        Logger.d(TAG, "init: debug--> " + BuildConfig.ANALYTIC_DEBUG + "log--> " + BuildConfig.LOG_SWITCH);

        if (BuildConfig.ANALYTIC_DEBUG){
            PushConfiguration.MQTT_SERVER = PushConfiguration.TEST_MQTT_SERVER_IP;
            PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.TEST_MQTT_SERVER_PORT;
        } else {
            PushConfiguration.MQTT_SERVER = PushConfiguration.OFFICIAL_MQTT_SERVER_IP;
            PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.OFFICIAL_MQTT_SERVER_PORT;
        }
        BROKER_IP = PushConfiguration.MQTT_SERVER;
        BROKER_PORT = PushConfiguration.MQTT_SERVER_PORT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // Stored before the action is checked, so any non-null intent replaces the one later
            // handlers read.
            this.intent = intent;

            String action = intent.getAction();
            if ("com.youku.pushsdk.pushservice.START_PUSH_SERVICE".equals(action)) {
                int cmd = intent.getIntExtra("cmd",0);
                switch (cmd) {
                    case 4098: // CMD_CHECK_MQTT_STATE
                        handleCheckMqttStateCmd();
                        break;

                    case 4097: // CMD_COLLECT_BASE_DATA
                        handleCollectDataCmd();
                        break;

                    case 4102: // CMD_CHANGE_PUSH_SWITCH
                        dispatchServiceMsg(4102);
                        break;

                    case 4103: // CMD_CHANGE_NETWORK_STATE
                        dispatchServiceMsg(4103);
                        break;

                    case 4099: // CMD_START_PUSH_SERVICE
                        dispatchServiceMsg(4099);
                        break;

                    case 4100: // CMD_RESTORE_FROM_DESTROY
                        dispatchServiceMsg(4100);
                        break;

                    case 4101: // CMD_CHANGE_MQTT_SERVER
                        dispatchServiceMsg(4101);
                        break;

                    case 4104: // CMD_CHANGE_LOG_SWITCH
                        handleChangeLogSwitch();
                        break;

                    default:
                        break;
                }
            }
        } else {
            dispatchServiceMsg(MSG_WAHT_INTENT_NULL);
        }

        return START_STICKY;
    }

    /**
     * Posts the current intent field as obj; if no non-null intent has arrived since creation, obj
     * is null, which only the intent-null and notify-apps branches tolerate.
     */
    private void dispatchServiceMsg(int whatMsg){
        serviceHandler.obtainMessage(whatMsg, intent).sendToTarget();
    }

    /**
     * Accepts a collect command at most once per half period: with the default 1800000 ms the gap
     * must exceed 900000 ms, and with test_check_period 60000 it must exceed 30000 ms. The
     * timestamp is updated only when a command is accepted.
     */
    private void handleCollectDataCmd(){

        long base = System.currentTimeMillis();
        int intervalMills = PushUtil.test_check_period > 0 ? PushUtil.test_check_period :
                1800000;

        if (base - timerCollectDataLastTime > intervalMills/2) {
            Logger.d(TAG, "ACTION_BASE_DATA");
            timerCollectDataLastTime = base;
            dispatchServiceMsg(4097);
        }
    }

    /**
     * The timestamp is updated on every call, accepted or not: calls at 0 s, 100 s and 160 s give
     * gaps of more than 90 s, 100000 ms (dispatched) and 60000 ms (dropped), so a steady 60 s
     * cadence is dropped after the first call.
     */
    private void handleCheckMqttStateCmd(){
        long base = System.currentTimeMillis();
        long interval = base - timerCheckMqttStateTime;
        timerCheckMqttStateTime = base;

        if (interval > 90000L) {
            dispatchServiceMsg(4098);
        }
    }

    /**
     * Missing extra means false, so a start intent without "log_switch" turns logging off.
     */
    private void handleChangeLogSwitch(){
        boolean s = intent.getBooleanExtra("log_switch",false);
        BuildConfig.LOG_SWITCH = s;
        Logger.d(TAG,"log switch changed: " + s);
    }

    /**
     * 某些event事件要绑定topics和apps信息
     */
    class EventHandler extends Handler {

        /**
         * Runs on the event thread so analytics building and sending never block command handling.
         */
        public EventHandler(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // For both message codes obj is a String: an event name for MSG_WHAT, a topic for
            // MSG_WHAT_REMOVE_TOPIC.
            String event = (String) msg.obj;

            // The gate runs before the switch, so it also applies to topic-removal messages; the
            // three exempt names must match the exempt list in handleCollectEvent.
            if (!hasSubscriber && !event.equals("PUSH_\u7528\u6237\u5173\u95ed\u63a8\u9001") &&
                    !event.equals("PUSH_\u7528\u6237\u6253\u5f00\u63a8\u9001") &&
                    !event.equals("PUSH_MQTT\u8fdb\u7a0b\u5f00\u542f")) {
                Logger.d(TAG,"hasSubscriber = false");
                return;
            }

            switch (msg.what) {

                case MSG_WHAT:

                    String access_topics="";
                    String access_apps = "";
                    String event_name = (String)msg.obj;

                    // For these two names the topic and app lists are rebuilt from clients when
                    // the message is handled; every other event uses the lists carried in the
                    // message Bundle.
                    if (event_name.equals("PUSH_MQTT\u8fdb\u7a0b\u5f00\u542f") ||
                            event_name.equals("PUSH_MQTT\u6210\u529f\u8fde\u63a5")) {
                        access_topics = getStringTopics(clients);
                        access_apps = getStringApps(clients);
                    }else{
                        Bundle b = msg.getData();
                         access_topics = b.getString("event_topics");
                         access_apps = b.getString("event_apps");
                    }


                    // Every event carries topics, apps and a fixed version "2.1"; only one event
                    // name adds the network type.
                    HashMap<String, String> eventInfo = new HashMap<String, String>();
                    eventInfo.put("topics", access_topics);
                    eventInfo.put("apps", access_apps);
                    eventInfo.put("ver", "2.1");

                    // The literal includes a trailing space and must stay identical to the name
                    // sent by the network-available branch of command 4103.
                    if ("PUSH_\u7528\u6237\u7f51\u7edc\u5207\u6362 ".equals(event_name)) {
                        eventInfo.put("netype", PushUtil.getNetworkType(PushService.this));
                    }

                    Logger.d(TAG, "event triggerred: " + event_name);

                    EventDataPackage pakage = new EventDataPackage(event_name,eventInfo);
                    cdm.send(pakage);
                    break;

                case MSG_WHAT_REMOVE_TOPIC:

                    // Unsubscribes on the event thread, and drops the topic from the local set
                    // even when there is no PushControl.
                    String packge = (String)msg.obj;
                    Logger.d(TAG, packge + " is uninstalled, so unsubscribe the topic");
                    if (pushManager != null) {
                        pushManager.unsubscribe(packge);
                    }
                    subcribedTopics.remove(packge);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Executes every command serially on the service thread, so the maps and the connection are
     * changed here one command at a time; obj is the intent captured by dispatchServiceMsg.
     */
    class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {

            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            Intent intent = (Intent) msg.obj;

            switch (msg.what) {

                // Registers a topic: records its switch and package, saves the maps, and
                // subscribes only if there is network, the switch is on and the topic is not
                // already subscribed; connect builds a new PushControl when there is none or it is
                // disconnected.
                case 4099:
                    Logger.d(TAG, "CMD_START_PUSH_SERVICE");
                    boolean videoNotifi = intent.getBooleanExtra("video_notifi", true);
                    String topic = intent.getStringExtra("topic");
                    String pkg = intent.getStringExtra("package_name");
                    clients.put(topic, videoNotifi);
                    packages.put(topic,pkg);

                    Logger.d(TAG, "reCreateFlag = " + reCreateFlag);

                    // First start since onCreate: ask client apps to report 5000 ms later and emit
                    // the process-start event with all known topics.
                    if (reCreateFlag) {
                        reCreateFlag = false;
                        serviceHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFY_APPS, 5000L);

                        handleCollectEvent("PUSH_MQTT\u8fdb\u7a0b\u5f00\u542f",getStringTopics(clients),getStringApps(clients));
                    }

                    backupData();

                    Logger.d(TAG, "subscribed set: " + clients.toString());
                    Logger.d(TAG, "packages set: " + packages.toString());

                    if (Device.hasNetWork(PushService.this) && videoNotifi){
                        if(!subcribedTopics.contains(topic)){
                            Logger.d(TAG,"to subscribe topic: " + topic);
                            if (pushManager == null || (pushManager != null
                                                    && !pushManager.isConnected())){
                                connect();
                            }
                            if (pushManager != null && pushManager.isConnected()){
                                startPush(topic);
                            } else {
                                Logger.d(TAG, "disconnected state now");
                            }
                        }
                    }

                    break;

                case 4100: {
                    Logger.d(TAG, "CMD_RESTORE_FROM_DESTROY");
                    // Replaces both maps with those carried by the restart intent from onDestroy
                    // instead of merging, so entries recorded before this message are discarded.
                    clients = (Map<String, Boolean>) intent.getSerializableExtra("destroy_preserved_clients");
                    packages = (Map<String, String>) intent.getSerializableExtra("destroy_preserved_packages");
                    Logger.d(TAG, "clients from destroy: " + String.valueOf(clients));
                    Logger.d(TAG, "reCreateFlag = " + reCreateFlag);

                    if (reCreateFlag) {
                        reCreateFlag = false;
                        serviceHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFY_APPS, 5000L);

                        handleCollectEvent("PUSH_MQTT\u8fdb\u7a0b\u5f00\u542f",getStringTopics(clients),getStringApps(clients));
                    }

                    // Only switched-on topics are restored; with none, no connection is opened.
                    String[] restoredTopics = getStringArrayTopicsPattern(clients);
                    if (Device.hasNetWork(PushService.this) && restoredTopics.length > 0) {
                        if (pushManager == null || (pushManager != null
                                                && !pushManager.isConnected())){
                            connect();
                        }
                        if (pushManager != null && pushManager.isConnected()){
                            startPush(restoredTopics);
                        }
                    }

                    break;
                }

                // Three paths: not connected, reconnect and subscribe all switched-on topics;
                // connected and healthy, subscribe only switched-on topics missing from
                // subcribedTopics; connected but flagged lost or unsubscribed, clear isLost and
                // reconnect. With no PushControl, connect from scratch.
                case 4098:
                    Logger.d(TAG, "CMD_CHECK_MQTT_STATE");

                    if (pushManager != null && Device.hasNetWork(PushService.this)) {
                        String[] results = getStringArrayTopicsPattern(clients);
                        if (!pushManager.isConnected()) {
                            if (results.length > 0) {
                                Logger.d(TAG, "MQTT is not connected,so reconnecting...");
                                if (connect()){
                                    startPush(results);
                                }
                            } else {
                                Logger.d(TAG, "MQTT is not connected, and there is no subscriber recently");
                            }
                        } else {
                            if (pushManager.isConnected()){

                                Logger.d(TAG, "isLost = " + isLost);
                                if (SUBSCRIBED && !isLost) {
                                    Logger.d(TAG, "PushService.SUBSCRIBED = true");

                                    Logger.d(TAG, "all open state topics: " +
                                            PushUtil.printStringArray(results));
                                    Logger.d(TAG, "subscribed topics: " + String.valueOf(subcribedTopics));

                                    //get the topics diff set
                                    int diffCount = 0;
                                    for (int i = 0; i < results.length; ++i) {
                                        if (!subcribedTopics.contains(results[i])) {
                                            diffCount++;
                                        }
                                    }
                                    String[] diffTopics = new String[diffCount];
                                    short index = 0;
                                    for (int i = 0; i < results.length; ++i) {
                                        if (!subcribedTopics.contains(results[i])) {
                                            diffTopics[index++] = results[i];
                                        }
                                    }

                                    Logger.d(TAG, "diff topics: " + PushUtil.printStringArray(diffTopics));

                                    //subscribe the diff topics
                                    if (diffTopics.length > 0) {
                                        Logger.d(TAG, "subscribe diff topics");
                                        startPush(diffTopics);
                                    }

                                } else {
                                    // Cleared before reconnecting, so another connectionLost is
                                    // needed to force the next reconnect.
                                    isLost = false;
                                    Logger.d(TAG, "PushService.SUBSCRIBED = false");
                                    if (results.length > 0) {
                                        Logger.d(TAG, "MQTT is not connected,so reconnecting...");
                                        if (connect()){
                                            startPush(results);
                                        }
                                    } else {
                                        Logger.d(TAG, "MQTT is not connected, and there is no subscriber recently");
                                    }
                                }
                            }
                        }
                    } else {
                        if (pushManager == null && Device.hasNetWork(PushService.this)) {
                            Logger.d(TAG, "pushManager = null,so connect,subscribe");
                            String[] tempTopics = getStringArrayTopicsPattern(clients);
                            if (connect()){
                                startPush(tempTopics);
                            } else {
                                Logger.d(TAG, "connect failed!(ACTION_PUSH_STATE)");
                            }
                        }
                    }


                    break;

                // Records the new switch and package, emits the open or close event for that
                // single topic and its app id, then subscribes or unsubscribes and saves the maps.
                case 4102:
                    Logger.d(TAG, "CMD_CHANGE_PUSH_SWITCH");

                    boolean switchOpen = intent.getBooleanExtra("video_notifi", true);
                    String target = intent.getStringExtra("topic");
                    String pkg_name = intent.getStringExtra("package_name");

                    Logger.d(TAG, "push switch changed : " + switchOpen + " target: " + target);
                    clients.put(target, switchOpen);
                    packages.put(target,pkg_name);

                    if(switchOpen) {

                        handleCollectEvent("PUSH_\u7528\u6237\u6253\u5f00\u63a8\u9001",
                                target,PushUtil.getAppId(PushService.this, target));

                    } else {

                        handleCollectEvent("PUSH_\u7528\u6237\u5173\u95ed\u63a8\u9001",
                                target,PushUtil.getAppId(PushService.this, target));
                    }

                    changeConnectState(target,switchOpen);

                    Logger.d(TAG, "switch state changed, and backup data");

                    backupData();

                    break;

                // Switches broker and debug flag together, restarts CollectDataManager so it picks
                // up the new flag, then reconnects to the new broker.
                case 4101:
                    boolean isTestHost = intent.getBooleanExtra("isTestHost" , false);
                    Logger.d(TAG, "CMD_CHANGE_MQTT_SERVER: " + isTestHost);

                    if (isTestHost){
                        PushConfiguration.MQTT_SERVER = PushConfiguration.TEST_MQTT_SERVER_IP;
                        PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.TEST_MQTT_SERVER_PORT;
                    } else {
                        PushConfiguration.MQTT_SERVER = PushConfiguration.OFFICIAL_MQTT_SERVER_IP;
                        PushConfiguration.MQTT_SERVER_PORT = PushConfiguration.OFFICIAL_MQTT_SERVER_PORT;
                    }
                    BuildConfig.ANALYTIC_DEBUG = isTestHost;
                    BROKER_IP = PushConfiguration.MQTT_SERVER;
                    BROKER_PORT = PushConfiguration.MQTT_SERVER_PORT;

                    cdm.releaseResource();
                    cdm.init(PushService.this);

                    shiftMqttServer();

                    break;

                // Each direction has its own timestamp: up at t and up again at t+1500 ms drops
                // the second, while down at t+1500 ms is still handled.
                case 4103:
                    Logger.d(TAG, "CMD_CHANGE_NETWORK_STATE");

                    boolean netSwitch = intent.getBooleanExtra("network_switch",true);

                    if (netSwitch){

                        long base = System.currentTimeMillis();
                        long interval = base - netSwitchOpenLastTime;
                        netSwitchOpenLastTime = base;

                        Logger.d(TAG, "current - netSwitchOpenLastTime = " + interval);

                        if (interval > MULTI_BROADCAST_INTERVAL) {

                            Logger.d(TAG, "ACTION_NETWORK_CHANGE");
                            Logger.d(TAG, "network is available");

                            handleCollectEvent("PUSH_\u7528\u6237\u7f51\u7edc\u5207\u6362 ",getStringTopics(clients),getStringApps(clients));

                            String[] results = getStringArrayTopicsPattern(clients);

                            // stopPush clears the subscribed set and drops the old client before
                            // reconnecting; with no switched-on topic the current connection is
                            // left as it is.
                            if (results.length > 0) {
                                stopPush(0);
                                if (connect()){
                                    startPush(results);
                                } else {
                                    Logger.d(TAG, "connect failed(EVENT_NET_CHANGE)");
                                }
                            }
                        }

                    }else {

                        long base = System.currentTimeMillis();
                        long interval = base - netSwitchCloseLastTime;
                        netSwitchCloseLastTime = base;

                        Logger.d(TAG, "current - netSwitchCloseLastTime = " + interval);

                        if (interval > MULTI_BROADCAST_INTERVAL) {

                            Logger.d(TAG, "ACTION_NETWORK_CHANGE");
                            Logger.d(TAG, "network is closed");

                            handleCollectEvent("PUSH_\u7528\u6237\u7f51\u7edc\u5173\u95ed",getStringTopics(clients),getStringApps(clients));
                            // Disconnects but keeps pushManager, so a later check command takes
                            // the not-connected branch and reconnects.
                            if (pushManager != null){
                                pushManager.disConnect();
                            }
                        }

                    }

                    break;

                case 4097:
                    Logger.d(TAG, "CMD_COLLECT_BASE_DATA");
                    // Base info is sent only while something is subscribed; connection state is
                    // reported as false when no client exists.
                    if (hasSubscriber) {

                        boolean state = (pushManager == null) ? false : pushManager.isConnected();
                        String strTopics = getStringTopics(clients);
                        String strApps = getStringApps(clients);
                        cdm.collectBaseInfo(state,strTopics,strApps);
                    } else {
                        Logger.d(TAG, "collect base info,but hasSubscribe = false");
                    }
                    break;
                //in case of recieving a null intent,auto restart service action
                case MSG_WAHT_INTENT_NULL:
                    Logger.d(TAG, "MSG_WAHT_INTENT_NULL");

                    // Reloads saved entries with put, so they merge into whatever the maps already
                    // hold, then reconnects if any topic is switched on.
                    getBackupData();
                    Logger.d(TAG, "auto restart service action");
                    String[] tmpTopics = getStringArrayTopicsPattern(clients);
                    if (Device.hasNetWork(PushService.this) && tmpTopics.length > 0) {
                        if (connect()){
                            startPush(tmpTopics);
                        } else {
                            Logger.d(TAG, "intent = null,connect failed, so will not subscribe");
                        }
                    }

                    break;
                // Broadcasts the package names as the string form of a collection, for example
                // "[p1, p2]", so client apps can report back.
                case MSG_WHAT_NOTIFY_APPS:
                    Logger.d(TAG,"service handler: MSG_WHAT_NOTIFY_APPS");
                    Intent it = new Intent();
                    it.setAction("com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT");
                    it.putExtra("from_push_service",true);
                    Logger.d(TAG,"service handler: packages-> " + packages.values().toString());
                    it.putExtra("subscribed_packages",packages.values().toString());
                    sendBroadcast(it);

                    break;


                default:
                    break;
            }

        }

    }

    /**
     * Always builds a fresh callback and PushControl from the current broker fields and the device
     * client id; on failure both are set to null, so later code treats the service as having no
     * client.
     */
    private boolean connect(){
        String client_id = PushUtil.getClientId(this);
        Logger.d(TAG,"connect clientId: " + client_id);
        Logger.d(TAG,"connect port: " + BROKER_PORT);

        pushCallback = new PushCallbackImp(this);
        pushManager = new PushControl(this,BROKER_IP,BROKER_PORT,client_id,pushCallback);
        pushManager.setEventHandler(eventHandler);

        boolean result = pushManager.connect();
        if (!result){
            pushManager = null;
            pushCallback = null;
        }

        return result;
    }

    /**
     * 押送开启一个accesstopic
     *
     * @param targetTopic
     */
    private boolean startPush(String targetTopic) {

        return startPush(new String[]{targetTopic});
    }

    /**
     *
     * 订阅topic列表
     * @param targets
     */
    private boolean startPush(String[] targets) {

        boolean isSuccess = false;

        hasSubscriber = true;
        Logger.d(TAG,"#1: hasSubscriber = true");

        if (pushManager != null) {
            if (pushManager.isConnected()) {
                Logger.d(TAG, "start to subscribe ");
                isSuccess = pushManager.subscribe(targets);
                if (isSuccess) {

                    for (int i = 0; i < targets.length; i++) {
                        subcribedTopics.add(targets[i]);
                    }

                } else {
                    Logger.d(TAG, "startPush: subscribe failed and do not add the topic to subscribedTopics");
                    for (int i = 0; i < targets.length; i++) {
                        if (subcribedTopics.contains(targets[i])){
                            subcribedTopics.remove(targets[i]);
                        }
                    }
                }
            } else {

                Logger.d(TAG, "restart state: " + pushManager.isConnected());
                if (pushManager.connect()){
                    isSuccess = pushManager.subscribe(targets);
                }

                if (isSuccess) {
                    for (int i = 0;i<targets.length;++i){
                        subcribedTopics.add(targets[i]);
                    }
                }
            }

        }
        return isSuccess;
    }


    /**
     * 彻底下线客户端
     */
    private void stopPush(int mode) {

        subcribedTopics.clear();

        if (pushManager != null) {
            pushManager.disConnect(mode);
            pushManager = null;
            pushCallback = null;
        }
    }

    /**
     * Runs on the main thread; the data string "package:name" split on ':' gives the name at index
     * 1. Only the first topic mapped to that package is removed, and the unsubscribe is posted to
     * the event thread only if the topic was subscribed.
     */
    private BroadcastReceiver packageActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){

                String[] tmps = intent.getDataString().split(":");
                Logger.d(TAG,"package is uninstalled: " + tmps[1]);

                if (packages.containsValue(tmps[1])) {

                    String tmpTopic = "";
                    for (Map.Entry<String,String> entry: packages.entrySet()) {
                        if (entry.getValue().equals(tmps[1])) {
                            tmpTopic = entry.getKey();
                            break;
                        }
                    }

                    clients.remove(tmpTopic);
                    packages.remove(tmpTopic);
                    backupData();

                    if (subcribedTopics.contains(tmpTopic)){
                        eventHandler.obtainMessage(MSG_WHAT_REMOVE_TOPIC,tmpTopic).sendToTarget();
                    }
                }
            }

        }

    };

    @Override
    public void onDestroy() {
        unregisterReceiver(packageActionReceiver);
        cdm.releaseResource();
        if (pushManager != null && pushManager.isConnected()) {
            pushManager.disConnect();
        }
        super.onDestroy();

        //重新启动Service，并带上当前的clients和packages以便恢复
        Intent i = CMD.getIntentForRestoreFromDestroy(clients,packages);
        startService(i);

    }

    /**
     * Saves entries as topic=switch/package joined by commas, skipping null topics; a topic
     * without package is written with "null". Clients {a:true} with packages {a:p} give
     * "a=true/p". getBackupData parses this format, so the two must change together.
     */
    private void backupData(){
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String,Boolean> entry : clients.entrySet()){
            String key = entry.getKey();
            String value = packages.get(key);
            if (key != null) {
                sb.append(key).append("=").append(entry.getValue()).append("/").append(value).append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length()-1);
        }
        Logger.d(TAG,"backup data : " + sb.toString());
        PushUtil.setBackupPreference(this,"backup_clients_pkg",sb.toString());
    }

    /**
     * Joins all non-null topics with commas, switched-off ones included: {a:true, b:false} gives
     * "a,b" in map order. As a side effect it sets hasSubscriber when any switch is on.
     */
    private String getStringTopics(Map<String,Boolean> clts){

        Logger.d(TAG,"getStringTopics(): " + clts);
        StringBuilder sb = new StringBuilder();

        if (clts.values().contains(true)) {
            Logger.d(TAG,"clients has open state app");
            hasSubscriber = true;

        }

        for (Map.Entry<String,Boolean> entry : clts.entrySet()){

            if (entry.getKey() != null) sb.append(entry.getKey()).append(",");

        }

        return sb.length() > 0 ? sb.substring(0,sb.length() - 1) : sb.toString();

    }

    /**
     * Joins the app id of every topic with commas; unlike getStringTopics, null topics are not
     * skipped.
     */
    private String getStringApps(Map<String,Boolean> clts){

        Logger.d(TAG,"getStringApps(): " + clts);
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String,Boolean> entry : clts.entrySet()){
            String topic = entry.getKey();
            sb.append(PushUtil.getAppId(this, topic)).append(",");
        }

        return sb.length() > 0 ? sb.substring(0,sb.length() - 1) : sb.toString();
    }


    /**
     * MQTT callback that resets subscription state on loss and forwards arriving payloads to the
     * package that owns the topic.
     */
    class PushCallbackImp implements PushCallback{

        private Context context;

        public PushCallbackImp(Context ctx){
            context = ctx;
        }

        @Override
        public void connectionLost(Throwable cause) {

            // Resets subscription state so the next check command reconnects; only the
            // client-timeout reason code also emits an analytics event.
            SUBSCRIBED = false;

            subcribedTopics.clear();

            int code = ((MqttException)cause).getReasonCode();
            Logger.d(TAG, "connection lost code: " + code);
            Logger.d(TAG,"connection lost reason : " + (((MqttException) cause).getCause()));

            if (code == MqttException.REASON_CODE_CLIENT_TIMEOUT) {

                handleCollectEvent("PUSH_MQTT\u63a5\u6536\u5fc3\u8df3\u5931\u8d25",getStringTopics(clients),getStringApps(clients));

                Logger.d(TAG, "receive heart beat failed！");
            }
            isLost = true;

        }

        @Override
        public void messageArrived(String topic, MqttMessage message, int msgId) throws Exception {

            StringBuilder msg = new StringBuilder();
            msg.append("topic = ").append(topic).append(" /Qos = ").append(message.getQos())
                    .append(" /content = ").append(message.toString())
                    .append(" /is retained = ").append(message.isRetained())
                    .append(" /is duplicate = ").append(message.isDuplicate());

            Logger.d(TAG, "push msg arrived: " + msg.toString());

            // A duplicate is forwarded only if its id for this topic is not yet in the database,
            // and then its id is recorded; a missing or false switch means nothing is sent.
            if (message.isDuplicate()) {

                Logger.d(TAG, "receive duplicate message : (msgId)" + msgId);

                handleCollectEvent("PUSH_\u91cd\u590d\u6d88\u606f",topic,
                        PushUtil.getAppId(context, topic));

                boolean queried = DBHelper.getInstance().queryMessageId(topic, msgId);

                if (!queried) {

                    Logger.d(TAG, "the msg has not been sent: " + msgId);

                    boolean targetSwitchState = Boolean.TRUE.equals(clients.get(topic));

                    if (targetSwitchState) {

                        String targetPackage = packages.get(topic);
                        Logger.d(TAG, "send push msg to target package: " + targetPackage);
                        Intent intent = new Intent();
                        // From API level 12 the flag lets the broadcast reach packages in the
                        // stopped state; setPackage limits delivery to the owning package.
                        if (Build.VERSION.SDK_INT >= 12){
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        }
                        intent.putExtra("push_msg_content", message.getPayload());
                        intent.setPackage(targetPackage);
                        intent.setAction("com.youku.android.pushsdk.action.MESSAGE");
                        context.sendBroadcast(intent);

                        DBHelper.getInstance().insert(topic, msgId);
                    }

                }
            } else {

                // Boolean.TRUE.equals treats a topic absent from clients as switched off.
                boolean targetSwitchState = Boolean.TRUE.equals(clients.get(topic));

                if (targetSwitchState) {

                    String targetPackage = packages.get(topic);
                    // An id of -1 is logged as 0, but the raw id is what gets stored below.
                    Logger.d(TAG, "new msg id: " + (msgId == -1 ? 0 : msgId));
                    Logger.d(TAG, "send push msg to target package: " + targetPackage);
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= 12){
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    intent.putExtra("push_msg_content", message.getPayload());
                    intent.setPackage(targetPackage);
                    intent.setAction("com.youku.android.pushsdk.action.MESSAGE");
                    context.sendBroadcast(intent);

                    DBHelper.getInstance().insert(topic, msgId);

                } else {
                    Logger.e(TAG, "new msg arrived,but the targetSwitch = false");
                }

            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

            Logger.d(TAG, "delivery completed! " + token.toString());
        }
    }


    /**
     * 登录推送事件有的要绑定登录的topics或apps列表
     */
    private void handleCollectEvent(String event,String acessTopics,String accessApps){
        Logger.d(TAG,"handleCollectEvent() : hasSubscriber = " + hasSubscriber);
        if (hasSubscriber || "PUSH_\u7528\u6237\u6253\u5f00\u63a8\u9001".equals(event) ||
                "PUSH_\u7528\u6237\u5173\u95ed\u63a8\u9001".equals(event) ||
                "PUSH_MQTT\u8fdb\u7a0b\u5f00\u542f".equals(event)) {

            Bundle b = new Bundle();
            b.putString("event_topics",acessTopics);
            b.putString("event_apps",accessApps);
            Message msg = new Message();
            msg.what = MSG_WHAT;
            msg.obj = event;
            msg.setData(b);
            eventHandler.sendMessage(msg);

        } else {
            Logger.d(TAG,"handle collect event,but hasSubscriber = false");
        }
    }


    /**
     * Switching on sets hasSubscriber and subscribes through the current connection, or connects
     * first. Switching off unsubscribes only with network and a live connection; once no topic
     * remains subscribed, hasSubscriber is cleared and the connection is closed on the executor.
     */
    private void changeConnectState(final String targetTopic, boolean newState) {

        Logger.d(TAG,"func: changeConnectState");

        if (newState) {

            hasSubscriber = true;
            Logger.d(TAG,"#2: hasSubscriber = true");

            if (Device.hasNetWork(PushService.this)) {
                // The condition reduces to pushManager being non-null and connected.
                if (pushManager != null && (pushManager == null || pushManager.isConnected())) {
                    if (pushManager != null && pushManager.isConnected())
                        startPush(targetTopic);
                } else {
                    Logger.d(TAG, "open connection when open push switch");
                    if (connect()){
                        startPush(targetTopic);
                    } else {
                        Logger.d(TAG, "connect failed, so will not subscribe");
                    }
                }

            } else {
                Logger.d(TAG, "network is not available");
            }

        } else {
            if (pushManager != null) {
                if (Device.hasNetWork(PushService.this) && pushManager.isConnected()) {
                    if (pushManager.unsubscribe(targetTopic)){
                        Logger.d(TAG, "remove topic from set: " + targetTopic);
                        subcribedTopics.remove(targetTopic);
                    }
                }
                // Checked even when the unsubscribe above was skipped, so an already empty set
                // also closes the connection.
                if (subcribedTopics.isEmpty()) {
                    hasSubscriber = false;
                    Logger.d(TAG,"#3: hasSubscriber = false");

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            stopPush(0);
                        }
                    });
                }
            }

        }

    }

    /**
     * Returns the switched-on topics in two passes, counting first to size the array: {a:true,
     * b:false, c:true} gives {a, c} in map order.
     */
    private String[] getStringArrayTopicsPattern(Map<String, Boolean> clients) {

        int count = 0;
        for (Map.Entry<String,Boolean> entry : clients.entrySet()){
            if (entry.getValue()) count++;
        }

        String[] tmpTopics = new String[count];
        int index = 0;

        for (Map.Entry<String,Boolean> entry : clients.entrySet()){
            if (entry.getValue()) tmpTopics[index++] = entry.getKey();
        }

        return tmpTopics;
    }

    /**
     * Without network nothing happens and the old connection stays in place; otherwise every
     * switched-on topic is resubscribed on the new broker.
     */
    private void shiftMqttServer(){

        if (Device.hasNetWork(PushService.this)) {
            Logger.d(TAG, "start to stop push" );
            stopPush(0);
            String[] results = getStringArrayTopicsPattern(clients);
            Logger.d(TAG, "start new connection");
            if (connect()){
                startPush(results);
            }
        }

    }

    /**
     * Parses the format written by backupData: "a=true/p,b=false/q" puts packages a to p and b to
     * q, with switches true and false. Only the exact text "true" means on, and empty entries such
     * as those from an empty preference are skipped.
     */
    private void getBackupData(){
        String tmp = PushUtil.getBackupPreference(this,"backup_clients_pkg","");
        String[] tmps = tmp.split(",");

        for (int i = 0; i < tmps.length; ++i) {
            if (tmps[i].isEmpty()) {
                continue;
            }
            String[] t = tmps[i].split("=");
            String clientTopic = t[0];
            String[] tt = t[1].split("/");
            String clientState = tt[0];
            String packageName = tt[1];
            packages.put(clientTopic,packageName);
            if (clientState.equals("true")){
                clients.put(clientTopic,true);
            }else {
                clients.put(clientTopic,false);
            }
        }

        Logger.d(TAG,"loaded backup topics set: " + clients);
        Logger.d(TAG,"loaded backup Packages set: " + packages);
    }

}
