/*
 * Runs as an abstract Android service that receives voice, assistant and connection-change events
 * and turns each one into an action on the TV: a local key press, opening an app, playing a video,
 * or a command bundle handed to a callback registered by the TV application. Commands and
 * notifications arriving from the binder and the listeners are posted as messages to mHandler,
 * which runs the work on its looper and drops every message once onDestroy has cleared isRunning.
 * onCreate initialises the shared YoukuMultiScreenService before wiring the listeners. The play
 * service is started when Wi-Fi connects, or by a fallback message five seconds after creation.
 * Subclasses supply startPlayer and openApp, which the local command path calls.
 */
package com.youku.multiscreensdk.tvserver.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.youku.multiscreen.AbstractMultisreenService;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.common.config.Constants;
import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.sceneprotocol.remotectrl.IRemoteControl;
import com.youku.multiscreensdk.common.statistics.EventType;
import com.youku.multiscreensdk.common.statistics.StatisManager;
import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.common.utils.wifi.DefaultWifiStateChangeListener;
import com.youku.multiscreensdk.common.utils.wifi.WifiHelper;
import com.youku.multiscreensdk.tvserver.aidl.IModel;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.multiscreensdk.tvserver.devicemanager.ConnectionStateListener;
import com.youku.multiscreensdk.tvserver.devicemanager.ConnectionState;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConfig;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.Connection;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.remotecontroller.RemoteControllerSceneModule;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.voicecontrol.VoiceControlSceneModule;
import com.youku.multiscreensdk.tvserver.external.DataListener;
import com.youku.multiscreensdk.tvserver.external.ali.AliAssistantService;
import com.youku.multiscreensdk.tvserver.external.command.RemoteServiceControlImpl;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.VoiceControlServerImpl;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannelUtil;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.k1.K1VoiceControl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***
 * 服务的具体实现类 对于接受到的语音指令，分发给遥控器服务的对应功能执行。
 */
public abstract class MultiScreenServerCoreService extends AbstractMultisreenService {
    private static final String TAG = "MultiScreenServerCoreService";

    /*特定的动作指令*/
    private static final int MSG_VOICE_CONTROL = 101;
    /**
     * Posted by the assistant listener in registerAliService; unlike voice commands, these go
     * through processServiceCommand, with no statistics report and no window reset.
     */
    private static final int MSG_COMMAND_CONTROL = 102;
    /**
     * Despite the name, handling this only resets mDefultServerImpl; it is posted either at once
     * or after DELAY_TIME_FOR_SUPPORT or DELAY_TIME_FOR_NOT_SUPPORT, and a new voice command
     * removes any pending copy.
     */
    private static final int MSG_DELAY_CLOSE_WINDOW = 10;
    /*遥控器动作*/
    private static final int MSG_REMOTE_CONTROL = 301;
    /*服务状态变更*/
    private static final int MSG_CONN_NOTIFY = 701;
    /*服务启动*/
    private static final int MSG_START_SERVER = 601;
    /**
     * Fallback start posted from onCreate; it does nothing if a start has already set
     * mServiceHaveInit.
     */
    private static final int MSG_DELAY_START_SERVER = 602;
    /**
     * No code in this class posts this code, but the handler still stops the MDS service when it
     * arrives.
     */
    private static final int MSG_CLOSE_MDNS_DEMON_THREAD = 501;
    /*配置init channel信息*/
    private static final int MSG_CONFIG_INIT_CHANNEL = 801;
    /**
     * Carries the JSON string from initAppInfo to initServerAppInfo on the handler thread.
     */
    private static final int MSG_CONFIG_INIT_APP_INFO = 802;
    /**
     * Gets the first chance at every voice command in processVoiceCommand; its reset is what the
     * delayed close-window message performs.
     */
    private RemoteServiceControlImpl mDefultServerImpl;
    /**
     * Per-app callback; getHaveRegisterModules lists it before mGlobalModel, so it wins when both
     * can run a command.
     */
    private IModel mModel;
    /**
     * Global callback, asked only after mModel has declined or failed in getCommandExecutorInTV.
     */
    private IModel mGlobalModel;
    /**
     * True once YOUKUPLAY has been started by the handler; startYoukuService clears it before a
     * stop so that the restart goes through MSG_START_SERVER.
     */
    private boolean mServiceHaveInit;
    private WifiHelper wifiHelper;
    private YoukuMultiScreenService multiScreenService = null;

    private AliAssistantService aliAssistantService;

