/*
 * Bridges an IDCService connection to a DataListener. initAliService stores the listener, creates
 * the service and registers clientCallback. Each data packet a client sends is decoded to a string
 * and parsed as JSON into an AliEventEntry. A "play" action with a non-empty vid becomes an
 * ACT_PLAY_VID ServiceCommandInfo carrying vid and title, which is given to the listener. Other
 * actions and decode or JSON failures are logged or dropped. mockDataCallBack pushes a fixed play
 * event down the same path without any connection.
 */
package com.youku.multiscreensdk.tvserver.external.ali;

import android.content.Context;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.CommandType;
import com.youku.multiscreensdk.tvserver.external.DataListener;
import com.youku.multiscreensdk.tvserver.external.ali.entry.AliEventEntry;
import com.youku.multiscreensdk.tvserver.external.ali.entry.AliInfoEntry;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.yunos.tv.idc.service.IDCService;
import com.yunos.tv.idc.service.IDCStringPacket;

public class AliAssistantService {

    private static final String TAG = "AliAssistantService";

    private IDCService mAliControlService = null;

    private DataListener dataListener;
    /**
     * Client creation and destruction are only logged. The clientId of a data packet is logged and
     * is not passed on.
     */
    IDCService.ClientCallback clientCallback = new IDCService.ClientCallback() {

        public void onClientCreate(int clientId) {
            LogManager.d(TAG, "onClientCreate");
        }

        public void onClientDestroy(int clientId) {
            LogManager.d(TAG, "onClientDestroy");
        }

        // str stays null when decode returns false or throws, and it is still handed to
        // excuteCallback, which logs and returns when parsing throws or yields no event.
        public void onClientData(int clientId, byte[] data) {
            LogManager.d(TAG, "onClientData  cid : " + clientId);
            String str = null;
            try {
                IDCStringPacket strPacket = new IDCStringPacket();
                boolean bSuc = strPacket.decode(data);
                if (bSuc) {
                    str = strPacket.getStrConent();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.e(TAG, "onClientData " + e.getMessage());
            }
            LogManager.d(TAG, "onClientData, data : " + str);

            excuteCallback(str);
        }
    };

    /**
     * Events pass three filters, and each can drop them: the action must be "play", info must be
     * present and vid must be non-empty. For example, {"action":"pause"} reaches no listener.
     */
    private void excuteCallback(String str) {
        AliEventEntry event = null;
        try {
            event = JsonUtils.parse(str, AliEventEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.e(TAG, "onClientData error msg : " + e.getMessage());
        }
        if (event == null) {
            LogManager.e(TAG, "onClientData event is null returned !!!");
            return;
        }
        String action = event.getAction();
        if ("play".equals(action)) {
            AliInfoEntry info = event.getInfo();
            if (info != null) {
                String vid = info.getVid();
                if (!TextUtils.isEmpty(vid)) {
                    // Before initAliService has set a listener, a valid play event is dropped
                    // without a log.
                    if (dataListener != null) {
                        String title = info.getTitle();
                        LogManager.d(TAG, "onClientData callback : vid : " + vid + ", title : " + title);
                        ServiceCommandInfo commandInfo = new ServiceCommandInfo();
                        commandInfo.setCommandType(CommandType.ACT_PLAY_VID);
                        // Only vid is required; title is added even when it is null or empty.
                        commandInfo.getParams().put("vid", vid);
                        commandInfo.getParams().put("title", title);
                        dataListener.onData(commandInfo);
                    }
                }
            }
        }
    }


    /**
     * The boolean from initIdcService is only logged and is not returned, so a failed start is
     * visible only in the log. Calling this again replaces both the listener and the service
     * instance.
     */
    public void initAliService(Context context, String pkg, int verCode, DataListener dataListener) {
        LogManager.d(TAG, "initAliService c ： " + context + " , pkg : " + pkg + " , verCode : " + verCode);
        this.dataListener = dataListener;
        mAliControlService = new IDCService(context);
        boolean result = mAliControlService.initIdcService(clientCallback, pkg, verCode);
        LogManager.d(TAG, "initAliService result : " + result);
    }


    /**
     * Feeds one fixed play event through excuteCallback, so the listener receives ACT_PLAY_VID
     * with that event's vid and title. A listener from initAliService is still needed for it to
     * have any effect.
     */
    public void mockDataCallBack() {
       String data = "{\"action\":\"play\", \"info\":{\"vid\":\"XNzM1MzA3OTQ0\", \"title\":\"古剑\"}}";
        LogManager.d(TAG, "mockDataCallBack data : " + data);
        excuteCallback(data);
    }
}
