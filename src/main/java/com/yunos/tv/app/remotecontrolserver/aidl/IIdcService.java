/*
 * Binder plumbing for a service with a single call, createModule, which returns a module handle.
 * Stub.asInterface gives same-process callers the Stub itself and others a Proxy. The Proxy sends
 * only the interface token. The Stub replies with the exception status first and then the module's
 * binder, which the Proxy wraps through IIdcModule.Stub.asInterface, so later module calls go
 * straight to whichever process made the module.
 */
package com.yunos.tv.app.remotecontrolserver.aidl;

/**
 * The YunOS inter-device communicator system service: makes modules that phones can reach.
 */
public interface IIdcService extends android.os.IInterface {

    /** Local-side implementation of IIdcService. */
    public static abstract class Stub extends android.os.Binder implements IIdcService {
        /**
         * Token that the Proxy writes first and that enforceInterface checks before createModule
         * runs.
         */
        private static final java.lang.String DESCRIPTOR = "com.yunos.tv.app.remotecontrolserver.aidl.IIdcService";

        public Stub() {
            // Lets queryLocalInterface return this object inside the owning process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts an IBinder into IIdcService, making a proxy when it lives in another process. */
        public static IIdcService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process yields no local interface and is wrapped in a Proxy
            // below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIdcService) {
                return (IIdcService) iin;
            }
            return new IIdcService.Stub.Proxy(obj);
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
                case TRANSACTION_createModule: {
                    data.enforceInterface(DESCRIPTOR);
                    IIdcModule _result = this.createModule();
                    reply.writeNoException();
                    // The exception status has to precede the result, because the Proxy calls
                    // readException before readStrongBinder. A null module is sent as a null
                    // binder.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIdcService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IIdcModule createModule() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IIdcModule _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_createModule, _data, _reply, 0);
                    // If the remote side reported an exception, this throws and the module binder
                    // is never read.
                    _reply.readException();
                    // A null binder yields a null module. A module created in this same process
                    // comes back as its local object.
                    _result = com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // The Parcels are recycled in finally, so the result is read out of the reply
                    // before this point.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only code; a method added later would take FIRST_CALL_TRANSACTION + 1.
         */
        static final int TRANSACTION_createModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public IIdcModule createModule() throws android.os.RemoteException;
}