    /*小K 语音服务*/

    private K1VoiceControl k1VoiceControl;

    /**
     * Set in onCreate and cleared in onDestroy; the handler checks it first, so messages still
     * queued after destruction never touch the stopped services.
     */
    private boolean isRunning = false;

    /**
     * Binder returned from onBind; its callback setters write the model fields directly, while the
     * two init calls are forwarded to the handler.
     */
    private final IRemoteMultiScreenService.Stub mRemoteServiceBinder = new IRemoteMultiScreenService.Stub() {

        @Override
        public IMultiScreenService getPlayerService() throws RemoteException {
            // Hands out mBinder, the player binder held by the base class.
            return mBinder;
        }

        @Override
        public void initVideoChannelInfo(String info) throws RemoteException {
            LogManager.d(TAG, "IRemoteMultiScreenService.Stub : initVideoChannelInfo() info: " + info);
            // Null or empty info is dropped, so VideoChannelUtil is never called with an empty
            // value.
            if (!TextUtils.isEmpty(info)) {
                Message message = mHandler.obtainMessage(MSG_CONFIG_INIT_CHANNEL, info);
                message.sendToTarget();
            }
        }

        @Override
        public void registerCallback(IModel callback) throws RemoteException {
            LogManager.d(TAG, "IRemoteMultiScreenService.Stub : registerCallback()");
            // Replaces any earlier callback; only one per-app model is kept.
            mModel = callback ;
        }

        @Override
        public void unregisterCallback(IModel callback) throws RemoteException {
            // Clears the slot whatever callback is passed, even if it is not the one registered.
            mModel = null ;
            LogManager.d(TAG, "IRemoteMultiScreenService.Stub : unregisterCallback()");
        }

        @Override
        public void registerGlobalCallback(IModel callback) throws RemoteException {
            LogManager.d(TAG, "IRemoteMultiScreenService.Stub : registerGlobalCallback()");
            mGlobalModel = callback ;
        }

        @Override
        public void unregisterGlobalCallback(IModel callback) throws RemoteException {
            mGlobalModel = null;
            LogManager.d(TAG, "IRemoteMultiScreenService.Stub : unregisterGlobalCallback()");
        }

        @Override
        public void initAppInfo(String info) throws RemoteException {
            LogManager.d(TAG, "IRemoteMultiScreenService.Stub : initAppInfo : " + info);
            if(!TextUtils.isEmpty(info)) {
                // Parsing and the call into multiScreenService run later on the handler through
                // initServerAppInfo.
                Message message = mHandler.obtainMessage(MSG_CONFIG_INIT_APP_INFO, info);
                message.sendToTarget();
            }
        }
    };

