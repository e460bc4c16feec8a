/*
 * Wraps a client listener so that enter, leave and data events arriving on Binder threads are
 * replayed, in arrival order, on the thread that owns the Handler's Looper. Each event becomes a
 * Message: what holds the client id, arg1 holds the event kind's ordinal and obj holds the data
 * bytes. handleMessage turns the message back into a call on the wrapped listener. Because what
 * holds the client id, every pending message for one client can be removed at once when that
 * client leaves.
 */
package com.yunos.tv.idc.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;

public class IdcDelegateClientListener extends IIdcClientListener.Stub {
    private static final String TAG = "IdcDelegate";
    private IIdcClientListener mUserListener;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread constructing this
     * object, so create must run on a thread that has a Looper; that thread then receives every
     * event.
     */
    private ThreadSwitchHandler mThreadSwitchHandler =  new ThreadSwitchHandler(this);
    
    public static IdcDelegateClientListener create(IIdcClientListener userListener) {
        // A null listener is rejected here because handleMessage calls the listener without
        // checking it.
        if (null == userListener) {
            throw new RuntimeException("null user listener");
        }
        IdcDelegateClientListener obj = new IdcDelegateClientListener();
        obj.mUserListener = userListener;
        return obj;
    }
    
    private IdcDelegateClientListener() {
        Log.i(TAG, "IdcDelegateClientListener created");
    }
    
    private static enum MsgType {
        client_enter,
        client_leave,
        client_data,
    };
   
    @Override
    public void onClientEnter(int cid) throws RemoteException {
        Message msg = mThreadSwitchHandler.obtainMessage(cid);
        msg.arg1 = MsgType.client_enter.ordinal();
        mThreadSwitchHandler.sendMessage(msg);
    }

    @Override
    public void onClientLeave(int cid) throws RemoteException {
        // drop pending messages of the leaving client
        mThreadSwitchHandler.removeMessages(cid);

        Message msg = mThreadSwitchHandler.obtainMessage(cid);
        msg.arg1 = MsgType.client_leave.ordinal();
        mThreadSwitchHandler.sendMessage(msg);        
    }

    @Override
    public void onClientData(int cid, byte[] buf) throws RemoteException {
        Message msg = mThreadSwitchHandler.obtainMessage(cid);
        msg.arg1 = MsgType.client_data.ordinal();
        msg.obj = buf;
        mThreadSwitchHandler.sendMessage(msg);         
    } 
      
    private static class ThreadSwitchHandler extends Handler {
        private IdcDelegateClientListener mThis;
        
        public ThreadSwitchHandler(IdcDelegateClientListener me) {
            mThis = me;
        }
        
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int cid = msg.what;
            // Converts arg1 back into the event kind; this works because every sender stores a
            // MsgType ordinal in arg1.
            MsgType emMsgType = MsgType.values()[msg.arg1];
            try {
                Log.i(TAG, "start process " + emMsgType);
                if (MsgType.client_enter == emMsgType) {
                    mThis.mUserListener.onClientEnter(cid);
                } else if (MsgType.client_leave == emMsgType) {
                    mThis.mUserListener.onClientLeave(cid);
                } else if (MsgType.client_data == emMsgType) {
                    // The array delivered is the same one passed to onClientData, not a copy.
                    mThis.mUserListener.onClientData(cid, (byte[])msg.obj);
                } else {
                      Log.e(TAG, "invalid msg type");
                }
                Log.i(TAG, "finish process " + emMsgType);                
            } catch (RemoteException ex) {
                Log.e(TAG, "cid: "+ msg.what + ", msg: " + emMsgType + ", exception: " + ex.toString());
            }
        }
    };
}
