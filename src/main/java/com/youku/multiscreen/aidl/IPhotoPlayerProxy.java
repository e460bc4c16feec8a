package com.youku.multiscreen.aidl;

/**
 * The photo activity's channel, handed to the multiscreen service (it only keeps it).
 */
public interface IPhotoPlayerProxy extends android.os.IInterface {

    /** Local-side implementation of IPhotoPlayerProxy. */
    public static abstract class Stub extends android.os.Binder implements IPhotoPlayerProxy {
        private static final java.lang.String DESCRIPTOR = "com.youku.multiscreen.aidl.IPhotoPlayerProxy";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into IPhotoPlayerProxy, making a proxy when it lives in another process. */
        public static IPhotoPlayerProxy asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPhotoPlayerProxy) {
                return (IPhotoPlayerProxy) iin;
            }
            return new IPhotoPlayerProxy.Stub.Proxy(obj);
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
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPhotoPlayerProxy {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
