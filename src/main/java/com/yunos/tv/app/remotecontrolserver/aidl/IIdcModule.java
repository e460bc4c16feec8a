/*
 * Binder plumbing for a module handle. A module gets a name and version code, a client listener
 * and a publish call, and can send packets to one client id or to all. Stub, Proxy and asInterface
 * follow the same scheme as the other interfaces here, and the codes run from
 * FIRST_CALL_TRANSACTION in declaration order. The listener and packets cross processes as
 * binders, not as flattened data: the receiving side wraps each one through its own
 * Stub.asInterface, so calls made on them go back to the process that created them. Nothing here
 * enforces an order between setModuleInfo, setClientListener and publish.
 */
package com.yunos.tv.app.remotecontrolserver.aidl;

import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

/**
 * One module published on the YunOS inter-device communicator: its name and version, its
 * client listener, and sending packets to one client or all.
 */
public interface IIdcModule extends android.os.IInterface {

    /** Local-side implementation of IIdcModule. */
    public static abstract class Stub extends android.os.Binder implements IIdcModule {
        /**
         * Written first by every Proxy call and checked by enforceInterface in onTransact.
         */
        private static final java.lang.String DESCRIPTOR = "com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule";

        public Stub() {
            // Makes queryLocalInterface return this object for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into IIdcModule, making a proxy when it lives in another process. */
        public static IIdcModule asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a binder from another process misses here and gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIdcModule) {
                return (IIdcModule) iin;
            }
            return new IIdcModule.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setModuleInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // String first and then int, the same order that Proxy.setModuleInfo writes
                    // them.
                    java.lang.String _arg_name = data.readString();
                    int _arg_verCode = data.readInt();
                    this.setModuleInfo(_arg_name, _arg_verCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setClientListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A listener from the same process comes back as the object itself, one from
                    // elsewhere as an IIdcClientListener Proxy, and a null binder as null.
                    IIdcClientListener _arg_listener = com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener.Stub.asInterface(data.readStrongBinder());
                    this.setClientListener(_arg_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publish: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token; the reply carries only the exception status.
                    this.publish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendVConnData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The packet binder is read before cid because sendVConnData writes it first.
                    // Swapping the order on only one side would misread both values.
                    IIdcVConnPacket _arg_packet = com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket.Stub.asInterface(data.readStrongBinder());
                    int _arg_cid = data.readInt();
                    this.sendVConnData(_arg_packet, _arg_cid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_broadcastVConnData: {
                    data.enforceInterface(DESCRIPTOR);
                    // As in sendVConnData, but with no client id, since the packet goes to every
                    // client.
                    IIdcVConnPacket _arg_packet = com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket.Stub.asInterface(data.readStrongBinder());
                    this.broadcastVConnData(_arg_packet);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each call blocks in transact until the module's process returns, then rethrows any
         * exception the remote side reported.
         */
        private static class Proxy implements IIdcModule {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setModuleInfo(String name, int verCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(verCode);
                    mRemote.transact(Stub.TRANSACTION_setModuleInfo, _data, _reply, 0);
                    // Converts a remote failure written into the reply back into an exception
                    // here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setClientListener(IIdcClientListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the receiving Stub turns
                    // back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setClientListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void publish() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_publish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendVConnData(IIdcVConnPacket packet, int cid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the packet's binder is written. Its contents stay in the process that
                    // owns the packet.
                    _data.writeStrongBinder(packet != null ? packet.asBinder() : null);
                    _data.writeInt(cid);
                    mRemote.transact(Stub.TRANSACTION_sendVConnData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void broadcastVConnData(IIdcVConnPacket packet) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(packet != null ? packet.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_broadcastVConnData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The Parcels are recycled in finally, so a failing transact does not leak
                    // them.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Positional codes shared with every process compiled against this interface; reordering
         * the methods changes them.
         */
        static final int TRANSACTION_setModuleInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setClientListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_publish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendVConnData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_broadcastVConnData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /**
     * The version code travels as a plain int alongside the name.
     */
    public void setModuleInfo(String name, int verCode) throws android.os.RemoteException;

    public void setClientListener(IIdcClientListener listener) throws android.os.RemoteException;

    public void publish() throws android.os.RemoteException;

    /**
     * The packet binder goes first and the client id second.
     */
    public void sendVConnData(IIdcVConnPacket packet, int cid) throws android.os.RemoteException;

    public void broadcastVConnData(IIdcVConnPacket packet) throws android.os.RemoteException;
}
