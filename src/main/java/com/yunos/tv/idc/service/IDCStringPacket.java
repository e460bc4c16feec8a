/*
 * A packet that carries one string as JSON text with a type field and a content field. pre_encode
 * builds the bytes and keeps them in packetbyte, and length and encode then read them, so
 * pre_encode must run first. decode goes the other way, filling the type and the string from
 * incoming bytes.
 */
package com.yunos.tv.idc.service;

import android.os.RemoteException;

import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCStringPacket extends IIdcVConnPacket.Stub{

    private final String PACKET_TYPE = "type";
    private final String PACKET_CONTENT = "content";
    private final int PACKET_STRING_TYPE = 1;
    
    private byte[] packetbyte;
    private int mType = 0;
    private String mStrBuf;
    
    public IDCStringPacket() {
        
    }
    
    public IDCStringPacket(String strPacket) {
        mStrBuf = strPacket;
    }
    
    @Override
    public boolean decode(byte[] buf) throws RemoteException {
        // Bytes become text with the platform default charset, matching getBytes in pre_encode.
        String jsonStr = new String(buf);
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            // If content is missing, mType has already been overwritten by the time false is
            // returned.
            mType = json.getInt(PACKET_TYPE);
            mStrBuf = json.getString(PACKET_CONTENT);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void encode(byte[] buf) throws RemoteException {
        // copies the bytes prepared by pre_encode into the caller's buffer
        int length = packetbyte.length;
        // buf must hold at least length() bytes; a shorter buffer throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0;i<length;i++) 
            buf[i] = packetbyte[i];
    }

    @Override
    public int length() throws RemoteException {
        return packetbyte.length;
    }

    @Override
    public void pre_encode() throws RemoteException {
        JSONObject json = new JSONObject();
        try {
            // For the string "hi", the text is {"type":1,"content":"hi"}, which is 25 bytes, so
            // length() returns 25.
            json.put(PACKET_TYPE, PACKET_STRING_TYPE);
            json.put(PACKET_CONTENT, mStrBuf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        if (null != jsonStr) {
            packetbyte = jsonStr.getBytes();
        }
    }
    
    public int getType() {
        return mType;
    }
    
    public String getStrConent() {
        return mStrBuf;
    }
}
