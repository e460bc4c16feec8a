/*
 * Acts as the process-wide entry point of the TV-side service: one lazily created instance
 * registers itself as connection and server listener on ServerManager and builds a SceneDispatcher
 * over four scene modules. Incoming connections are tracked in ServerConnectionManager; a message
 * is either stored as the connection's app info or handed to the dispatcher. Server start and stop
 * callbacks register or unregister a ServiceNode, carrying the port and the mDNS address, through
 * ServiceRegisterManager, then forward the event to an optional outside listener. The start and
 * stop methods choose between re-registering or starting a server and between unregistering or
 * stopping it.
 */
package com.youku.multiscreensdk.tvserver.api;

import android.content.Context;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.mdns.MdnsManager;
import com.youku.multiscreensdk.common.mdns.MdnsService;
import com.youku.multiscreensdk.common.sceneprotocol.MultiScreenSceneBase;
import com.youku.multiscreensdk.common.sceneprotocol.SceneType;
import com.youku.multiscreensdk.common.service.ConnectionListener;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.PhoneUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.ConnectionState;
import com.youku.multiscreensdk.tvserver.devicemanager.ConnectionStateListener;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConnectionManager;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerManager;
import com.youku.multiscreensdk.tvserver.devicemanager.ServiceRegisterManager;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.Connection;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.BaseServiceServer;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.ServerStateListener;
import com.youku.multiscreensdk.tvserver.engine.SceneDispatcher;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.message.MessageSceneModule;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.player.PlayerSceneModule;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.remotecontroller.RemoteControllerSceneModule;
import com.youku.multiscreensdk.tvserver.engine.scenemodule.voicecontrol.VoiceControlSceneModule;

import java.util.ArrayList;
import java.util.List;

public class YoukuMultiScreenService implements ConnectionListener<Connection>, ServerStateListener {

    private final static String TAG = YoukuMultiScreenService.class.getSimpleName();
    /**
     * volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see the reference before the constructor's writes are visible.
     */
    private volatile static YoukuMultiScreenService singleInstance = null;
    private ConnectionStateListener connectionListener;
    private ServerManager serverManager;
    private ServiceRegisterManager serviceRegisterManager;
    private ServerConnectionManager connectionManager;
    private ServerStateListener serverChangeListener;
    private SceneDispatcher engine = null;
    /**
     * Filled once by initScenes in the constructor and handed to the dispatcher.
     */
    private List<MultiScreenSceneBase<String>> scenes = new ArrayList<MultiScreenSceneBase<String>>();

    /**
     * Listeners are set and scenes are filled before the dispatcher is created and given the list.
     */
    private YoukuMultiScreenService() {
        LogManager.d(TAG, "YoukuMultiScreenService init ");
        serviceRegisterManager = ServiceRegisterManager.getInstance();
        serverManager = ServerManager.getInstance();
        connectionManager = ServerConnectionManager.getInstance();
        serverManager.setConnectionListener(this);
        serverManager.setServerListener(this);
        initScenes();
        engine = new SceneDispatcher();
        engine.setScenes(scenes);
    }

