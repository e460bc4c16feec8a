/*
 * Starts a tracking service and keeps its local records through one shared instance, which holds
 * the first Context it was given and a handle to the "tracker.db" database. startSPM stores the
 * thridUid in preferences and starts the service named by SpmConfig.SERVICE_ACTION. When sharing
 * is enabled, it also starts ShareService. The other methods replace the user or test-user row,
 * append exception entities, send stored data through DataSender, or read the last send time. Each
 * database method reopens the handle if it is null, and logs failures through AppUtils.saveLog
 * instead of throwing.
 */
package com.selrodex.newspm.services;

import android.content.Context;
import android.content.Intent;

import com.selrodex.newspm.config.SpmConfig;
import com.selrodex.newspm.net.DataSender;
import com.selrodex.newspm.dao.BaseEntity;
import com.selrodex.newspm.dao.SendTimeInfo;
import com.selrodex.newspm.dao.TestUserInfo;
import com.selrodex.newspm.dao.UserInfo;
import com.selrodex.newspm.db.TrackerDatabase;
import com.selrodex.newspm.util.AppUtils;
import com.selrodex.newspm.util.CMethod;

import java.util.List;

public class SpmInit {

    /**
     * Preference key under which startSPM stores the thridUid it is given.
     */
    public static final String THRIDUID_KEY = "thridUid";
    private static SpmInit spmInit;
    /**
     * Written by sendData with the time of each send attempt, before the send itself runs.
     */
    public long SENDDATA_TIME = 0L;
    private Context context;
    private TrackerDatabase tracker_db;
    /**
     * Static time of the last startSPM call, used to drop repeated calls made close together.
     */
    private static long tempTime = 0L;

    private SpmInit(Context context) {
        this.context = context;
        tracker_db = TrackerDatabase.open(context,
                "tracker.db");
    }

    /**
     * Only the Context from the first call is kept, and later calls return the same instance
     * whatever Context they pass.
     */
    public static SpmInit getInstance(Context context) {
        if (spmInit == null) {
            synchronized (SpmInit.class) {
                if (spmInit == null) {
                    spmInit = new SpmInit(context);
                }
            }
        }
        return spmInit;
    }

    /**
     * 以空的 thridUid 启动服务
     */
    public void startSPM() {
        startSPM("");
    }

    public void stopGuard() {
        // Stops the native heartbeat registered under the guard key that AppUtils derives from the
        // stored context.
        CMethod.stopHeart(AppUtils.getGuardKey(context));
    }

    /**
     * 保存 thridUid 并启动服务；与上次调用间隔过短时只更新时间
     *
     * @param thridUid
     */
    public void startSPM(String thridUid) {
        // A call less than 5 time units after the last one only moves tempTime. For example, calls
        // at 100, 103 and 107 start once, because 103 and 107 each fall within 5 of the previous
        // call.
        if (AppUtils.currentTime() - tempTime < 5) {
            tempTime = AppUtils.currentTime();
            return;
        }
        tempTime = AppUtils.currentTime();
        try {
            AppUtils.putPref(context, THRIDUID_KEY, thridUid);
            Intent intent = new Intent(SpmConfig.SERVICE_ACTION);
            context.startService(intent);
            if (SpmConfig.SHARE_ENABLED) {
                Intent intentShare = new Intent(context,
                        ShareService.class);
                context.startService(intentShare);
            }
        } catch (Exception e) {
            // The failure is logged through a newly opened database handle, not through
            // tracker_db.
            AppUtils.saveLog(context, TrackerDatabase.open(context,
                    "tracker.db"), "开启服务异常：" + e.toString());
        }
    }

    /**
     * 存放测试用户数据
     *
     * @param prop
     */
    public void addTestUserInfo(String prop) {
        try {
            if (tracker_db == null)
                tracker_db = TrackerDatabase.open(context,
                        "tracker.db");

            // The table is cleared first, so the saved row replaces any earlier test-user data.
            tracker_db.clearTable(TestUserInfo.class, null);
            TestUserInfo user = new TestUserInfo();
            user.setCol1(prop);
            user.setAppkey(AppUtils.getAppkey(context));
            user.setDd(AppUtils.getDate());
            user.setTs(AppUtils.currentTime() + "");
            user.setUid(AppUtils.getUid(context));
            tracker_db.save(user);
        } catch (Exception e) {
            if (tracker_db != null)
                AppUtils.saveLog(context, tracker_db, "存放用户信息异常："
                        + e.toString());
        }
    }

    public long sendData() {
        long rsl = 0L;
        long curTime = AppUtils.currentTime();
        try {

            getInstance(context).SENDDATA_TIME = curTime;

            if (tracker_db == null)
                tracker_db = TrackerDatabase.open(context,
                        "tracker.db");
            // The attempt time is saved to preferences before sending, so it is recorded even if
            // DataSender fails.
            AppUtils.putPref(context, "send_data_time", curTime + "");
            rsl = DataSender.send(context, tracker_db);
        } catch (Exception e) {
            if (tracker_db != null)
                AppUtils.saveLog(context, tracker_db, "发送数据异常！"
                        + e.toString());
        }
        StringBuilder result = new StringBuilder();
        // Only a result of 1 counts as success. rsl stays 0 when an exception is thrown before
        // send returns.
        if (rsl == 1) {
            result = new StringBuilder("发送数据成功");
        } else {
            result = new StringBuilder("发送数据失败");
        }
        result.append("\n");
        // The log is flushed on every path, including after a caught exception.
        AppUtils.flushLog();
        return rsl;
    }

    /**
     * 获得上次发送数据时间
     *
     * @param context
     */
    public long getSendDataTime(Context context) {
        long rsl = 0L;
        try {
            // The handle is opened with the Context passed in, not with the stored one.
            if (tracker_db == null)
                tracker_db = TrackerDatabase.open(context,
                        "tracker.db");
            List<SendTimeInfo> infos = tracker_db.query(SendTimeInfo.class);
            // Reads only the first SendTimeInfo row and returns 0 when the table is empty or the
            // query fails.
            if (infos.size() > 0) {
                SendTimeInfo ent = infos.get(0);
                rsl = ent.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tracker_db != null)
                AppUtils.saveLog(context, tracker_db, "发送数据异常！"
                        + e.toString());
        }
        return rsl;
    }

    /**
     * 存放用户数据
     *
     * @param user
     */
    public void replaceUserInfo(BaseEntity user) {
        // Entities that are not UserInfo are ignored without any log entry.
        if (user instanceof UserInfo) {
            try {
                if (tracker_db == null)
                    tracker_db = TrackerDatabase.open(context,
                            "tracker.db");

                tracker_db.clearTable(UserInfo.class, null);
                tracker_db.save(user);
            } catch (Exception e) {
                if (tracker_db != null)
                    AppUtils.saveLog(context, tracker_db, "存放用户信息异常："
                            + e.toString());
            }
        }
    }

    public void saveExceptionInfo(BaseEntity user) {
        try {
            if (tracker_db == null)
                tracker_db = TrackerDatabase.open(context,
                        "tracker.db");

            // Appends the entity without clearing its table, unlike the user-info methods.
            tracker_db.save(user);
        } catch (Exception e) {
            if (tracker_db != null)
                AppUtils.saveLog(context, tracker_db, "存放用户信息异常："
                        + e.toString());
        }
    }
}
