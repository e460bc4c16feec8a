/*
 * Binder plumbing for a callback interface. It has three calls keyed by a client id cid, and the
 * last one also carries a byte array. Stub.asInterface hands a caller the Stub itself when the
 * binder lives in the same process, and otherwise a Proxy that flattens each call into a Parcel
 * and transacts it. On the receiving side, Stub.onTransact matches the code, checks the interface
 * token, reads the arguments in the order the Proxy wrote them and calls the implementation's
 * method. Both processes must agree on DESCRIPTOR, the codes and the argument order.
 */
package com.yunos.tv.app.remotecontrolserver.aidl;

/**
 * Told by the YunOS inter-device communicator (IDC) when a phone client enters, leaves or
 * sends data to a published module.
 */
public interface IIdcClientListener extends android.os.IInterface {

    /** Local-side implementation of IIdcClientListener. */
    public static abstract class Stub extends android.os.Binder implements IIdcClientListener {
        /**
         * The interface token: the Proxy writes it first in every call, and enforceInterface
         * rejects a Parcel that does not start with it.
         */
        private static final java.lang.String DESCRIPTOR = "com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so callers
            // in the same process skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into IIdcClientListener, making a proxy when it lives in another process. */
        public static IIdcClientListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process returns no local interface here, so the code falls
            // through to wrapping it in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIdcClientListener) {
                return (IIdcClientListener) iin;
            }
            return new IIdcClientListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without calling into the
                // implementation.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onClientEnter: {
                    // Throws SecurityException if the caller's token does not match DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_cid = data.readInt();
                    this.onClientEnter(_arg_cid);
                    // Written only after the implementation returns. An exception thrown by it is
                    // instead reported back to the caller by the Binder framework.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClientLeave: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_cid = data.readInt();
                    this.onClientLeave(_arg_cid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClientData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_cid = data.readInt();
                    // Reads what writeByteArray wrote. A null array sent by the Proxy arrives as
                    // null.
                    byte[] _arg_buf = data.createByteArray();
                    this.onClientData(_arg_cid, _arg_buf);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which answers the framework's own
            // transactions and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Forwards each call to a binder in another process. Flags 0 make every transact block
         * until the remote side has returned.
         */
        private static class Proxy implements IIdcClientListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onClientEnter(int cid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cid);
                    mRemote.transact(Stub.TRANSACTION_onClientEnter, _data, _reply, 0);
                    // Rethrows on the caller's side an exception that the remote side wrote into
                    // the reply.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onClientLeave(int cid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cid);
                    mRemote.transact(Stub.TRANSACTION_onClientLeave, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onClientData(int cid, byte[] buf) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cid);
                    _data.writeByteArray(buf);
                    mRemote.transact(Stub.TRANSACTION_onClientData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION. Inserting or reordering a
         * method shifts the later codes and breaks callers built with the old numbering.
         */
        static final int TRANSACTION_onClientEnter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onClientLeave = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onClientData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * Called with the client id when a client appears.
     */
    public void onClientEnter(int cid) throws android.os.RemoteException;

    public void onClientLeave(int cid) throws android.os.RemoteException;

    /**
     * buf may be null when the sender passed null.
     */
    public void onClientData(int cid, byte[] buf) throws android.os.RemoteException;
}
