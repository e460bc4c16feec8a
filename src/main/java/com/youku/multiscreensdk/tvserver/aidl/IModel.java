/*
 * Defines a binder contract for checking and running commands that are carried in a Bundle. Stub
 * turns incoming transactions into calls on the local implementation, and Proxy turns calls into
 * parcels sent to a remote binder. Each Bundle is preceded by an int flag: 1 means Bundle contents
 * follow, 0 means null. canExcuteCommand waits for a reply that carries the boolean and then the
 * Bundle as the server left it. excuteCommand is sent without waiting.
 */
package com.youku.multiscreensdk.tvserver.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IModel extends IInterface
{
  public abstract boolean canExcuteCommand(Bundle bundle)
    throws RemoteException;

  public abstract void excuteCommand(Bundle bundle)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IModel
  {
    /**
     * The descriptor is repeated as a literal at every use below, so a rename must change every
     * copy or the token checks will fail.
     */
    private static final String DESCRIPTOR = "com.youku.multiscreensdk.tvserver.aidl.IModel";
    /**
     * These codes must match both the case labels in onTransact and the codes passed to transact
     * in Proxy.
     */
    static final int TRANSACTION_canExcuteCommand = 1;
    static final int TRANSACTION_excuteCommand = 2;

    public Stub()
    {
      // Registering here lets queryLocalInterface in asInterface find this object when caller and
      // implementation share a process.
      attachInterface(this, "com.youku.multiscreensdk.tvserver.aidl.IModel");
    }

    /**
     * Returns null for a null binder and the object itself when it is local; otherwise it wraps
     * the binder in a new Proxy.
     */
    public static IModel asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.youku.multiscreensdk.tvserver.aidl.IModel");
      if ((localInterface != null) && ((localInterface instanceof IModel)))
        return (IModel)localInterface;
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
      Bundle bundle = null;
      switch (code)
      {
      case 1:
        // The reply layout here must match the read order in Proxy.canExcuteCommand: exception
        // header, then the boolean as 1/0, then the Bundle flag and contents.
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IModel");
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        boolean result = canExcuteCommand(bundle);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        if (bundle != null)
        {
          reply.writeInt(1);
          // The second argument is the platform's return-value write flag, used because the Bundle
          // goes into a reply.
          bundle.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        break;
      case 2:
        // This case writes only the Bundle flag and contents, with no exception header or result.
        data.enforceInterface("com.youku.multiscreensdk.tvserver.aidl.IModel");
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        excuteCommand(bundle);
        if (bundle != null)
        {
          reply.writeInt(1);
          bundle.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        break;
      // This is the platform's interface query code; it is answered with the descriptor string.
      case 1598968902:
        reply.writeString("com.youku.multiscreensdk.tvserver.aidl.IModel");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IModel
    {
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
      public boolean canExcuteCommand(Bundle bundle)
        throws RemoteException
      {
        // The Bundle read-back only runs when the reply flag is 1, and the server only writes 1
        // when it received a non-null Bundle, so a null bundle here is never dereferenced.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IModel");
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.binder.transact(1, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
            result = true;
          if (reply.readInt() != 0)
            bundle.readFromParcel(reply);
        }
        finally
        {
          // The finally block returns both parcels to the pool even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      /**
       * Nothing comes back from this call, so the server's Bundle changes and any exceptions never
       * reach the caller.
       */
      @Override
      public void excuteCommand(Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.youku.multiscreensdk.tvserver.aidl.IModel");
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // one-way call, no reply parcel
          this.binder.transact(2, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
