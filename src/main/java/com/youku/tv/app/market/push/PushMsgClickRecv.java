/*
 * Handles the broadcast sent when a push dialog is clicked, and acts on the message type. A
 * subject message opens SpecialActivity, an app message is passed to PushAppDownloadService, and
 * an update-all message queues a download for every entry in the application's upgrade map. Other
 * actions, empty messages and unknown types do nothing. Any exception on the receiving thread is
 * printed and swallowed.
 */
package com.youku.tv.app.market.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.lib.util.CollectionUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.activity.SpecialActivity;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.push.PushMsg;

import java.util.Iterator;
import java.util.Map;

public class PushMsgClickRecv extends BroadcastReceiver {
    private static final String TAG = PushMsgClickRecv.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Logger.i(TAG, "onReceive");
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.cibn.tv.push.action.CICLK_DIALOG")) {
                    final PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("push_msg");
                    if (pushMsg != null) {
                        // toMessageType can return null for an unrecognised message_type, so that
                        // case is checked. Types not listed in the switch fall through with no
                        // action.
                        PushMsg.MessageType messageType = PushMsg.MessageType.toMessageType(pushMsg.message_type);
                        if (messageType != null) {
                            switch (messageType) {
                                case PUSH_SUBJECT:
                                    handlePushProgram(context,pushMsg);
                                    break;
                                case PUSH_APP:
                                    handlePushAppRecomm(context, pushMsg);
                                    break;
                                case PUSH_UPDATE_ALL:
                                    final Map<String, UpgradePkgInfo.Info> upgrades = ((MarketApplication)MarketApplication.sInstance).getUpgradeAppsMap();
                                    if (CollectionUtil.isNotEmpty(upgrades)) {
                                        // The loop runs on an AsyncTask so the receiver thread is
                                        // not blocked while many requests are queued. The toast
                                        // below is shown right away, before the background queuing
                                        // has finished.
                                        new AsyncTask<Void, Void, Void>() {

                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                Iterator<UpgradePkgInfo.Info> iter = upgrades.values().iterator();
                                                while(iter.hasNext()) {
                                                    UpgradePkgInfo.Info info = iter.next();
                                                    if(null != info){
                                                        int verCode = Integer.parseInt(info.getServer_version_code());
                                                        
                                                        // The installed app is looked up only to supply its
                                                        // label as the download title. The other request
                                                        // fields come from the server's upgrade info.
                                                        final NativeApp app = ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().findSingleApp(info.getPackage_name());
                                                        DownloadRequest request = new DownloadRequest(info.getUrl(), app.getResolveInfoLabel(), info.getPackage_name(),
                                                                info.getServer_version(), verCode, info.getIcon(), info.origin_size);
                                                        // 将推送来的下载加入下载，上报打开下载路径客户端都写死
                                                        ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().enqueue(request,
                                                                "");
                                                    }
                                                }
                                                return null;
                                            }

                                        }.execute();
                                        Toast.makeText(context, "已经在后台开始下载应用", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePushProgram(Context context ,PushMsg pushMsg) {
        String subjectId = pushMsg.subject_id;
        String subjectBg = pushMsg.subject_background;
        String subjectTitle = pushMsg.title;
        Intent i = new Intent(context, SpecialActivity.class);
        i.putExtra("id", subjectId);
        i.putExtra("title", subjectTitle);
        i.putExtra("extra_string2", subjectBg);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
        // context, not from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void handlePushAppRecomm(Context context, PushMsg pushMsg) {
        Intent intent = new Intent(context, PushAppDownloadService.class);
        // The extra key "push_msg" must match the key PushAppDownloadService reads in
        // onStartCommand.
        intent.putExtra("push_msg", pushMsg);
        context.startService(intent);
    }

    /**
     * Returns true only when the package of the top running task's top activity equals this app's
     * package. Any failure, such as an empty task list making get(0) throw, leaves the result
     * false.
     */
    private boolean isInCurrentApp(Context context) {
        boolean ret = false;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            ComponentName topActivity = info.topActivity;
            Logger.d(TAG, "componentName = " + topActivity.getPackageName() + ", packageName = "
                    + context.getPackageName());
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
