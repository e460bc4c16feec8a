/*
 * Connects an app module to a remote inter-device service over Binder, then relays client events
 * in and outgoing packets out. initIdcService binds the service. When onServiceConnected fires,
 * handleServiceAvailable asks the service for a module, registers this module's name and version,
 * installs a listener wrapped in IdcDelegateClientListener and publishes. Incoming enter, leave
 * and data events pass through that delegate into the handle methods, which forward them to the
 * weakly held ClientCallback. Sending needs the module to exist, so the send methods only log and
 * return before a connection arrives, after a disconnect and after deinit.
 */
package com.yunos.tv.idc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcService;

import java.lang.ref.WeakReference;

public class IDCService {
    public final String TAG = "IDCService";
    public interface ClientCallback {
        void onClientCreate(int cid);
        void onClientDestroy(int cid);
        void onClientData(int cid, byte[] buf);
    }
    
    private Context mContext;
    private IIdcService mIdcService;
    private IIdcModule mIdcModule;
    private String mModuleName;
    private int mVercode;
    /**
     * Held weakly: if the caller keeps no strong reference to its callback, the callback may be
     * collected and later events are dropped without error.
     */
    private WeakReference<ClientCallback> mCallback = null;
    /**
     * Set by initIdcService and cleared by a disconnect or by deinit; it stops a second bind while
     * set.
     */
    private boolean isInit = false;
    
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "service connected, component name: " + name);
            // A second connection with no disconnect in between first clears the old service and
            // module state through the same path as a real disconnect.
            if (null != mIdcService) {
                Log.w(TAG, "duploicated connected service");
                onServiceDisconnected(name);
            }
            handleServiceAvailable(IIdcService.Stub.asInterface(service));
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "call onServiceDisconnected:" + name);
            // Clearing the module turns the send methods into no-ops until a new connection
            // rebuilds it, and resetting isInit lets initIdcService bind again.
            mIdcModule = null;
            mIdcService = null;
            isInit = false;
        }
    };
    
    /**
     * The remote module reaches this listener only through the delegate created in
     * handleServiceAvailable, so these calls run on that delegate's Handler thread and not on a
     * Binder thread.
     */
    private IIdcClientListener mIdcClientListener = new IIdcClientListener.Stub() {
        @Override
        public void onClientEnter(int cid) throws RemoteException {
            IDCService.this.handleClientEnter(cid);
        }
        
        @Override
        public void onClientLeave(int cid) throws RemoteException {
            IDCService.this.handleClientLeave(cid);
        }
        
        @Override
        public void onClientData(int cid, byte[] buf) throws RemoteException {
            IDCService.this.handleClientData(cid, buf);
        }
    };
    
    public IDCService(Context context){
        mContext = context;
    }
    
    public boolean initIdcService(ClientCallback cb, String moduleName, int verCode) {
        boolean bRet = false;
        // Both arguments are required; verCode is not checked.
        if (null == cb || null == moduleName) {
            Log.e(TAG, "initIdcService invalid param");
            return false;
        }
        if (isInit) {
            Log.w(TAG, "idc services has inited");
            return true;
        }
        try {
            Intent serviceIntent = new Intent(
                    "com.yunos.tv.intent.InterDeviceCommunicatorService.ACTION_BIND");
            // Service intents must be explicit from API 21: bind the service that answers the action.
            ResolveInfo info = mContext.getPackageManager().resolveService(serviceIntent, 0);
            if (info != null) {
                serviceIntent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            bRet = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException: " + e.toString());
        }
        // isInit, name, version and callback are stored even when bindService returned false or
        // threw, so a repeated call returns true without rebinding until deinit or a disconnect
        // resets isInit.
        isInit = true;
        // handleServiceAvailable reads these values once the connection callback arrives, so they
        // must be stored by then.
        mModuleName = moduleName;
        mVercode = verCode;
        mCallback = new WeakReference<ClientCallback>(cb);
        Log.i(TAG, "initIdcService:" + bRet);
        return bRet;
    }
    
    public void deinitIdcService() {
        Log.i(TAG, "call deinitIdcService");
        mIdcModule = null;
        mIdcService = null;
        // unbindService does not deliver onServiceDisconnected, so the fields and isInit are reset
        // here directly.
        mContext.unbindService(mServiceConn);
        isInit = false;
    }
    
    public void sendStringPacket(int cid, String strPacket) {
        IDCStringPacket packet = new IDCStringPacket(strPacket);
        Log.i(TAG, "cid=" + cid + " info" + strPacket);
        if (null == mIdcModule) {
            Log.w(TAG, "sendStringPacket idc module not available");
            return;
        }
        try {
            // cid 0 means broadcast to all clients
            if (cid == 0) {
                mIdcModule.broadcastVConnData(packet);
            } else {
                mIdcModule.sendVConnData(packet, cid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendUserPacket(int cid, IDCUserPacket packet) {
        if (null == mIdcModule) {
            Log.w(TAG, "sendUserPacket idc module not available");
            return;
        }
        try {
            // Same rule as sendStringPacket: cid 0 broadcasts to all clients, and any other value
            // targets one client.
            if (cid == 0) {
                mIdcModule.broadcastVConnData(packet);
            } else {
                mIdcModule.sendVConnData(packet, cid);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    private void handleServiceAvailable(IIdcService idcService) {
        Log.i(TAG, "handleServiceAvailable");
        if ((null == idcService) || (null != mIdcService)) {
            Log.e(TAG, "handleServiceAvailable ivnalid status");
        }
        
        mIdcService = idcService;
        try {
            // The module gets its name, version and listener before publish, so it is fully
            // configured at the moment it is published.
            mIdcModule = mIdcService.createModule();
            mIdcModule.setModuleInfo(mModuleName, mVercode);
            // The listener goes through the delegate so that client events are reposted to the
            // Handler of the thread running this method. That is the main thread, since
            // onServiceConnected runs there.
            mIdcModule.setClientListener(IdcDelegateClientListener.create(mIdcClientListener));
            mIdcModule.publish();
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
    }
    
    private void handleClientEnter(int cid) {
        Log.i(TAG, "handleClientEnter");
        // Each handler checks both the reference and its target, because the reference is null
        // before init and its target may already be collected.
        if (null != mCallback) {
            ClientCallback cb = mCallback.get();
            if (null != cb) {
                cb.onClientCreate(cid);
            }
        }
    }
    
    private void handleClientLeave(int cid) {
        Log.i(TAG, "handleClientLeave");
        if (null != mCallback) {
            ClientCallback cb = mCallback.get();
            if (null != cb) {
                cb.onClientDestroy(cid);
            }
        }
    }
    
    private void handleClientData(int cid, byte[] buf) {
        if (null != mCallback) {
            ClientCallback cb = mCallback.get();
            if (null != cb) {
                cb.onClientData(cid, buf);
            }
        }
    }
      
}
