package com.yunos.tv.app.remotecontrolserver;

import android.os.RemoteException;

import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcService;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the YunOS inter-device communicator system service (bound with
 * "com.yunos.tv.intent.InterDeviceCommunicatorService.ACTION_BIND"): it makes modules, keeps the
 * published ones, and a phone client (cid) entering and sending a string packet
 * {"type":1,"content":...} reaches their client listeners.
 */
public class IdcServiceStandIn extends IIdcService.Stub {

    public static final String ACTION_BIND = "com.yunos.tv.intent.InterDeviceCommunicatorService.ACTION_BIND";

    private final List<Module> published = new ArrayList<Module>();

    @Override
    public IIdcModule createModule() {
        return new Module();
    }

    /** A phone client enters and sends a string (as the phone's IDC library packs it). */
    public void clientSendsString(int cid, String content) throws RemoteException {
        String packet = "{\"type\":1,\"content\":" + org.json.JSONObject.quote(content) + "}";
        for (Module module : new ArrayList<Module>(published)) {
            module.listener.onClientEnter(cid);
            module.listener.onClientData(cid, packet.getBytes());
        }
    }

    /** Names of the published modules. */
    public List<String> publishedModules() {
        List<String> names = new ArrayList<String>();
        for (Module module : published) {
            names.add(module.name + ":" + module.verCode);
        }
        return names;
    }

    private class Module extends IIdcModule.Stub {
        String name;
        int verCode;
        IIdcClientListener listener;

        @Override
        public void setModuleInfo(String name, int verCode) {
            this.name = name;
            this.verCode = verCode;
        }

        @Override
        public void setClientListener(IIdcClientListener listener) {
            this.listener = listener;
        }

        @Override
        public void publish() {
            if (listener != null && !published.contains(this)) {
                published.add(this);
            }
        }

        @Override
        public void sendVConnData(IIdcVConnPacket packet, int cid) {
        }

        @Override
        public void broadcastVConnData(IIdcVConnPacket packet) {
        }
    }
}
