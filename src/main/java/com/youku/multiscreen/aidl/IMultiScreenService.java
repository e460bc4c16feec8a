/*
 * Same binder layout as IMediaPlayerProxy, with eighteen calls, most of them argument-free or
 * carrying a single int or boolean. Two calls, registerMediaPlayerProxy and
 * registerPhotoPlayerProxy, carry binder objects. The receiving side turns these back into
 * interfaces with the matching Stub's asInterface, so in another process the service gets a Proxy
 * that calls back into the sender. getStartedPosition is the only call that returns a value. Every
 * call is two-way, so the caller always waits for the service's reply.
 */
package com.youku.multiscreen.aidl;

/**
 * The multiscreen service as the player and photo activities see it: they register their
 * proxies and report playback events, which go back to the AirPlay or DLNA sender.
 */
public interface IMultiScreenService extends android.os.IInterface {

    /** Local-side implementation of IMultiScreenService. */
    public static abstract class Stub extends android.os.Binder implements IMultiScreenService {
        /**
         * Must match on both sides; enforceInterface throws on a mismatch, so no call gets
         * through.
         */
        private static final java.lang.String DESCRIPTOR = "com.youku.multiscreen.aidl.IMultiScreenService";

        public Stub() {
            // Registering here lets asInterface return this object directly when caller and
            // service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into IMultiScreenService, making a proxy when it lives in another process. */
        public static IMultiScreenService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit skips marshalling entirely, so in one process a registered
            // IMediaPlayerProxy arrives as the very object passed in.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMultiScreenService) {
                return (IMultiScreenService) iin;
            }
            // A remote binder gets a fresh Proxy on each call; callers that keep the result reuse
            // one Proxy.
            return new IMultiScreenService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Runs on a binder thread when the call comes from another process. Each case checks
            // the token, reads the arguments in the order the matching Proxy method wrote them,
            // calls the implementation, and writes the success marker before any result.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query; this is the only case that reads
                    // no token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerMediaPlayerProxy: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the binder the caller wrote, or null if it wrote
                    // null. asInterface then gives null, the caller's own object when in this
                    // process, or an IMediaPlayerProxy.Stub.Proxy whose calls travel back to the
                    // caller.
                    IMediaPlayerProxy _arg_proxy = com.youku.multiscreen.aidl.IMediaPlayerProxy.Stub.asInterface(data.readStrongBinder());
                    this.registerMediaPlayerProxy(_arg_proxy);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterMediaPlayerProxy: {
                    data.enforceInterface(DESCRIPTOR);
                    // Carries no argument, so the implementation has to know by itself which proxy
                    // to drop.
                    this.unRegisterMediaPlayerProxy();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayStart: {
                    data.enforceInterface(DESCRIPTOR);
                    // The event reports, onPlayStart through onLoading, return nothing. The
                    // caller's Proxy still waits for this reply, because the calls are two-way.
                    this.onPlayStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    // No payload: the code alone tells the service which event happened, so
                    // swapping two TRANSACTION_ constants would swap the events.
                    this.onPlay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPositionChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as one int, exactly as Proxy.onPositionChange wrote it:
                    // onPositionChange(90000) arrives as 90000, with no conversion here.
                    int _arg_position = data.readInt();
                    this.onPositionChange(_arg_position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDurationChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_duration = data.readInt();
                    this.onDurationChanged(_arg_duration);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVolumeChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_volume = data.readInt();
                    // Volume uses the same single-int layout as position and duration.
                    this.onVolumeChange(_arg_volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMute: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: onMute(true) is sent as 1 and decoded here as 0 !=
                    // 1, which is true. Any non-zero value reads as true.
                    boolean _arg_mute = (0 != data.readInt());
                    this.onMute(_arg_mute);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStop: {
                    data.enforceInterface(DESCRIPTOR);
                    // onStop and onPlayEnd have identical, empty payloads; only the code tells
                    // them apart.
                    this.onStop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlayEnd();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoading: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLoading();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStartedPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only call in this interface with a result; the int follows the success
                    // marker in the reply.
                    int _result = this.getStartedPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startDlnaAndAirplay: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startDlnaAndAirplay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDlnaAndAirplay: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopDlnaAndAirplay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPhotoPlayerProxy: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unwrapped through IPhotoPlayerProxy.Stub.asInterface, so the implementation
                    // receives that interface rather than a raw binder.
                    IPhotoPlayerProxy _arg_proxy = com.youku.multiscreen.aidl.IPhotoPlayerProxy.Stub.asInterface(data.readStrongBinder());
                    this.registerPhotoPlayerProxy(_arg_proxy);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setActivityStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    // hasStarted arrives in the same int encoding as onMute.
                    boolean _arg_hasStarted = (0 != data.readInt());
                    this.setActivityStarted(_arg_hasStarted);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSlideShowPlayEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    // Handled like onPlayEnd, as an empty report, but under its own code.
                    this.onSlideShowPlayEnd();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unmatched codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side implementation used when the service lives in another process. Every method
         * is one blocking transaction on mRemote, using a fresh pair of pooled parcels.
         */
        private static class Proxy implements IMultiScreenService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returning mRemote lets this Proxy be passed on in a Parcel as the service's own
                // binder.
                return mRemote;
            }

            @Override
            public void registerMediaPlayerProxy(IMediaPlayerProxy proxy) throws android.os.RemoteException {
                // Parcels are taken from the pool here and returned in finally, so every path
                // gives them back, a thrown RemoteException included.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the proxy's binder, not the object. For an IMediaPlayerProxy.Stub
                    // that binder is the object itself, which the service can then call back. null
                    // is written as a null binder, which onTransact turns back into a null proxy.
                    _data.writeStrongBinder(proxy != null ? proxy.asBinder() : null);
                    // Flag 0 makes the call synchronous: this thread waits until the service's
                    // registerMediaPlayerProxy has returned.
                    mRemote.transact(Stub.TRANSACTION_registerMediaPlayerProxy, _data, _reply, 0);
                    // Throws here if the service side reported an exception; otherwise it consumes
                    // the success marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterMediaPlayerProxy() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No payload beyond the token.
                    mRemote.transact(Stub.TRANSACTION_unRegisterMediaPlayerProxy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlayStart() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like every report here, this blocks for a full round trip. If the service's
                    // process has died, transact throws DeadObjectException, a RemoteException, to
                    // the caller.
                    mRemote.transact(Stub.TRANSACTION_onPlayStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlay() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPositionChange(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The position follows the token as one int, and onTransact reads it back from
                    // the same place.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_onPositionChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDurationChanged(int duration) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same single-int layout as onPositionChange, under its own code.
                    _data.writeInt(duration);
                    mRemote.transact(Stub.TRANSACTION_onDurationChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVolumeChange(int volume) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(volume);
                    // Volume is sent as given; nothing here clamps it to a range.
                    mRemote.transact(Stub.TRANSACTION_onVolumeChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMute(boolean mute) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is written as 1 and false as 0, which onTransact decodes with 0 !=
                    // value.
                    _data.writeInt(mute ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onMute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlayEnd() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onPlayEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoading() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onLoading, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStartedPosition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStartedPosition, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, since the reply holds the marker first and
                    // the int second.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startDlnaAndAirplay() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // startDlnaAndAirplay and stopDlnaAndAirplay carry no arguments. Whatever work
                    // the implementation does for them happens while this thread waits for the
                    // reply.
                    mRemote.transact(Stub.TRANSACTION_startDlnaAndAirplay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopDlnaAndAirplay() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopDlnaAndAirplay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPhotoPlayerProxy(IPhotoPlayerProxy proxy) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same binder-or-null encoding as registerMediaPlayerProxy. The receiving side
                    // decodes it with IPhotoPlayerProxy.Stub.asInterface rather than
                    // IMediaPlayerProxy's, so the two registrations are not interchangeable.
                    _data.writeStrongBinder(proxy != null ? proxy.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerPhotoPlayerProxy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setActivityStarted(boolean hasStarted) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0, like onMute.
                    _data.writeInt(hasStarted ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setActivityStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSlideShowPlayEnd() throws android.os.RemoteException {
                // Same empty-payload layout as onPlayEnd, under the slide-show code.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSlideShowPlayEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 to + 17 in declaration order. Proxy and
         * onTransact share these constants, but the copy built into the other process must use the
         * same numbering too. Otherwise onPause's + 4, for example, would run a different method
         * there.
         */
        static final int TRANSACTION_registerMediaPlayerProxy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unRegisterMediaPlayerProxy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPlayStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onPositionChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onDurationChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onVolumeChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onMute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onPlayEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onLoading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getStartedPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_startDlnaAndAirplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_stopDlnaAndAirplay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_registerPhotoPlayerProxy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setActivityStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_onSlideShowPlayEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    }

    /**
     * The encoding accepts a null proxy, which reaches the implementation as null.
     */
    public void registerMediaPlayerProxy(IMediaPlayerProxy proxy) throws android.os.RemoteException;

    public void unRegisterMediaPlayerProxy() throws android.os.RemoteException;

    /**
     * All declarations throw RemoteException because, through a Proxy, each is a cross-process
     * call that can fail in transport.
     */
    public void onPlayStart() throws android.os.RemoteException;

    public void onPlay() throws android.os.RemoteException;

    public void onPause() throws android.os.RemoteException;

    public void onPositionChange(int position) throws android.os.RemoteException;

    public void onDurationChanged(int duration) throws android.os.RemoteException;

    public void onVolumeChange(int volume) throws android.os.RemoteException;

    public void onMute(boolean mute) throws android.os.RemoteException;

    public void onStop() throws android.os.RemoteException;

    public void onPlayEnd() throws android.os.RemoteException;

    public void onLoading() throws android.os.RemoteException;

    /**
     * Returns whatever int the implementation gives; this interface defines no unit for it.
     */
    public int getStartedPosition() throws android.os.RemoteException;

    public void startDlnaAndAirplay() throws android.os.RemoteException;

    public void stopDlnaAndAirplay() throws android.os.RemoteException;

    /**
     * Takes the photo activity's IPhotoPlayerProxy, passed as a binder in the same way as
     * registerMediaPlayerProxy.
     */
    public void registerPhotoPlayerProxy(IPhotoPlayerProxy proxy) throws android.os.RemoteException;

    public void setActivityStarted(boolean hasStarted) throws android.os.RemoteException;

    /**
     * The last declared call, matching the highest code, FIRST_CALL_TRANSACTION + 17.
     */
    public void onSlideShowPlayEnd() throws android.os.RemoteException;
}
