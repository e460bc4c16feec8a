/*
 * Binder contract for a packet object that the central service can call across processes. Stub is
 * the receiving side: a subclass implements the four methods, and onTransact turns each incoming
 * transaction code into the matching call and writes the result into the reply. Proxy is the
 * calling side: each method writes the interface token and its arguments into a Parcel, makes one
 * synchronous transact, rethrows any remote exception and reads the result. The two sides agree
 * only through DESCRIPTOR and the transaction code numbers, so both must stay identical wherever
 * this interface is compiled.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/****************************************************
 * @Description: 包处理类，继承并实现此接口可与中心服务进行通信
 *               例如array类型，原始字节流，stream流等，需要继承并实现处理逻辑
 *****************************************************/
public interface IIdcVConnPacket extends android.os.IInterface {

    /**
     * 本地实现类
     * @hide
     */
    public static abstract class Stub extends android.os.Binder implements IIdcVConnPacket{

        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so a mismatch fails the call with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when the caller and the packet live in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIdcVConnPacket interface, generating a
         * proxy if needed.
         */
        public static IIdcVConnPacket asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the object itself is returned and calls are direct; otherwise a
            // Proxy sends each call as a transaction.
            if (((iin != null) && (iin instanceof IIdcVConnPacket))) {
                return ((IIdcVConnPacket) iin);
            }
            return new IIdcVConnPacket.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws RemoteException {

            switch (code) {
                // Answers the framework's descriptor query without checking a token, since that
                // query carries none.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_pre_encode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pre_encode();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_length: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.length();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_encode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming array sets the buffer size. The implementation fills it and the
                    // same array is written back, so encode's output travels in the reply, not in
                    // the caller's memory.
                    byte[] _buf = data.createByteArray();
                    this.encode(_buf);
                    reply.writeNoException();
                    reply.writeByteArray(_buf);
                    return true;
                }
                case TRANSACTION_decode: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _buf = data.createByteArray();
                    boolean _result = this.decode(_buf);
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false; the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall through to Binder, which handles its own system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIdcVConnPacket {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void pre_encode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pre_encode, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote in place of
                    // writeNoException.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int length() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_length, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void encode(byte[] buf) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The caller's array is sent so the remote side knows how many bytes to fill;
                    // for a length() of 25 the caller passes a 25-byte array.
                    _data.writeByteArray(buf);
                    mRemote.transact(Stub.TRANSACTION_encode, _data, _reply, 0);
                    _reply.readException();
                    // Copies the reply back into the caller's array; readByteArray requires the
                    // returned length to equal buf's length, or it throws.
                    _reply.readByteArray(buf);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean decode(byte[] buf) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(buf);
                    mRemote.transact(Stub.TRANSACTION_decode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION so they stay clear of system codes such as
         * INTERFACE_TRANSACTION, and the offsets 0 to 3 must match on both sides.
         */
        static final int TRANSACTION_pre_encode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_length = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_encode = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_decode = (IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    /**
     * boolean decode(byte[] buf) 将缓存区域buf中的数据反序列成为需要的对象
     * 
     * @throws RemoteException
     */
    public boolean decode(byte[] buf) throws android.os.RemoteException;

    /**
     * void encode(byte[] buf) 按照定义的格式将对象序列化成二进制
     * 
     * @throws RemoteException
     */
    public void encode(byte[] buf) throws android.os.RemoteException;

    /**
     * int length() 需要发送的数据的长度，注意与原始数据的大小是有区别的
     * 
     * @throws RemoteException
     */
    public int length() throws android.os.RemoteException;

    /**
     * void pre_encode() 预处理，当使用若干个字段序列化某一个对象时，这个字段的定义是在实现中定义的，在pre_encode中做
     * 
     * @throws RemoteException
     */
    public void pre_encode() throws android.os.RemoteException;
}
