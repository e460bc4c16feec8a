/*
 * Gives an int flag for the "member_filter_url_params" hook. The default variant returns 1 and the
 * mstar variant returns 0. No other hookType is declared here.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;
import com.youku.logger.utils.Logger;

/**
 *
 *         获取会员中心是否需要过滤一些URL参数的标识，用于消除客户差异的Hook
 *
 */
public class MemberFilterURLParamsHook {

    private static String TAG = MemberFilterURLParamsHook.class.getSimpleName();

    @HookInfo(hookName = "member_filter_url_params", hookType = "default")
    public static int defaultMethod() {
        Logger.d(TAG, "defaultMethod");
        return 1;
    }

    @HookInfo(hookName = "member_filter_url_params", hookType = "mstar")
    public static int mstarMethod() {
        Logger.d(TAG, "mstarMethod");
        return 0;
    }

}
