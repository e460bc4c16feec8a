/*
 * Stores and reads child-lock data in application preferences through YoukuTVBaseApplication's
 * static string and boolean helpers, under the key constants declared here. The admin uid can be
 * written once: a new uid is saved only while the stored one is null or empty, and saving it also
 * clears the first-use flag. The password setter overwrites the stored value each time and clears
 * the first-use flag only while the user is logged in.
 */
package com.youku.lib.util;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;

public class LockUtils {
    
    private static String TAG = LockUtils.class.getSimpleName();
    
    /*儿童锁uid*/
    public static final String CHILDLOCK_ADMIN_UID = "child_lock_admin_uid";

    /** 儿童锁开关 **/
    public static final String IS_OPEN_CHILDLOCK = "switch_child_lock";

    /** 儿童锁级别 **/
    public static final String CHILDLOCK_LEVEL = "child_lock_level";

    /** 初次使用儿童锁 **/
    public static final String IS_FIRST_TIME_USE_CHILDREN_LOCK = "is_first_time_use_children";

    /** 儿童锁管理员账号 **/
    public static final String CHILDLOCK_ADMIN_ACCOUNT = "child_lock_admin_account";

    /** 是否点击儿童锁图标 **/
    public static final String IS_CLICK_CHILDLOCK_ICON = "is_click_childlock_icon";

    /** 儿童锁密码 **/
    public static final String CHILDLOCK_PASSWD = "child_lock_passwd";

    /*儿童锁管理者的uid*/
    public static void setChildlockAdminUid(String lockUid) {
        Logger.d(TAG, "saved uid is : " + lockUid);
        // Reads the stored uid up to twice. Any non-empty stored uid blocks the write, and the
        // rejected uid is only logged.
        if (getChildlockUid() == null || getChildlockUid().equals("")) {
            YoukuTVBaseApplication.putPreferenceString(LockUtils.CHILDLOCK_ADMIN_UID, lockUid);
            YoukuTVBaseApplication.putPreferenceBoolean(LockUtils.IS_FIRST_TIME_USE_CHILDREN_LOCK, false);// 修改为非第一次使用
        } else {
            Logger.d(TAG, "sorry,there is has a admin account uid : " + getChildlockUid() + ",so can not saved this account!");
        }
    }

    /* 获取儿童锁管理者的uid */
    public static String getChildlockUid() {
        // Empty string is the default passed when nothing is stored under the key.
        String lockUid = YoukuTVBaseApplication.getPreferenceString(LockUtils.CHILDLOCK_ADMIN_UID, "");
        return lockUid;
    }

    /* 儿童锁密码 */
    public static void setChildlockPasswd(String passwd) {
        YoukuTVBaseApplication.putPreferenceString(LockUtils.CHILDLOCK_PASSWD, passwd);
        if(YoukuTVBaseApplication.isLogined){
            YoukuTVBaseApplication.putPreferenceBoolean(LockUtils.IS_FIRST_TIME_USE_CHILDREN_LOCK, false);// 修改为非第一次使用
        }
        
    }

    /* 获取儿童锁密码 */
    public static String getChildLockPasswd() {
        String childLockPasswd = YoukuTVBaseApplication.getPreferenceString(LockUtils.CHILDLOCK_PASSWD, "");
        return childLockPasswd;
    }
}
