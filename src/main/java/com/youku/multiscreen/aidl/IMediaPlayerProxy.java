/*
 * Binder plumbing for the player controls. A caller holds either the implementing Stub itself,
 * when in the same process, or a Stub.Proxy, whose methods put the call into a Parcel, send it
 * under a transaction code and read the reply. On the receiving side, Stub.onTransact reads the
 * request by the same code and calls the real method. Both sides must agree on DESCRIPTOR, on
 * every TRANSACTION_ number and on the order of values written and read; otherwise calls fail or
 * land on the wrong method.
 */
package com.youku.multiscreen.aidl;

/**
 * The player activity's controls, handed to the multiscreen service so AirPlay and DLNA
 * senders can drive playback.
 */
public interface IMediaPlayerProxy extends android.os.IInterface {

    /** Local-side implementation of IMediaPlayerProxy. */
    public static abstract class Stub extends android.os.Binder implements IMediaPlayerProxy {
        /**
         * Written as the first item of every request and checked by enforceInterface on arrival.
         * Changing it on one side only makes every call from the other side fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.youku.multiscreen.aidl.IMediaPlayerProxy";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into IMediaPlayerProxy, making a proxy when it lives in another process. */
        public static IMediaPlayerProxy asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when obj is a Stub living in this process; calls then go straight to
            // the object with no marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaPlayerProxy) {
                return (IMediaPlayerProxy) iin;
            }
            // Otherwise each call becomes a blocking transact on obj. A new Proxy is made on every
            // asInterface call.
            return new IMediaPlayerProxy.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the binder, so writing asBinder() into a Parcel passes this very
            // object to the other process.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Runs on a binder thread of the receiving process, so implementations get calls from
            // threads other than the main thread.
            switch (code) {
                // Replies with the descriptor for the framework's interface query; this is the
                // only case that skips enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_play: {
                    // enforceInterface reads the leading token and throws when it is not
                    // DESCRIPTOR, so a request meant for another interface never reaches play().
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    // writeNoException puts the success marker that Proxy's readException expects
                    // ahead of any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    // One int, read where Proxy.seek wrote it: seek(1500) on the caller arrives
                    // here as _arg_position 1500.
                    int _arg_position = data.readInt();
                    this.seek(_arg_position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPaused();
                    reply.writeNoException();
                    // A boolean travels as an int: true is sent as 1, and the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentPostition: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result follows the no-exception marker, matching Proxy, which reads the
                    // marker first and the int second.
                    int _result = this.getCurrentPostition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_volume = data.readInt();
                    this.setVolume(_arg_volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVolume();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled above, unknown ones included, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Holds the remote binder and turns each interface call into one synchronous transaction;
         * it keeps no state besides mRemote.
         */
        private static class Proxy implements IMediaPlayerProxy {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on to a third process hands out
                // the original object's binder, not a new one.
                return mRemote;
            }

            @Override
            public void play() throws android.os.RemoteException {
                // Parcels come from a pool and go back in finally, also when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call two-way: the thread blocks until the other side's
                    // onTransact returns. Calling from the main thread therefore waits on the
                    // remote player.
                    mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded in the reply; when there is
                    // none, it consumes the success marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seek(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in the order onTransact reads them.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_seek, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPaused() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPaused, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException has consumed the marker; reading in another
                    // order would take the marker as the result.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCurrentPostition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPostition, _data, _reply, 0);
                    _reply.readException();
                    // The int is whatever the implementing side returned, passed through
                    // unchanged.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDuration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setVolume(int volume) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The volume is sent as given; neither side here clamps it.
                    _data.writeInt(volume);
                    mRemote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVolume() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order, from +0 to +8. Both
         * processes must be built with the same numbering, or a shifted number runs a different
         * method; seek, for example, is FIRST_CALL_TRANSACTION + 3.
         */
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_seek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isPaused = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCurrentPostition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    }

    /**
     * Each method declares RemoteException because, through a Proxy, it can fail in transport; a
     * Stub called in-process runs directly.
     */
    public void play() throws android.os.RemoteException;

    public void pause() throws android.os.RemoteException;

    public void stop() throws android.os.RemoteException;

    public void seek(int position) throws android.os.RemoteException;

    public boolean isPaused() throws android.os.RemoteException;

    public int getCurrentPostition() throws android.os.RemoteException;

    public int getDuration() throws android.os.RemoteException;

    public void setVolume(int volume) throws android.os.RemoteException;

    public int getVolume() throws android.os.RemoteException;
}
