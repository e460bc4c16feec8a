/*
 * Builds the customer-contact line shown in problem feedback, with one variant per device type.
 * Every method carries a HookInfo with the same hook name "client_provide_message" and its own
 * hookType. Each variant fills a string-resource template with a contact resource through
 * String.format. The default variant uses the mail template with the mail contact, and the other
 * variants use the phone template with a phone contact.
 */
package com.youku.lib.protocol.hooktype;

import android.content.Context;

import com.youku.branchprotocol.HookInfo;
import com.youku.lib.R;
import com.youku.logger.utils.Logger;

/**
 * @Description 抽取客户提供信息，用于消除客户差异的Hook
 * 
 */
public class ClientProvideMessageHook {

	private static String TAG = ClientProvideMessageHook.class.getSimpleName();
	
	@HookInfo(hookName = "client_provide_message", hookType = "default")
    public static String defaultMethod(Context cxt){
		Logger.d(TAG, "defaultMethod");
		//默认的问题反馈中提供的客服邮箱
		String tel = String.format(cxt.getString(R.string.client_provide_service_mail), cxt.getString(R.string.cibn_mail));
		return tel;
	}
	
	@HookInfo(hookName = "client_provide_message", hookType = "k1")
	public static String k1Method(Context cxt) {
		Logger.d(TAG, "k1Method");
		//k1的客服电话
		String tel = String.format(cxt.getString(R.string.client_provide_service_tel), cxt.getString(R.string.yk_tel));
		return tel;
	}
	
	@HookInfo(hookName = "client_provide_message", hookType = "mstar")
	public static String mstarMethod(Context cxt) {
		Logger.d(TAG, "mstarMethod");
		// Gives the same text as the amlogic variant, since both use the same template and phone
		// resource.
		String tel = String.format(cxt.getString(R.string.client_provide_service_tel), cxt.getString(R.string.cibn_tel));
		return tel;
	}
	
	@HookInfo(hookName = "client_provide_message", hookType = "amlogic")
	public static String amlogicMethod(Context cxt) {
		Logger.d(TAG, "amlogicMethod");
		String tel = String.format(cxt.getString(R.string.client_provide_service_tel), cxt.getString(R.string.cibn_tel));
		return tel;
	}
}
