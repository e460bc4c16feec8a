/*
 * On each connectivity broadcast, reads the current network type from Network, logs it and pushes
 * it as an event.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;

/** Notes network changes for the talk manager (logged as the "netType" event). */
final class ConnectivityReceiver extends BroadcastReceiver {
    final RecognizerTalkManager talk;

    ConnectivityReceiver(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read from the receiving context when the broadcast arrives, so each event records the
        // state after the change.
        String type = Network.judgeCurrentNetTpe(context);
        LogUtil.d("RecognizerTalk", "network changed: " + type);
        UscLogPush.addEventLog("netType", type);
    }
}
