/*
 * Builds the inputs a WebSocket login or payment flow needs: a random session id, and a signed
 * query string. The query carries the device guid, pid, app version, that session id, a public key
 * and, when logged in, the uid.
 */
package com.youku.lib.util;

import com.baseproject.network.HttpRequestManager;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * WebSocket相关接口工具
 */
public class SocketUtils {
	private static final String TAG = SocketUtils.class.getSimpleName();

	/**
	 * 创建websocket登录与支付需要的SessionID
	 */
	public static String createSessionID4PayOrLogin() {
		// MD5 of the current time, a SecureRandom int from 0 to 999999 and the guid, joined as
		// text. For example, time 1234, draw 42 and guid g hash "123442g".
		return Util.getMD5Str(String.valueOf(Util.getTime()) + String.valueOf(new SecureRandom().nextInt(1000000)) + URLContainer.GUID);
	}

	/**
	 * 获取登陆，支付的参数
	 *
	 * @param sessionID
	 */
	public static String getWSParams4PayOrLogin(String sessionID) {
		StringBuffer strParams = new StringBuffer();
		strParams.append("guid=");
		strParams.append(URLContainer.GUID);
		strParams.append("&pid=");
		strParams.append(TVAdapter.Wireless_pid);
		strParams.append("&ver=");
		strParams.append(YoukuTVBaseApplication.versionName);
		strParams.append("&sessionid=");
		strParams.append(sessionID);
		strParams.append("&pubkey=");
		strParams.append("YOUR_PUBKEY");

		if (YoukuTVBaseApplication.isLogined) {
			strParams.append("&uid=");
			strParams.append(YoukuTVBaseApplication.UID);
		}

		String sign = "";
		try {
			// HmacSHA1 over the query built so far, in utf-8, so the sign parameter is not part of
			// its own input. On either caught exception the trace is printed and an empty sign is
			// appended.
			sign = HttpRequestManager.DigestUtil.getSignature(strParams.toString(), "YOUR_SIGN_SECRET", "HmacSHA1", "utf-8");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "getParams sign=" + sign);
		strParams.append("&sign=");
		strParams.append(sign);

		return strParams.toString();
	}
}
