/*
 * Returns the bare customer-service contact string per device type, with no template around it.
 * Every method is tagged with hook name "client_tel" and a distinct hookType. Despite the hook
 * name, the default variant returns the mail contact rather than a phone number.
 */
package com.youku.lib.protocol.hooktype;

import android.content.Context;

import com.youku.branchprotocol.HookInfo;
import com.youku.lib.R;
import com.youku.logger.utils.Logger;

/**
 * @ClassName ClientTelHook
 * @Description 抽取客户服务电话，用于消除客户差异的Hook
 * 
 */
public class ClientTelHook {

	private static String TAG = ClientTelHook.class.getSimpleName();

	@HookInfo(hookName = "client_tel", hookType = "default")
	public static String defaultMethod(Context cxt) {
		Logger.d(TAG, "defaultMethod");
		// 默认的客服联系方式（邮箱）
		String tel = cxt.getString(R.string.cibn_mail);
		return tel;
	}

	@HookInfo(hookName = "client_tel", hookType = "k1")
	public static String k1Method(Context cxt) {
		Logger.d(TAG, "k1Method");
		// k1的客服电话
		String tel = cxt.getString(R.string.yk_tel);
		return tel;
	}

	@HookInfo(hookName = "client_tel", hookType = "mstar")
	public static String mstarMethod(Context cxt) {
		Logger.d(TAG, "mstarMethod");
		// Same resource as the amlogic variant, so both yield the same number.
		String tel = cxt.getString(R.string.cibn_tel);
		return tel;
	}

	@HookInfo(hookName = "client_tel", hookType = "amlogic")
	public static String amlogicMethod(Context cxt) {
		Logger.d(TAG, "amlogicMethod");
		String tel = cxt.getString(R.string.cibn_tel);
		return tel;
	}
}