    /**
     * Both Wi-Fi events can lead to startYoukuService, which restarts the service when it is
     * already running.
     */
    private DefaultWifiStateChangeListener wifiStateChangeListener = new DefaultWifiStateChangeListener() {

        @Override
        public void onWifiConnected(Intent intent) {
            LogManager.d(TAG, "onWifiConnected in MultiScreenServerCoreService");
            // A fresh Wi-Fi connection always restarts or starts YOUKUPLAY so it runs on the new
            // network.
            startYoukuService();
        }

        @Override
        public void onWifiDisconnected(Intent intent) {
            LogManager.d(TAG, "onWifiDisconnected in MultiScreenServerCoreService");
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // After Wi-Fi drops, the service is restarted only if some other active network is
            // still connected; with no network nothing happens.
            if (networkInfo != null && networkInfo.isConnected()) {
                startYoukuService();
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service; all command processing below therefore runs one message at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isRunning) {
                LogManager.e(TAG, "service is destroyed, so returned!");
                return ;
            }
            switch (msg.what) {
                case MSG_START_SERVER:
                    // An explicit start from startYoukuService runs whatever mServiceHaveInit
                    // holds.
                    multiScreenService.startServiceByType(com.youku.multiscreensdk.common.servicenode.ServiceType.YOUKUPLAY);
                    mServiceHaveInit = true;
                    break;
                case MSG_DELAY_START_SERVER:
                    if (!mServiceHaveInit) {
                        LogManager.d(TAG, "多屏服务尚未启动， 准备启动");
                        multiScreenService.startServiceByType(com.youku.multiscreensdk.common.servicenode.ServiceType.YOUKUPLAY);
                        mServiceHaveInit = true;
                    }
                    break;
                case MSG_CLOSE_MDNS_DEMON_THREAD:
                    LogManager.d(TAG, "multiScreenService.stopMDSService()");
                    multiScreenService.stopMDSService();
                    break;
                case MSG_VOICE_CONTROL:
                    ServiceCommandInfo command = (ServiceCommandInfo) msg.obj;
                    // Only voice commands are routed to processVoiceCommand, which also reports
                    // statistics and schedules window resets.
                    if (command != null && isRunning) {
                        processVoiceCommand(command);
                    }

                    break;
                case MSG_COMMAND_CONTROL: // 处理阿里助手传递过来的数据
                    ServiceCommandInfo aliPlayerCommand = (ServiceCommandInfo) msg.obj;
                    if (aliPlayerCommand != null) {
                        processServiceCommand(aliPlayerCommand);
                    }
                    break;
                case MSG_DELAY_CLOSE_WINDOW:
                    LogManager.d(TAG, "MSG_DELAY_CLOSE_WINDOW");
                    if (mDefultServerImpl != null) {
                        mDefultServerImpl.reset();
                    }
                    break;
                case MSG_REMOTE_CONTROL:
                    ServiceCommandInfo commandKey = (ServiceCommandInfo) msg.obj;
                    // The command posted here comes from processServiceCommandBySDK and is always
                    // one of the seven local key types that excuteKeyEvent maps.
                    CommandType commandKeyType = commandKey.getCommandType();
                    excuteKeyEvent(commandKeyType);
                    break;
                case MSG_CONN_NOTIFY:
                    ServiceCommandInfo notifyInfo = (ServiceCommandInfo) msg.obj;
                    if (notifyInfo != null) {
                        processConnChangeMsg(notifyInfo);
                    }
                    break;
                case MSG_CONFIG_INIT_CHANNEL: // 初始化 视频频道信息。
                    String videoChannelInfo = (String)msg.obj;
                    // Runs on the handler after initVideoChannelInfo has filtered out empty
                    // strings.
                    VideoChannelUtil.initVideoChannel(videoChannelInfo);
                    break;
                case MSG_CONFIG_INIT_APP_INFO:
                    String appInfoIn = (String)msg.obj;
                    initServerAppInfo(appInfoIn);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the JSON sent through initAppInfo; if parsing throws, the stack trace is printed and
     * nothing is passed on.
     */
    private void initServerAppInfo(String appInfoIn) {
        // 解析
        AppInfo appInfo = null ;
        try {
           appInfo = JsonUtils.parse(appInfoIn, AppInfo.class) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fields are renamed on the way in: the third-app GUID is sent as the key and the
        // third-app version as the CID, and the last argument is always null.
        if(appInfo != null) {
            String appId = appInfo.getThirdAppPid();
            String appKey = appInfo.getThirdAppGuid(); // 注意传递过来的字段，app Key对应的是 app Guid
            String thirdAppProduct = appInfo.getThirdAppProduct();
            String appCid = appInfo.getThirdAppVersion(); // 注意传递过来的字段，app CID对应的是 app version
            multiScreenService.initThirdPartyAppInfo(appId, appKey, thirdAppProduct, appCid, null);
        }
    }

    /*优酷数据播放*/
    protected abstract void startPlayer(String vid, String title);

    /**
     * Called by processServiceCommandBySDK for ACT_OPEN_YOUKU_LOCAL with the command type's alias;
     * subclasses decide how to open it.
     */
    protected abstract void openApp(String alias);

    @Override
    public IBinder onBind(Intent intent) {
        LogManager.d(TAG, "MultiScreenCoreService : onBind()");
        // Every bind gets the same stub instance.
        return mRemoteServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        LogManager.d(TAG, "MultiScreenCoreService : onCreate()");
        wifiHelper = WifiHelper.getInstance();
        multiScreenService = YoukuMultiScreenService.getInstance();
        // Must come before initVoiceControlImpl, which looks up the voice-control scene on this
        // instance.
        multiScreenService.init(getApplicationContext());
        mDefultServerImpl = new RemoteServiceControlImpl(this);
        // Connection changes reach connChangeListener, which reports them and posts
        // MSG_CONN_NOTIFY.
        multiScreenService.setServerConnectionChangeListener(connChangeListener);

        // Created after mDefultServerImpl, because every voice command runs through it.
        initVoiceControlImpl();
        registerAliService();

        // The K1 receiver registered here is unregistered in onDestroy.
        k1VoiceControl = K1VoiceControl.getInstance();
        k1VoiceControl.registerK1VoiceControlReceiver();

        if (wifiHelper != null) { // 监听wifi状态， 连上wifi再启动服务
            wifiHelper.startListenWifiStateChange(wifiStateChangeListener, this);
        }
        // Fallback: if neither Wi-Fi callback has started the service within 5000 ms, the handler
        // starts it then.
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_START_SERVER, 5000);

        LogManager.d(TAG, "MultiScreenCoreService : created ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.d(TAG, "MultiScreenCoreService : onDestroy()");
        // Cleared before cleanup, so the handler discards anything posted during or after
        // teardown.
        isRunning = false;
        if (wifiHelper != null) {
            wifiHelper.stopListenWfiStiateChange();
        }

        // closeVoiceWindow calls processVoiceCommand directly rather than posting it, so the
        // cancel still runs although isRunning is already false.
        k1VoiceControl.unRegisterK1VoiceControlReceiver();
        closeVoiceWindow(); // 关闭语音窗口
        multiScreenService.stopServiceByType(com.youku.multiscreensdk.common.servicenode.ServiceType.YOUKUPLAY);
    }

    private void startYoukuService() {
        LogManager.d(TAG, "startYoukuService , mServiceHaveInit : " + mServiceHaveInit);
        int delay = 0;
        // Example: on the first call mServiceHaveInit is false, so the delay is 0 and
        // MSG_START_SERVER runs at once. On a later Wi-Fi event it is true, so the service is
        // stopped and restarted 2000 ms later.
        if (mServiceHaveInit) {
            mServiceHaveInit = false;
            multiScreenService.stopServiceByType(com.youku.multiscreensdk.common.servicenode.ServiceType.YOUKUPLAY);
            delay = (int) DELAY_TIME_FOR_SUPPORT;
        }
        mHandler.sendEmptyMessageDelayed(MSG_START_SERVER, delay);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogManager.d(TAG, "MultiScreenCoreService : onRebind(intent)");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogManager.d(TAG, "MultiScreenCoreService : onUnbind(intent)");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.d(TAG, "MultiScreenCoreService : onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    private void initVoiceControlImpl() {
        LogManager.d(TAG, "initVoiceControlImpl");
        // Called on the voice-control implementation's side; it only posts the command so that
        // processing runs on the handler.
        DataListener serviceListener = new DataListener() {

            @Override
            public void onData(ServiceCommandInfo info) {
                LogManager.d(TAG, "initVoiceControl onData");
                if (info != null) {
                    LogManager.d(TAG, "initVoiceControlImpl command : " + info.getSourceAppInfo());
                    // A new voice command cancels a pending window reset and any key press that
                    // has not yet fired, so those leftovers cannot act on the new command.
                    mHandler.removeMessages(MSG_DELAY_CLOSE_WINDOW);
                    mHandler.removeMessages(MSG_REMOTE_CONTROL);
                    Message msg = mHandler.obtainMessage(MSG_VOICE_CONTROL);
                    msg.obj = info;
                    mHandler.sendMessage(msg);
                }
            }
        };

        // If the scene is missing, voice commands never reach this service because no
        // VoiceControlServerImpl is installed.
        VoiceControlSceneModule scene = (VoiceControlSceneModule) multiScreenService
                .getSceneByType(SceneType.VOICE_CONTROL);
        if (scene != null) {
            scene.setVoiceControl(new VoiceControlServerImpl(serviceListener, this));
        }
    }

    protected void setVerCode(int verCode) {
        // registerAliService reads this during onCreate, so a value set after onCreate does not
        // reach initAliService.
        this.verCode = verCode;
    }

    /**
     * Stays 0 unless setVerCode is called first.
     */
    private int verCode;

    private void registerAliService() {
        LogManager.d(TAG, "registerAliService");
        DataListener serviceListener = new DataListener() {
            @Override
            public void onData(ServiceCommandInfo info) {
                LogManager.d(TAG, "registerAliService onData ");
                // Posts even a null info; the handler skips null commands for this message.
                mHandler.obtainMessage(MSG_COMMAND_CONTROL, info).sendToTarget();
            }
        };
        // Any failure while setting up the assistant is only printed, so the service still starts
        // without it.
        try {
            String packageName = getPackageName();
            aliAssistantService = new AliAssistantService();
            aliAssistantService.initAliService(getApplicationContext(), packageName, verCode, serviceListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles assistant commands: unknown types become ACT_NOT_SUPPORT, then local SDK handling is
     * tried, then the first TV callback that accepts the bundle; otherwise the command is only
     * logged.
     */
    private void processServiceCommand(ServiceCommandInfo command) {
        LogManager.d(TAG, "processVoiceCommand command " + command);
        CommandType commandType = command.getCommandType();
        boolean isContain = CommandType.isContain(commandType);
        if (!isContain) {
            commandType = CommandType.ACT_NOT_SUPPORT;
            command.setCommandType(commandType);
        }
        LogManager.d(TAG, "processVoiceCommand is contain : " + isContain);
        if (command != null) {
            Bundle bundle = command.convertToBundle();
            LogManager.d(TAG, "processVoiceCommand test , bundle : " + bundle);
        }
        // canExcuteCommandInSDK and processServiceCommandBySDK cover the same nine command types,
        // so this branch always ends in local handling.
        if (canExcuteCommandInSDK(command)) {
            LogManager.d(TAG, "processServiceCommand processServiceCommandBySDK");
            processServiceCommandBySDK(command);
        } else if (getCommandExecutorInTV(command) != null) { // 应用在tv端执行的
            LogManager.d(TAG, "processServiceCommand processServiceCommandBySDK");
            // getCommandExecutorInTV is asked a second time here, so each callback's
            // canExcuteCommand runs again.
            IModel modelImpl = getCommandExecutorInTV(command);
            LogManager.d(TAG, "tv processVoiceCommand, sendCommandToTv modelImpl : " + modelImpl);
            sendCommandToTv(modelImpl, command);
        } else {
            LogManager.d(TAG, "processServiceCommand can't be proccessed");
        }

    }

    /**
     * Order: type normalisation, then mDefultServerImpl, then local SDK handling, then the first
     * registered TV callback; statistics are reported and a window reset is scheduled in every
     * branch after mDefultServerImpl declines.
     */
    private void processVoiceCommand(ServiceCommandInfo command) {
        LogManager.d(TAG, "processVoiceCommand command " + command);
        if (command != null && command.getSourceAppInfo() != null) {
            LogManager.d(TAG, "processVoiceCommand command sourceAppInfo " + command.getSourceAppInfo().getThirdAppPid());
        }
        CommandType commandType = command.getCommandType();
        boolean isContain = CommandType.isContain(commandType);
        // Types outside CommandType are rewritten to ACT_NOT_SUPPORT before any executor sees
        // them.
        if (!isContain) {
            commandType = CommandType.ACT_NOT_SUPPORT;
            command.setCommandType(commandType);
        }
        LogManager.d(TAG, "processVoiceCommand is contain : " + isContain);
        if (command != null) {
            Bundle bundle = command.convertToBundle();
            LogManager.d(TAG, "processVoiceCommand test , bundle : " + bundle);
        }
        // A non-voice command that neither the SDK nor any callback can run is relabelled
        // ACT_MODULE_NOT_SUPPORT before mDefultServerImpl sees it.
        if (!CommandType.isVoiceCommand(commandType) ) {
            if (!canExcuteCommandInSDK(command) && getCommandExecutorInTV(command) == null) {
                commandType = CommandType.ACT_MODULE_NOT_SUPPORT;
                command.setCommandType(commandType);
            }
        }
        // A true result ends processing here, with no statistics report and no scheduled reset.
        boolean resume = mDefultServerImpl.excuteCommand(command);
        if (resume) {
            LogManager.d(TAG, "processVoiceCommand, resume : " + resume);
        } else {
            // A success is reported with 1; processServiceCommandBySDK schedules its own window
            // reset.
            boolean haveProcessed = processServiceCommandBySDK(command);
            LogManager.d(TAG, "processVoiceCommand, haveProcessed");
            if (haveProcessed) {
                // 回传 vui数据， 成功执行
                reportOperationLogForTV(command, 1);
            } else {
                IModel modelImpl = getCommandExecutorInTV(command);
                LogManager.d(TAG, "tv processVoiceCommand, modelImpl : " + modelImpl);
                if (modelImpl != null) {
                    // The reset is scheduled 2000 ms out and the bundle is then sent to the TV
                    // callback; the report records 1 whether or not excuteCommand throws.
                    sendDelayCloseWindowMsg(command, DELAY_TIME_FOR_SUPPORT);
                    sendCommandToTv(modelImpl, command);
                    reportOperationLogForTV(command, 1);
                    LogManager.d(TAG, "tv processVoiceCommand, excuted : ");
                } else {
                    // 未执行
                    reportOperationLogForTV(command, 0);
                    // Nothing could run the command: it is reported with 0, and the reset waits
                    // 3000 ms instead of 2000.
                    sendDelayCloseWindowMsg(command, DELAY_TIME_FOR_NOT_SUPPORT);
                }
            }
        }
    }

    /**
     * Returns true for exactly the nine types that processServiceCommandBySDK handles; a type
     * added to one list must be added to the other.
     */
    private boolean canExcuteCommandInSDK(ServiceCommandInfo command) {
        boolean canExcute = false;
        CommandType commandType = command.getCommandType();
        if (CommandType.ACT_OPEN_YOUKU_LOCAL.equals(commandType)
                || CommandType.ACT_PLAY_VID.equals(commandType)
                || CommandType.ACT_CONFIRM_YOUKU_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_MENU_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_BACK_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_UP_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_DOWN_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_LEFT_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_RIGHT_LOCAL.equals(commandType)) {
            canExcute = true;
        }
        LogManager.d(TAG, "canExcuteCommandInSDK, canExcute : " + canExcute);
        return canExcute;
    }

    /**
     * Returns true for the nine types listed in canExcuteCommandInSDK, and false for every other
     * type without side effects.
     */
    private boolean processServiceCommandBySDK(ServiceCommandInfo command) {
        CommandType commandType = command.getCommandType();
        LogManager.d(TAG, "processVoiceCommandBySDK , commandType : " + commandType);
        boolean haveProcess = false;
        if (CommandType.ACT_OPEN_YOUKU_LOCAL.equals(commandType)) {
            // Window reset after 2000 ms, then the subclass opens the app using the command type's
            // alias.
            sendDelayCloseWindowMsg(command, DELAY_TIME_FOR_SUPPORT);
            openApp(commandType.getAlias());
            haveProcess = true;
        } else if (CommandType.ACT_CONFIRM_YOUKU_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_MENU_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_BACK_LOCAL.equals(commandType)) { // 本地处理确定、菜单、返回
            // 发送关闭窗口指令
            mHandler.sendEmptyMessage(MSG_DELAY_CLOSE_WINDOW);
            // The reset posted just above runs first; the key press follows KEY_EVENT_DELAY_TIME
            // (200 ms) later through MSG_REMOTE_CONTROL.
            Message msg = mHandler.obtainMessage(MSG_REMOTE_CONTROL);
            msg.obj = command;
            mHandler.sendMessageDelayed(msg, KEY_EVENT_DELAY_TIME);
            haveProcess = true;
        } else if ( CommandType.ACT_KEY_UP_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_DOWN_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_LEFT_LOCAL.equals(commandType)
                || CommandType.ACT_KEY_RIGHT_LOCAL.equals(commandType)) { // 上下左右
            // 发送关闭窗口指令
            mHandler.sendEmptyMessage(MSG_DELAY_CLOSE_WINDOW);
            Message msg = mHandler.obtainMessage(MSG_REMOTE_CONTROL);
            msg.obj = command;
            mHandler.sendMessageDelayed(msg, KEY_EVENT_DELAY_TIME);
            haveProcess = true;
        } else if (CommandType.ACT_PLAY_VID.equals(commandType)) {// 播放指定的视频
            // 发送播放
            Map<String, String> params = command.getParams();
            // Missing params skip playback but still count as handled; a vid or title absent from
            // the map is passed as null.
            if (params != null) {
                String vid = (String) params.get("vid");
                String title = (String) params.get("title");
                startPlayer(vid, title);
            }
            haveProcess = true;
        }

        LogManager.d(TAG, "processVoiceCommandBySDK , commandType : " + commandType + " , haveProcess : " + haveProcess);
        return haveProcess;
    }

    /**
     * Hands a connection notice to the first registered callback that accepts it; with none, it is
     * only logged.
     */
    private void processConnChangeMsg(ServiceCommandInfo command) {
        IModel modelImpl = getCommandExecutorInTV(command);
        if (modelImpl == null) {
            LogManager.d(TAG, "processConnChangeMsg model is null");
        } else {
            Bundle bundle = command.convertToBundle();
            String bundleString = command.parserBundle(bundle);
            LogManager.d(TAG, "bundle : " + bundleString);
            // A failing callback is only printed, so one broken client cannot stop the handler.
            try {
                modelImpl.excuteCommand(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when either argument is null; the bundle string is built only for the log.
     */
    private void sendCommandToTv(IModel module, ServiceCommandInfo command) {
        LogManager.d(TAG, "sendCommandToTv module " + module + " , command : " + command);
        if (module != null && command != null) {
            Bundle bundle = command.convertToBundle();
            String bundleString = command.parserBundle(bundle);
            LogManager.d(TAG, "sendCommandToTv bundle " + bundleString);
            try {
                module.excuteCommand(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a voice input; every ID field defaults to "" when the command has no source app
     * info, and the third-app PID, GUID and version map to appId, appKey and cId.
     */
    private void reportOperationLogForTV(ServiceCommandInfo command, int isSupport) {
        LogManager.d(TAG, "reportOperationLogForTV , commandInfo : " + command + " , support : " + isSupport);
        if (command != null) {
            AppInfo appInfo = command.getSourceAppInfo();
            String appId = "";
            String appKey = "";
            String cId = "";
            String guId = "";
            if (appInfo != null) {
                appId = appInfo.getThirdAppPid();
                appKey = appInfo.getThirdAppGuid();
                cId = appInfo.getThirdAppVersion();
                guId = appInfo.getPid();
            }

            // 获取文本
            String text = "";
            Map<String, String> params = command.getParams();
            if (params != null) {
                // Stays null if params has no "text" entry; only non-empty text is URL-encoded as
                // UTF-8, and an encoding error leaves the raw text.
                text = params.get("text");
                try {
                    if (!TextUtils.isEmpty(text)) {
                        text = URLEncoder.encode(text, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // isSupport is 1 when the command was executed and 0 when nothing could run it.
            StatisManager.getInstance().reportOperationLogForTV(guId, appId, appKey, cId, EventType.VOICE_INPUT.toString(), text, isSupport);
        }
    }

    /**
     * Reports a connection change using the same field mapping as the voice report.
     */
    private void reportOperationLogForTV(AppInfo appInfo, ConnectionState state) {
        LogManager.d(TAG, "reportOperationLogForTV , appInfo : " + appInfo + " , type : " + state);
        String appId = "";
        String appKey = "";
        String cId = "";
        String guId = "";
        if (appInfo != null) {
            appId = appInfo.getThirdAppPid();
            appKey = appInfo.getThirdAppGuid();
            cId = appInfo.getThirdAppVersion();
            guId = appInfo.getPid();
        }
        // UPDATE is reported as OPEN and CLOSE as CLOSE; any other state is not reported.
        switch (state) {
            case UPDATE:
                StatisManager.getInstance().reportOperationLogForTV(guId, appId, appKey, cId, EventType.CONN_CHANGE.toString(), ConnectionState.OPEN.toString(), 1);
                break;
            case CLOSE:
                StatisManager.getInstance().reportOperationLogForTV(guId, appId, appKey, cId, EventType.CONN_CHANGE.toString(), ConnectionState.CLOSE.toString(), 1);
                break;
            default:
                break;
        }
    }

    /**
     * tv端连接状态改变
     */
    private ConnectionStateListener connChangeListener = new ConnectionStateListener() {
        // Reports the change right away on the calling thread, while delivery to TV callbacks is
        // posted to the handler.
        @Override
        public void onChange(Connection source, ConnectionState type) {
            LogManager.d(TAG, "Type : " + type);
            // Each change gets its own ServiceCommandInfo, so the handler reads the parameters
            // as they were when the message was posted.
            ServiceCommandInfo changeCommandInfo = new ServiceCommandInfo();
            // notify_type holds String.valueOf(type), so callbacks read the ConnectionState
            // constant's name.
            changeCommandInfo.setCommandType(CommandType.ACT_NOTIFY);
            changeCommandInfo.addParameter("notify_type", String.valueOf(type));
            AppInfo appinfo = source.getAppInfo();
            if (appinfo != null && changeCommandInfo != null) {
                // When the source has no app info, device_info is not set.
                changeCommandInfo.addParameter("device_info", appinfo.getThirdAppModel()); // 产品型号
            }
            // 上报系统事件
            reportOperationLogForTV(appinfo, type);
            // Delivered through processConnChangeMsg, which does not check isContain or the SDK
            // path.
            if (changeCommandInfo != null) {
                mHandler.obtainMessage(MSG_CONN_NOTIFY, changeCommandInfo)
                        .sendToTarget();
            }
        }
    };

    /**
     * Used from onDestroy to cancel recording through the normal voice path.
     */
    private void closeVoiceWindow() {
        // 关闭语音的激活窗口
        LogManager.d(TAG, "closeVoiceWindow");
        ServiceCommandInfo cancelInfo = new ServiceCommandInfo();
        cancelInfo.setCommandType(CommandType.ACT_VOICE_CANCEL_RECORD);
        // ACT_VOICE_CANCEL_RECORD goes through the same chain as any voice command, so it may be
        // reported and may schedule a reset.
        processVoiceCommand(cancelInfo);
    }

    /**
     * Returns the first registered callback whose canExcuteCommand returns true for the bundle, or
     * null.
     */
    private IModel getCommandExecutorInTV(ServiceCommandInfo command) {
        IModel modelImpl = null;
        List<IModel> modules = getHaveRegisterModules();
        // The list is rebuilt on each call, so callbacks registered or cleared in the meantime are
        // seen at once.
        if (modules != null && modules.size() > 0) {
            Bundle bundle = command.convertToBundle();
            for (IModel module : modules) {
                if (module != null) {
                    try {
                        // If one callback throws, the error is printed and the next callback is
                        // asked.
                        boolean canExcute = module.canExcuteCommand(bundle);
                        if (canExcute) {
                            modelImpl = module;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LogManager.d(TAG, "canExcuteCommandInTV, modelImpl : " + modelImpl);
        return modelImpl;
    }

    /**
     * Order is mModel then mGlobalModel, skipping null slots; an empty list means no TV app is
     * registered.
     */
    private List<IModel> getHaveRegisterModules() {
        List<IModel> haveRegisterModels = new ArrayList<IModel>();
        if (mModel != null) {
            haveRegisterModels.add(mModel);
        }
        if (mGlobalModel != null) {
            haveRegisterModels.add(mGlobalModel);
        }
        return haveRegisterModels;
    }

    /**
     * Maps the seven local key types to presses on the remote-control scene; any other type is
     * ignored.
     */
    private void excuteKeyEvent(CommandType type){
        LogManager.d(TAG, "excuteKeyEvent commandType " + type);
        RemoteControllerSceneModule multiScreenScene = (RemoteControllerSceneModule) multiScreenService.getSceneByType(SceneType.REMOTE_CONTROL);
        // A null remote control ends the call with an error log, so the key press is lost.
        final IRemoteControl remoteControl = multiScreenScene.getRemoteControl();
        if (remoteControl == null) {
            LogManager.e(TAG, "excuteKeyEvent, remoteControl is null, return");
            return;
        }
        switch (type) {
            case ACT_KEY_UP_LOCAL:
                remoteControl.keyUp();
                break;
            case ACT_KEY_DOWN_LOCAL:
                remoteControl.keyDown();
                break;
            case ACT_KEY_LEFT_LOCAL:
                remoteControl.keyLeft();
                break;
            case ACT_KEY_RIGHT_LOCAL:
                remoteControl.keyRight();
                break;
            case ACT_CONFIRM_YOUKU_LOCAL:
                remoteControl.keyOK();
                break;
            case ACT_KEY_MENU_LOCAL:
                remoteControl.keyMenu();
                break;
            case ACT_KEY_BACK_LOCAL:
                remoteControl.keyBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        LogManager.d(TAG, "setDebug debug : " + isDebug);
        // Both global flags are set together and always hold opposite values.
        Constants.DEBUG = isDebug;
        Constants.RELEASE = !isDebug;
    }

    @Override
    public void setServiceName(String serviceName) {
        super.setServiceName(serviceName);
        // Empty names still go to the base class but leave ServerConfig.youkuPlayName unchanged.
        if (!TextUtils.isEmpty(serviceName)) {
            ServerConfig.youkuPlayName = serviceName;
        }
    }

    /**
     * Each call queues another reset; earlier ones are not removed here, only by a new voice
     * command.
     */
    private void sendDelayCloseWindowMsg(ServiceCommandInfo info, long delayTime) {
        Message msg = mHandler.obtainMessage(MSG_DELAY_CLOSE_WINDOW);
        msg.obj = info;
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * Gap between the immediate window reset and the key press it precedes.
     */
    private static final long KEY_EVENT_DELAY_TIME = 200;
    /**
     * Also the restart gap in startYoukuService between stopping and starting YOUKUPLAY.
     */
    private static final long DELAY_TIME_FOR_SUPPORT = 2000;
    /**
     * Longer reset delay used when no executor could run a voice command.
     */
    private static final long DELAY_TIME_FOR_NOT_SUPPORT = 3000;
}
