/*
 * Defines the binder contract for a remote service that clients use to register and unregister
 * IModel callbacks, send app and video-channel info strings, and fetch a player service.
 * Stub.onTransact reads each incoming code and calls the matching method of the local
 * implementation. Proxy writes the interface token and arguments, calls transact and waits, and
 * then rethrows any remote exception through readException. Callbacks and the player service cross
 * processes as strong binders, and the receiving side wraps them again with the matching
 * asInterface. The callee can therefore call back into the process that registered the callback.
 */
package com.youku.multiscreensdk.tvserver.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.youku.multiscreen.aidl.IMultiScreenService;

public abstract interface IRemoteMultiScreenService extends IInterface
{
  public abstract IMultiScreenService getPlayerService()
    throws RemoteException;

  public abstract void initAppInfo(String info)
    throws RemoteException;

  public abstract void initVideoChannelInfo(String info)
    throws RemoteException;

  public abstract void registerCallback(IModel model)
    throws RemoteException;

  public abstract void registerGlobalCallback(IModel model)
    throws RemoteException;

  public abstract void unregisterCallback(IModel model)
    throws RemoteException;

  public abstract void unregisterGlobalCallback(IModel model)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IRemoteMultiScreenService
  {
    /**
     * Each use below repeats this string as a literal, so renaming the interface means changing
     * every copy.
     */
    private static final String DESCRIPTOR = "com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService";
    /**
     * The codes do not follow declaration order, so each method is bound to its code only through
     * the case labels and the Proxy calls. For example, registerCallback sends 3 and case 3 calls
     * registerCallback. Changing one side alone sends calls to the wrong method.
     */
    static final int TRANSACTION_getPlayerService = 6;
    static final int TRANSACTION_initAppInfo = 7;
    static final int TRANSACTION_initVideoChannelInfo = 5;
    static final int TRANSACTION_registerCallback = 3;
    static final int TRANSACTION_registerGlobalCallback = 1;
    static final int TRANSACTION_unregisterCallback = 4;
    static final int TRANSACTION_unregisterGlobalCallback = 2;

    public Stub()
    {
      attachInterface(this, "com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
    }

    /**
     * Returns null for null, the local object when it is in the same process, and otherwise a new
     * Proxy around the binder.
     */
    public static IRemoteMultiScreenService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
      if ((localInterface != null) && ((localInterface instanceof IRemoteMultiScreenService)))
        return (IRemoteMultiScreenService)localInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        // IModel.Stub.asInterface yields the caller's own object when the call is local and a
        // Proxy when it is remote. A null binder arrives as a null model.
        registerGlobalCallback(IModel.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        // For remote callers a new Proxy is built on each call, so an implementation that pairs
        // this with an earlier registration should compare asBinder() values, not the IModel
        // objects.
        unregisterGlobalCallback(IModel.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 3:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        registerCallback(IModel.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        unregisterCallback(IModel.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 5:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        // The string is passed exactly as written by the sender and may be null.
        initVideoChannelInfo(data.readString());
        reply.writeNoException();
        break;
      case 6:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        IMultiScreenService playerService = getPlayerService();
        reply.writeNoException();
        // A null player service is sent as a null binder, and Proxy.getPlayerService then returns
        // null.
        reply.writeStrongBinder(playerService != null ? playerService.asBinder() : null);
        break;
      case 7:
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        initAppInfo(data.readString());
        reply.writeNoException();
        break;
      // The platform's interface query code is answered with the descriptor string.
      case 1598968902:
        reply.writeString("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IRemoteMultiScreenService
    {
      /**
       * This is the remote binder that every call of this Proxy is sent through.
       */
      private IBinder binder;

      Proxy(IBinder binder)
      {
        this.binder = binder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.binder;
      }

      @Override
      public IMultiScreenService getPlayerService()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          this.binder.transact(6, data, reply, 0);
          reply.readException();
          // The returned binder is wrapped through IMultiScreenService.Stub.asInterface, so a null
          // reply gives null. The value is taken before the finally block recycles the reply.
          IMultiScreenService playerService = IMultiScreenService.Stub.asInterface(reply.readStrongBinder());
          return playerService;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void initAppInfo(String info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          data.writeString(info);
          // Flag 0 makes the call synchronous, so it blocks until the server's initAppInfo
          // returns. A server-side exception is rethrown by readException on the next line.
          this.binder.transact(7, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void initVideoChannelInfo(String info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          data.writeString(info);
          // Code 5 is routed to initVideoChannelInfo in onTransact. As with initAppInfo, this call
          // waits for the server.
          this.binder.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void registerCallback(IModel model)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          // A model built on IModel.Stub is passed as itself, so the service's later calls arrive
          // in this process through IModel.Stub.onTransact.
          data.writeStrongBinder(model != null ? model.asBinder() : null);
          this.binder.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void registerGlobalCallback(IModel model)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          data.writeStrongBinder(model != null ? model.asBinder() : null);
          // Code 1 reaches registerGlobalCallback. Apart from the code, the message matches
          // registerCallback.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void unregisterCallback(IModel model)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          data.writeStrongBinder(model != null ? model.asBinder() : null);
          // Code 4 reaches unregisterCallback. The binder written here is what the server has to
          // match against its registrations.
          this.binder.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void unregisterGlobalCallback(IModel model)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService");
          data.writeStrongBinder(model != null ? model.asBinder() : null);
          // Code 2 reaches unregisterGlobalCallback, the counterpart of code 1.
          this.binder.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Recycling happens even when transact throws, so no parcel is left out of the pool.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
