/*
 * Resolves each branch-specific hook through HookManager: for a given hook name it reads the
 * branch set in the protocol's hooks map, runs the hook registered for that branch, and casts the
 * result to the caller's type. If no branch is set it runs the default branch, and if anything
 * throws it retries the default branch once. When the retry also throws, each method returns the
 * value it started with instead of failing.
 */
package com.youku.lib.protocol;

import android.app.Application;
import android.content.Intent;

import com.youku.branchprotocol.HookManager;
import com.youku.lib.protocol.hooktype.ClientProvideMessageHook;
import com.youku.lib.protocol.hooktype.ClientTelHook;
import com.youku.lib.protocol.hooktype.MemberFilterURLParamsHook;
import com.youku.lib.protocol.hooktype.SettingIntentHook;
import com.youku.lib.protocol.hooktype.Switch3DHook;
import com.youku.lib.protocol.hooktype.WetherSaveVersionToSystemHook;
import com.youku.lib.protocol.hooktype.WetherSendStickyIntentHook;
import com.youku.lib.switch3d.Switch3D;
import com.youku.logger.utils.Logger;

/**
 * hook管理类
 * 用户扩展分支
 */
public class BranchHookManager {

    private static final String TAG = BranchHookManager.class.getSimpleName();

    /**
     * 设置intent
     */
    public static Intent executeSettingHook(Application app) {
        // Stays null if both the configured hook and the default hook throw.
        Intent it = null;
        HookManager hookManager = HookManager.getInstance(app);
        try {
            // Any exception here, including a null protocol or a null hooks map, skips to the
            // catch block, which retries with HookBranch.DEFAULT.
            String hookType = hookManager.getProtocol().hooks.get(HookName.SETTINGINTENT);
            if (hookType != null) {
                it = (Intent) hookManager.excute(SettingIntentHook.class, HookName.SETTINGINTENT, hookType, null, null);
            } else {
                // A missing key is not an error: it selects the default branch directly instead of
                // going through the catch path.
                Logger.d(TAG, "can not find " + HookName.SETTINGINTENT + " hookType.so use defaule hook");
                it = (Intent) hookManager.excute(SettingIntentHook.class, HookName.SETTINGINTENT, HookBranch.DEFAULT, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // This repeats the default call, so if the default hook already failed in the else
                // branch above, it runs a second time.
                it = (Intent) hookManager.excute(SettingIntentHook.class, HookName.SETTINGINTENT, HookBranch.DEFAULT, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return it;
    }

    /**
     * 获取member_filter_url_params参数
     */
    public static int executeMemberFilterUrlParamsHook(Application app) {
        // Returned as 1 when neither hook yields a value.
        int has4k = 1;
        HookManager hookManager = HookManager.getInstance(app);
        try {
            String hookType = hookManager.getProtocol().hooks.get(HookName.MEMBER_FILTER_URL_PARAMS);
            if (hookType != null) {
                // Unboxing a null result to int throws inside the try, which sends control to the
                // default-branch retry, as does a result of another type.
                has4k = (Integer) hookManager.excute(MemberFilterURLParamsHook.class, HookName.MEMBER_FILTER_URL_PARAMS, hookType, null, null);
            } else {
                Logger.d(TAG, "can not find " + HookName.MEMBER_FILTER_URL_PARAMS + " hookType.so use defaule hook");
                has4k = (Integer) hookManager.excute(MemberFilterURLParamsHook.class, HookName.MEMBER_FILTER_URL_PARAMS, HookBranch.DEFAULT, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                has4k = (Integer) hookManager.excute(MemberFilterURLParamsHook.class, HookName.MEMBER_FILTER_URL_PARAMS, HookBranch.DEFAULT, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return has4k;
    }

    /**
     * 获取client_tel
     */
    public static String executeCilentTelHook(Application app) {
        // The empty string is returned when both the configured and default hooks fail.
        String tel = "";
        HookManager hookManager = HookManager.getInstance(app);
        try {
            String hookType = hookManager.getProtocol().hooks.get(HookName.CLIENT_TEL);
            if (hookType != null) {
                // Unlike most hooks here, this one is given the Application as its last argument.
                tel = (String) hookManager.excute(ClientTelHook.class, HookName.CLIENT_TEL, hookType, null, app);
            } else {
                Logger.d(TAG, "can not find " + HookName.CLIENT_TEL + " hookType.so use defaule hook");
                tel = (String) hookManager.excute(ClientTelHook.class, HookName.CLIENT_TEL, HookBranch.DEFAULT, null, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                tel = (String) hookManager.excute(ClientTelHook.class, HookName.CLIENT_TEL, HookBranch.DEFAULT, null, app);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return tel;
    }

    /**
     * 获取client_provide_message文案
     */
    public static String executeClientProvideMessageHook(Application app) {
        // The empty string is returned when both attempts fail.
        String message = "";
        HookManager hookManager = HookManager.getInstance(app);
        try {
            String hookType = hookManager.getProtocol().hooks.get(HookName.CLIENT_PROVIDE_MESSAGE);
            if (hookType != null) {
                // The Application is passed to the hook, as for the client tel hook.
                message = (String) hookManager.excute(ClientProvideMessageHook.class, HookName.CLIENT_PROVIDE_MESSAGE, hookType, null, app);
            } else {
                Logger.d(TAG, "can not find " + HookName.CLIENT_PROVIDE_MESSAGE + " hookType.so use defaule hook");
                message = (String) hookManager.excute(ClientProvideMessageHook.class, HookName.CLIENT_PROVIDE_MESSAGE, HookBranch.DEFAULT, null, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                message = (String) hookManager.excute(ClientProvideMessageHook.class, HookName.CLIENT_PROVIDE_MESSAGE, HookBranch.DEFAULT, null, app);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return message;
    }

    /**
     * 是否发送粘性广播
     */
    public static boolean executeWetherSendStickyIntentHook(Application app) {
        // Defaults to false, which is returned when both attempts throw, including when a null
        // result fails to unbox.
        boolean isSend = false;
        HookManager hookManager = HookManager.getInstance(app);
        try {
            String hookType = hookManager.getProtocol().hooks.get(HookName.WETHER_SNED_STICKY_INTENT);
            if (hookType != null) {
                isSend = (Boolean) hookManager.excute(WetherSendStickyIntentHook.class, HookName.WETHER_SNED_STICKY_INTENT, hookType, null, null);
            } else {
                Logger.d(TAG, "can not find " + HookName.WETHER_SNED_STICKY_INTENT + " hookType.so use defaule hook");
                isSend = (Boolean) hookManager.excute(WetherSendStickyIntentHook.class, HookName.WETHER_SNED_STICKY_INTENT, HookBranch.DEFAULT, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                isSend = (Boolean) hookManager.excute(WetherSendStickyIntentHook.class, HookName.WETHER_SNED_STICKY_INTENT, HookBranch.DEFAULT, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return isSend;
    }

    /**
     * 开关3D功能
     */
    public static Switch3D executeSwitch3D(Application app) {
        // Null when both attempts fail, so callers must handle a missing Switch3D.
        Switch3D s3d = null;
        HookManager hookManager = HookManager.getInstance(app);
        try {
            String hookType = hookManager.getProtocol().hooks.get(HookName.SWITCH_3D);
            if (hookType != null) {
                s3d = (Switch3D) hookManager.excute(Switch3DHook.class, HookName.SWITCH_3D, hookType, null, null);
            } else {
                Logger.d(TAG, "can not find " + HookName.SWITCH_3D + " hookType.so use defaule hook");
                s3d = (Switch3D) hookManager.excute(Switch3DHook.class, HookName.SWITCH_3D, HookBranch.DEFAULT, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                s3d = (Switch3D) hookManager.excute(Switch3DHook.class, HookName.SWITCH_3D, HookBranch.DEFAULT, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return s3d;
    }

    /**
     * save_version_to_system
     */
    public static void executeWetherSaveVersionToSystemHook(Application app) {
        // Runs the hook only for its side effects; its result is discarded and failures are only
        // printed.
        HookManager hookManager = HookManager.getInstance(app);
        try {
            String hookType = hookManager.getProtocol().hooks.get(HookName.SAVE_VERSION_TO_SYSTEM);
            if (hookType != null) {
                hookManager.excute(WetherSaveVersionToSystemHook.class, HookName.SAVE_VERSION_TO_SYSTEM, hookType, null, null);
            } else {
                Logger.d(TAG, "can not find " + HookName.SAVE_VERSION_TO_SYSTEM + " hookType.so use defaule hook");
                hookManager.excute(WetherSaveVersionToSystemHook.class, HookName.SAVE_VERSION_TO_SYSTEM, HookBranch.DEFAULT, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                hookManager.excute(WetherSaveVersionToSystemHook.class, HookName.SAVE_VERSION_TO_SYSTEM, HookBranch.DEFAULT, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
