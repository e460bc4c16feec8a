/*
 * Implements ILogin login and logout against the login endpoint and the application-wide session
 * fields. login posts on a background thread; on HTTP 200 it saves the cookie, user fields and
 * preferences before the result reaches the main thread, and every other outcome becomes a
 * LoginResult whose desc names the case. doPost then picks the callback by comparing desc with
 * localized strings, so the desc values written in login and the strings matched in doPost must
 * stay in step. logout resets those same fields and preference keys and clears local user data.
 */
package com.youku.service.login;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.database.MyConcernsDatabase;
import com.youku.lib.database.MyFavoritesDatabase;
import com.youku.lib.database.MyUploadsDatabase;
import com.youku.lib.database.PlayHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.push.PushCollectHandler;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.LoginResult;
import com.youku.logger.utils.Logger;
import com.youku.pushsdk.util.PushUtil;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class LoginManagerImpl extends LoginManager {
	protected static final String TAG = LoginManagerImpl.class.getSimpleName();

	private final int FAILED = -1;
	private final int SUCCESS = 1;

	private int state_code;

	/**
	 * Factory for a BrowserCompatSpec with an empty validate, registered as "easy" and selected as
	 * the cookie policy of each login client.
	 */
	private CookieSpecFactory csf = new CookieSpecFactory() {
		public CookieSpec newInstance(HttpParams params) {
			return new BrowserCompatSpec() {
				public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
				}
			};
		}
	};

	public LoginManagerImpl() {
		
	}

	/**
	 * Chooses the callback by comparing result.desc with localized strings rather than by code, so
	 * result and its desc must be non-null. For example, a 504 response gets the timeout string as
	 * desc and code 504, and lands in the second branch as onFailed with code 504.
	 */
	private void doPost(ICallBack call, LoginResult result) {
		String resultDesc = result.desc;
		if (resultDesc.equals(YoukuTVBaseApplication.getStr(R.string.user_login_success))) {
			// 登陆成功
			if (call != null) {
				call.onSuccess();
			}
		} else if (resultDesc.equals(YoukuTVBaseApplication.getStr(R.string.user_login_timeout))) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(result.code)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.user_login_timeout)));
			}
		} else if (resultDesc.equals(YoukuTVBaseApplication.getStr(R.string.network_error))) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(result.code)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.network_error)));
			}
		} else if (resultDesc.equals(YoukuTVBaseApplication.getStr(R.string.user_login_error_unknown))) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(result.code)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.user_login_error_unknown)));
			}
		} else if (resultDesc.equals(YoukuTVBaseApplication.getStr(R.string.errorcode_401))) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(result.code)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_401)));
			}
		} else {
			// 登陆失败
			if (call != null) {
				// Fallback for a server-supplied 400 result or any unrecognized desc; the error
				// code is left at its default of 0, and code 7 with desc "bad" gives the message
				// "错误7:bad".
				call.onFailed(new LoginException()
						.setErrorInfo("错误" + result.code + ":" + resultDesc));
			}
		}
	}

	protected void notifyListenerIfNecessary(boolean error) {
	}

	/**
	 * verifycode and verify_session go into the login URL, and verify_session is also sent as the
	 * Cookie header when not empty; each call uses its own AsyncTask and HTTP client.
	 */
	@Override
	public void login(final String username, final String password, final String verifycode, 
			final String verify_session, final boolean isUseNewQRCode, final ICallBack callBack) {
		new AsyncTask<Void, Void, LoginResult>() {
			@Override
			protected LoginResult doInBackground(Void... params) {
				String password_temp = password;
				LoginResult result;
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					String url = URLContainer.getLoginUrl(username, password_temp, verifycode, verify_session, isUseNewQRCode);
					url = HttpRequestManager.processUri(url);

					Log.d(TAG, "login request");

					HttpPost httpPost = new HttpPost(url);
					httpPost.setHeader("User-Agent", YoukuTVBaseApplication.User_Agent);
					// The spec must be registered before "easy" is set as COOKIE_POLICY, because
					// the client resolves the policy by that name.
					httpClient.getCookieSpecs().register("easy", csf);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
							10 * 1000);
					httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
							"easy");

					if (!TextUtils.isEmpty(verify_session)) {
						httpPost.setHeader("Cookie", verify_session);
					}

					HttpResponse httpResponse = httpClient.execute(httpPost);
					InputStream is = httpResponse.getEntity().getContent();

					String jsonString = YoukuUtil.convertStreamToString(is);
					Log.d(TAG, "login json: " + jsonString);

					// Parsed before the status check so the 200 and 400 branches can reuse the
					// server's result.
					LoginResult loginResult = JSON.parseObject(jsonString,
							LoginResult.class);
					String status = loginResult.status;
					int code = loginResult.code;

					Logger.e(TAG, "code=" + code);
					int responseCode = httpResponse.getStatusLine().getStatusCode();

					if (responseCode == HttpStatus.SC_OK) {
						// 获取cookie信息
						getCookie(httpClient);

						// getCookie has already stored this response's cookies. results must be
						// present in the body, or this access throws and the catch reports
						// network_error.
						YoukuTVBaseApplication.userName = loginResult.results.username;
						String uid = loginResult.results.userid;
						YoukuTVBaseApplication.isLogined = true;
						YoukuTVBaseApplication.UID = uid;
						YoukuTVBaseApplication.IS_VIP = loginResult.results.is_vip;
						YoukuTVBaseApplication.AVATAR_URL = loginResult.results.avatar_url;
						
						Logger.e("cookie", "username="
								+ YoukuTVBaseApplication.userName);
						Logger.e("cookie", "userid=" + uid);

						// These preference keys are the same ones logout resets, so the two
						// methods must use matching names.
						YoukuTVBaseApplication.putPreferenceString("userName",
								YoukuTVBaseApplication.userName);
						YoukuTVBaseApplication.putPreferenceBoolean("isLogined", true);
						YoukuTVBaseApplication.putPreferenceString("uid", uid);
						
						YoukuTVBaseApplication.getPlaylogToken();
						
						YoukuTVBaseApplication.putPreferenceBoolean("is_vip", YoukuTVBaseApplication.IS_VIP);
						YoukuTVBaseApplication.putPreferenceString("avatar_url", YoukuTVBaseApplication.AVATAR_URL);

						// Reports the login action with the app type through PushCollectHandler.
						PushCollectHandler.postDeviceInfo(
								PushUtil.getAppType(YoukuTVBaseApplication.mContext),
								PushCollectHandler.UserAction.LOGIN);

						// Overwrites the server's desc with the success string, because doPost
						// recognizes success only by that exact text.
						loginResult.desc = YoukuTVBaseApplication.getStr(R.string.user_login_success);
						result = loginResult;
					} else if (responseCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
						// A new result replaces the parsed body, so the server's code and desc are
						// dropped for 504.
						result = new LoginResult();
						result.code = responseCode;
						result.desc = YoukuTVBaseApplication.getStr(R.string.user_login_timeout);
					} else if (responseCode == HttpStatus.SC_BAD_REQUEST) {
						// 400: pass the server's own result through
						result = loginResult;
					} else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
						// 401 likewise drops the server body; the desc string routes doPost to the
						// 401 branch.
						result = new LoginResult();
						result.code = HttpStatus.SC_UNAUTHORIZED;
						result.desc = YoukuTVBaseApplication.getStr(R.string.errorcode_401);
					} else {
						// code holds the resource id, not the HTTP status, so callers cannot
						// recover the actual response code here.
						result = new LoginResult();
						result.code = R.string.user_login_error_unknown;
						result.desc = YoukuTVBaseApplication.getStr(R.string.user_login_error_unknown);
					}
				} catch (Exception e) {
					Logger.e("LoginNRegisterActivity.login()", e);

					// Any failure while building, sending, reading or parsing ends here; the
					// network_error desc selects that branch in doPost.
					result = new LoginResult();
					result.code = R.string.network_error;
					result.desc = YoukuTVBaseApplication.getStr(R.string.network_error);
				}

				return result;
			}

			@Override
			protected void onPostExecute(LoginResult result) {
				// Runs on the main thread, so the callbacks reached through doPost may touch the
				// UI.
				Logger.d(TAG, "result desc: " + result.desc);
				
				doPost(callBack, result);

				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void logout() {
		// Resets the in-memory session fields first, then the persisted preferences written by
		// login and getCookie.
		YoukuTVBaseApplication.isLogined = false;
		YoukuTVBaseApplication.COOKIE = "";
		YoukuTVBaseApplication.userName = "";
		YoukuTVBaseApplication.UID = "";
		YoukuTVBaseApplication.IS_VIP = false;
		YoukuTVBaseApplication.AVATAR_URL = "";
		
		YoukuTVBaseApplication.putPreferenceBoolean("isLogined", false);
		YoukuTVBaseApplication.putPreferenceString("uid", "");
		YoukuTVBaseApplication.putPreferenceString("userName", "");
		YoukuTVBaseApplication.putPreferenceString("cookie", "");
		YoukuTVBaseApplication.putPreferenceBoolean("is_vip", false);
		YoukuTVBaseApplication.putPreferenceString("avatar_url", "");
		
		// Called after the user fields are reset, as login also calls it after setting them.
		YoukuTVBaseApplication.getPlaylogToken();

		// Concerns, favorites and play history get deleteAllFromCloud, while uploads are emptied
		// with clear.
		new MyConcernsDatabase(YoukuTVBaseApplication.mContext).deleteAllFromCloud();
		new MyFavoritesDatabase(YoukuTVBaseApplication.mContext).deleteAllFromCloud();
		new PlayHistoryDatabase(YoukuTVBaseApplication.mContext).deleteAllFromCloud();
		new MyUploadsDatabase(YoukuTVBaseApplication.mContext).clear();

		// Reports the logout action with the app type, as login does for LOGIN.
		PushCollectHandler.postDeviceInfo(
				PushUtil.getAppType(YoukuTVBaseApplication.mContext),
				PushCollectHandler.UserAction.LOGOUT);
	}

	@Override
	public void register(String registerName, String registerPassword,
			String registerEmail, String registerVerifySession,
			String registerVerifycode, ICallBack ploginDataCallBack) {
	}

	/**
	 * Joins every cookie with a non-empty name and value as name=value;, e.g. a=1, b with an empty
	 * value, and c=3 give "a=1;c=3;".
	 */
	private void getCookie(DefaultHttpClient httpClient) {
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);

			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName)
					&& !TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + "=");
				sb.append(cookieValue + ";");
			}
		}
		// Replaces any previous cookie string entirely; no cookies give an empty string.
		YoukuTVBaseApplication.COOKIE = sb.toString();

		Log.e("cookie", "cookie stored, length=" + YoukuTVBaseApplication.COOKIE.length());

		YoukuTVBaseApplication.putPreferenceString("cookie",
				YoukuTVBaseApplication.COOKIE);
		// Records when the cookie was saved next to the cookie itself.
		YoukuTVBaseApplication.putPreferenceString("refresh_cookie_time",
				YoukuUtil.getCurrentTime());
	}

}
