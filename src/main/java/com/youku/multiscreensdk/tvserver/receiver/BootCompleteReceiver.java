/*
 * Starts MultiScreenServerCoreService through an explicit Intent whenever a broadcast arrives
 * here. The action is only logged and never checked, so every broadcast this receiver gets starts
 * the service.
 */
package com.youku.multiscreensdk.tvserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.MultiScreenServerCoreService;

public class BootCompleteReceiver extends BroadcastReceiver {

    static final String TAG = "BootCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.d(TAG, "onReceive action : " + intent.getAction());
        LogManager.d(TAG, "开机启动了");
        Intent i = new Intent();
        i.setClass(context, MultiScreenServerCoreService.class);
        context.startService(i);
    }

}
