/*
 * A packet that carries nothing: encoding does nothing, length reports 0, and decode rejects every
 * input by returning false.
 */
package com.yunos.tv.idc.service;

import android.os.RemoteException;

import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

public class IDCUserPacket extends IIdcVConnPacket.Stub{
    @Override
    public boolean decode(byte[] buf) throws RemoteException {
        return false;
    }

    @Override
    public void encode(byte[] buf) throws RemoteException {
    }

    @Override
    public int length() throws RemoteException {
        return 0;
    }

    @Override
    public void pre_encode() throws RemoteException {
    }
}