    /**
     * Returns null for a null or empty message and for any parse failure; the exception is only
     * printed, so callers must allow a null result.
     */
    private AppInfo getAppInfo(String appMsg) {
        AppInfo result = null;
        if (!TextUtils.isEmpty(appMsg)) {
            try {
                result = JsonUtils.parse(appMsg, AppInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static YoukuMultiScreenService getInstance() {
        if (singleInstance == null) {
            synchronized (YoukuMultiScreenService.class) {
                if (singleInstance == null) {
                    singleInstance = new YoukuMultiScreenService();
                }
            }
        }
        LogManager.d(TAG, "YoukuMultiScreenService getInstance : " + singleInstance);
        return singleInstance;
    }

    /**
     * The first three modules share one ServiceNode of type YOUKUPLAY with an empty second
     * argument; the voice module is the shared instance from its own getInstance. They are added
     * in a fixed order.
     */
    private void initScenes() {
        ServiceNode serviceNode = new ServiceNode(ServiceType.YOUKUPLAY, "");
        RemoteControllerSceneModule remoteControllerScene = new RemoteControllerSceneModule(serviceNode);
        scenes.add(remoteControllerScene);
        PlayerSceneModule playerSceneModule = new PlayerSceneModule(serviceNode, null);
        scenes.add(playerSceneModule);
        MessageSceneModule messageSceneModule = new MessageSceneModule(serviceNode);
        scenes.add(messageSceneModule);
        VoiceControlSceneModule voiceControlSceneModule = VoiceControlSceneModule.getInstance();
        scenes.add(voiceControlSceneModule);
    }

    private boolean isUpdateAppInfo(ServiceType srvType, String message) {
        return ServiceType.YOUKUPLAY.equals(srvType)
                && !TextUtils.isEmpty(message)
                && !message.startsWith("youkuMultiscreen://");
    }

    /**
     * 更加场景类型获取对应的场景模块
     */
    public MultiScreenSceneBase<String> getSceneByType(SceneType sceneType) {
        LogManager.d(TAG, "getSceneByType");
        MultiScreenSceneBase<String> sceneModule = engine.findSceneByType(sceneType);
        return sceneModule;
    }

    /**
     * 实例化YoukuMultiScreenService相关上下文
     */
    public void init(Context context) {
        MultiScreenSDKContext.initGlobalContext(context);
    }

    /**
     * Adds the device model from PhoneUtils to the values the caller supplies.
     */
    public void initThirdPartyAppInfo(String thirdAppPid, String thirdAppGuid, String thirdAppProduct, String thirdAppVersion, String ext) {
        LogManager.d(TAG, "initThirdPartyAppInfo thirdAppPid : " + thirdAppPid + " , thirdAppGuid : " + thirdAppGuid + ", thirdAppProduct : " + thirdAppProduct + " , version : " + thirdAppVersion);
        MultiScreenSDKContext.initThirdPartyAppInfo(thirdAppPid, thirdAppGuid, thirdAppProduct, thirdAppVersion, PhoneUtils.getModel(), ext);
    }

    @Override
    public void onClose(Connection conn) {
        LogManager.d(TAG, "onClose " + conn);
        // 将连接中的控制器管理器释放掉
        connectionManager.removeOpenConnection(conn);
        if (connectionListener != null) {
            connectionListener.onChange(conn, ConnectionState.CLOSE);
        }
    }

    @Override
    public void onError(Connection conn, Exception e) {
        LogManager.d(TAG, "onError " + conn + " , ex : " + e);
        // 将连接中的控制器管理器释放掉
        connectionManager.removeOpenConnection(conn);
    }

    @Override
    public void onMessage(Connection conn, String message) {
        LogManager.d(TAG, "onMessage " + conn + " , message : " + message);
        ServiceType srvType = conn.getServiceType();
        if (isUpdateAppInfo(srvType, message)) {
            // App info is parsed only while none is stored; if parsing returns null, the next such
            // message tries again. UPDATE is still reported on every such message.
            if (conn.getAppInfo() == null) {
                AppInfo appInfo = getAppInfo(message);
                conn.setAppInfo(appInfo);
            }
            LogManager.d(TAG, "onMessage on opened connId : " + conn.getConnectionId());
            if (this.connectionListener != null) {
                this.connectionListener.onChange(conn, ConnectionState.UPDATE);
            }
        } else {
            // The dispatcher's response is only logged here and is not written back to the
            // connection.
            String response = engine.handleCommand(message, srvType);
            LogManager.d(TAG, "onMessage response : " + response + " , srvType : " + srvType);
        }
    }

    @Override
    public void onOpen(Connection conn) {
        LogManager.d(TAG, "onOpen conn : " + conn);
        // A null connection is not stored, yet the listener below is still called, with null and
        // OPEN.
        if (conn != null) {
            LogManager.d(TAG, "onOpen connId : " + conn.getConnectionId());
            connectionManager.addOpenConnection(conn);
        }
        if (connectionListener != null) {
            connectionListener.onChange(conn, ConnectionState.OPEN);
        }
    }

    @Override
    public void onStart(BaseServiceServer service, boolean success) {
        LogManager.d(TAG, "onStart , serviceServer : " + service + " , result : " + success);
        // Acts only when the server reports itself started; the success flag is not checked, so a
        // failed start is neither registered nor forwarded.
        if (service != null && service.isStarted()) {
            LogManager.d(TAG, "onStart , have startd, register service ");
            serverManager.addStartServer(service);
            ServiceType serviceType = service.getServiceType();
            ServiceNode serviceNode = new ServiceNode(serviceType);
            serviceNode.setPort(service.getPort());
            // The address is read from MdnsManager at callback time, so registration uses the
            // current IP.
            serviceNode.setIpAddress(MdnsManager.getInstance().getIpAddress());
            // 注册服务
            serviceRegisterManager.registerService(serviceNode);
            if (serverChangeListener != null) {
                serverChangeListener.onStart(service, success);
            }
        }
    }

    @Override
    public void onStop(BaseServiceServer service, boolean success) {
        LogManager.d(TAG, "onStop , serviceServer : " + service + " , result : " + success);
        if (service != null) {
            serverManager.removeStartServer(service);
            ServiceType serviceType = service.getServiceType();
            LogManager.d(TAG, "onStart , have stoped, unRegister service service Type : " + serviceType);
            // 注销服务
            serviceRegisterManager.unregisterService(serviceType);
            if (serverChangeListener != null) {
                serverChangeListener.onStop(service, success);
            }
        }
    }

    /**
     * 服务器改变时的监听
     */
    public void setServerChangeListener(ServerStateListener listener) {
        // Holds a single listener; a new call replaces the previous one and null stops forwarding.
        this.serverChangeListener = listener;
    }

    public void setServerConnectionChangeListener(ConnectionStateListener listener) {
        this.connectionListener = listener;
    }

    /**
     * 启动所有的服务
     */
    public void startAllServices() {
        LogManager.d(TAG, "publishAllServices");
        ServiceType[] serviceTypes = ServiceType.values();
        for (ServiceType serviceType : serviceTypes) {
            startServiceByType(serviceType);
        }
    }

    /**
     * 启动指定服务
     */
    public void startServiceByType(ServiceType serviceType) {
        LogManager.d(TAG, "publishServiceByType " + serviceType);

        BaseServiceServer server = serverManager.getServer(serviceType);
        // 如果服务器已经启动
        if (server != null && server.isStarted()) {
            ServiceNode serviceNode = new ServiceNode(server.getServiceType());
            serviceNode.setPort(server.getPort());
            serviceNode.setIpAddress(MdnsManager.getInstance().getIpAddress());
            // 注册服务
            serviceRegisterManager.registerService(serviceNode);
        } else {
            // 启动服务
            serverManager.startServerByType(serviceType);
        }
    }

    /**
     * 停止所有服务
     */
    public void stopAllServices() {
        LogManager.d(TAG, "unPublishAllServices ");
        ServiceType[] serviceTypes = ServiceType.values();
        for (ServiceType serviceType : serviceTypes) {
            stopServiceByType(serviceType);
        }
    }

    /**
     * Closes the mDNS service if one exists; servers and registrations are left as they are.
     */
    public void stopMDSService() {
        MdnsService mdnsService = MdnsManager.getInstance().getMdnsService();
        if (mdnsService != null) {
            mdnsService.close();
        }
    }

    /**
     * 停止指定服务
     */
    public void stopServiceByType(ServiceType serviceType) {
        LogManager.d(TAG, "unPublishServiceByType " + serviceType);
        BaseServiceServer server = serverManager.getServer(serviceType);
        if (server != null && !server.isStarted()) {
            // 注销服务
            serviceRegisterManager.unregisterService(serviceType);
        } else {
            // 停止服务
            serverManager.stopServerByType(serviceType);
        }
    }
}
