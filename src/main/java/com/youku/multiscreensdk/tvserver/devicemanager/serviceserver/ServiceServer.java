/*
 * Runs a network service's lifecycle. startServer probes upward for a free port, stores it, then
 * calls the subclass's start(); stopServer calls stop(). Subclasses report the outcome through
 * onStart and onStop, which alone change the started or stopped status and pass the result to the
 * ServerListener. Connection events reported through onOpen, onMessage, onError and onClose reach
 * the ConnectionListener when one is set. Repeated start or stop calls skip the subclass and
 * report success again.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

import com.youku.multiscreensdk.common.mdns.MdnsManager;
import com.youku.multiscreensdk.common.service.ConnectionListener;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.ServerConnection;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 服务提供者
 */
public abstract class ServiceServer {

    /**
     * 服务提供者启动成功
     */
    public static final int STATUS_SERVER_STARTED = 1;

    /**
     * 服务提供者停止成功
     */
    public static final int STATUS_SERVER_STOPED = 2;

    /**
     * Begins at -1, so the first probe starts at -1. The negative port raises
     * IllegalArgumentException, which getFreePort catches before it tries 0.
     */
    protected int port = -1;
    private static final int MAX_PORT = 65000;

    private ServiceType serviceType = ServiceType.YOUKUPLAY;

    protected String TAG = ServiceServer.class.getSimpleName();

    public ServiceServer(ServiceType serviceType) {
        this.serviceType = serviceType;
        // Replaces the base class name, so log lines carry the concrete subclass name.
        TAG = getClass().getSimpleName();
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    // 启动服务
    protected abstract void start();

    // 停止服务
    protected abstract void stop();

    /**
     * -1 means neither started nor stopped, so stopServer on a fresh server still calls stop().
     */
    protected int mStatus = -1;

    public boolean isStared() {
        return mStatus == STATUS_SERVER_STARTED;
    }

    public boolean isStoped() {
        return mStatus == STATUS_SERVER_STOPED;
    }

    private ServerListener serviceServerListener = null;

    private ConnectionListener<ServerConnection> connectionListener = null;

    public void onMessage(ServerConnection connection, String message) {
        if (connectionListener != null) {
            this.connectionListener.onMessage(connection, message);
        }
    }

    public void onOpen(ServerConnection connection) {
        if (connectionListener != null) {
            this.connectionListener.onOpen(connection);
        }
    }

    public void onError(ServerConnection connection, Exception ex) {
        if (connectionListener != null) {
            this.connectionListener.onError(connection, ex);
        }
    }

    public void onClose(ServerConnection connection) {
        if (connectionListener != null) {
            this.connectionListener.onClose(connection);
        }
    }

    public void setServiceConnectionListener(ConnectionListener<ServerConnection> connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * 设置服务启动和停止的观察事件
     *
     * @param serviceServerListener
     */
    public void setServiceServerListener(ServerListener serviceServerListener) {
        this.serviceServerListener = serviceServerListener;
    }

    public void onStart(boolean isSuccess, int port) {
        // A failed start leaves the status unchanged, while the listener still hears of the
        // failure.
        if (isSuccess) {
            mStatus = STATUS_SERVER_STARTED;
        }
        if (serviceServerListener != null) {
            this.port = port;
            serviceServerListener.onStart(this, isSuccess);
        }
    }

    public void onStop(boolean isSuccess) {
        if (isSuccess) {
            mStatus = STATUS_SERVER_STOPED;
        }
        if (serviceServerListener != null) {
            serviceServerListener.onStop(this, isSuccess);
        }
    }

    protected int getFreePort(int startPort) {
        // Tries ports from startPort up to 64999, opening and closing a ServerSocket on each. It
        // returns the first port that binds, or -1 when none does. Example: starting at 8080 with
        // 8080 taken, the IOException is logged and 8081 is tried next.
        while (startPort < MAX_PORT) {
            try {
                new ServerSocket(startPort).close();
                return startPort;
            } catch (IOException ex) {
                LogManager.e(TAG, "getFreePort : ex : " + ex.getMessage());
            } catch (IllegalArgumentException ex) {
                LogManager.e(TAG, "getFreePort : ex : " + ex.getMessage());
            }
            startPort++;
        }
        return -1;
    }

    public void startServer() {
        LogManager.d(TAG, "startServer");
        if (!isStared()) {

            int getFreePort = getFreePort(port);
            LogManager.d(TAG, "startServer getFreePort : " + getFreePort);
            if (getFreePort == -1) {
                onStart(false, -1);
                LogManager.e(TAG, "start error : port is used ");
                return;
            }
            this.port = getFreePort;

            // The status stays unstarted until the subclass calls onStart(true, port).
            start();

        } else {
            LogManager.d(TAG, "startServer, have start");
            // Already running: no new port is chosen and start() is not called; the listener is
            // told of success with the current port.
            onStart(true, port);
        }
    }

    public void stopServer() {
        LogManager.d(TAG, "stopServer");
        if (!isStoped()) {
            stop();
        } else {
            LogManager.d(TAG, "startServer, have stop");
            // Already stopped: stop() is skipped and success is reported again.
            onStop(true);
        }
    }

    public int getStartPort() {
        return this.port;
    }

    /**
     * Taken from the shared MdnsManager instance, not from the bound socket.
     */
    public String getIp() {
        return MdnsManager.getInstance().getIpAddress();
    }
}
