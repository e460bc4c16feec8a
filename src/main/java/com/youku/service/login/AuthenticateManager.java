/*
 * Sends a login POST on a background thread and reports the outcome to an AuthenticateListener on
 * the main thread, without writing any application login state. authenticate builds and sends the
 * request, maps the HTTP status to an AuthenticateResult, and hands that result to doPost, which
 * turns it into onSuccess or onFailed. AuthenticateResult.status holds either a string resource id
 * or a raw 400 or 401 code, so the values set in authenticate and the cases tested in doPost must
 * stay in step.
 */
package com.youku.service.login;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.LoginResult;
import com.youku.logger.utils.Logger;

import java.io.InputStream;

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

public class AuthenticateManager {
	protected static final String TAG = AuthenticateManager.class.getSimpleName();
	
	private static AuthenticateManager instance;
	
	/**
	 * Factory for a BrowserCompatSpec whose validate does nothing; authenticate registers it under
	 * the name "easy" and selects it as the cookie policy of each client it creates.
	 */
	private CookieSpecFactory csf = new CookieSpecFactory() {
		public CookieSpec newInstance(HttpParams params) {
			return new BrowserCompatSpec() {
				public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
				}
			};
		}
	};
	
	/**
	 * Callback for authenticate, always invoked on the main thread from onPostExecute.
	 */
	public static interface AuthenticateListener {
		public void onSuccess(LoginResult result);

		public void onFailed(LoginException e);
	}
	
	/**
	 * Carries the outcome from doInBackground to doPost; status is a string resource id for
	 * success, timeout, unknown and network errors, but the plain HTTP code for 400 and 401, and
	 * result is null after a network error.
	 */
	private static class AuthenticateResult {
		public int status;
		public LoginResult result;
	}
	
	/**
	 * Lazily creates one shared instance; synchronized so two first calls racing each other cannot
	 * create two.
	 */
	public static final synchronized AuthenticateManager getInstance() {
		if (instance == null)
			instance = new AuthenticateManager();
		return instance;
	}
	
	/**
	 * Dispatches on status. A status matching no branch produces no callback, and a null listener
	 * is ignored. For example, a 504 response arrives as R.string.user_login_timeout and becomes
	 * onFailed with that resource id as the error code and its localized text as the message.
	 */
	private void doPost(AuthenticateListener call, AuthenticateResult result) {
		int status = result.status;
		
		if (status == R.string.user_login_success) {
			if (call != null) {
				call.onSuccess(result.result);
			}
		} else if (status == R.string.user_login_timeout) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(status)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.user_login_timeout)));
			}
		} else if (status == R.string.network_error) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(status)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.network_error)));
			}
		} else if (status == R.string.user_login_error_unknown) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(status)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.user_login_error_unknown)));
			}
		} else if (status == 401) {
			if (call != null) {
				call.onFailed(new LoginException().setErrorCode(status)
						.setErrorInfo(YoukuTVBaseApplication.getStr(R.string.errorcode_401)));
			}
		} else if (status == 400) {
			// 登陆失败
			if (call != null && result != null && result.result != null) {
				// Only the 400 case reads the server's own code and desc, e.g. code 7 with desc
				// "bad" gives the message "错误7:bad"; if the body parsed to null, no callback is
				// made.
				call.onFailed(new LoginException().setErrorCode(result.result.code)
						.setErrorInfo("错误" + result.result.code + ":" + result.result.desc));
			}
		}
	}
	
	/**
	 * Runs the request in a new AsyncTask each call, so concurrent calls do not share a client or
	 * cookie store; cookie is sent as the raw Cookie header when it is not empty.
	 */
	public void authenticate(final String username, final String password, final String third, 
			final String cookie, final boolean isUseNewQRCode, final AuthenticateListener call) {
		new AsyncTask<Void, Void, AuthenticateResult>() {
			@Override
			protected AuthenticateResult doInBackground(Void... params) {
				String password_temp = password;
				AuthenticateResult result;
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					String url = URLContainer.getLoginUrl(username, password_temp, third, cookie, isUseNewQRCode);
					url = HttpRequestManager.processUri(url);
					
					Log.d(TAG, "login request");
					
					HttpPost httpPost = new HttpPost(url);
					httpPost.setHeader("User-Agent", YoukuTVBaseApplication.User_Agent);
					// Registering the spec must precede selecting "easy" as COOKIE_POLICY, since
					// the client looks the policy up by that name.
					httpClient.getCookieSpecs().register("easy", csf);
					// 10 * 1000 ms gives a 10 second limit for both connecting and waiting for
					// data; a timeout throws and is reported as network_error.
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
					httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "easy");
					
					if (!TextUtils.isEmpty(cookie)) {
						httpPost.setHeader("Cookie", cookie);
					}
					
					HttpResponse httpResponse = httpClient.execute(httpPost);
					InputStream is = httpResponse.getEntity().getContent();

					String jsonString = YoukuUtil.convertStreamToString(is);
					Log.d(TAG, "login json: " + jsonString);
					
					// The body is parsed before the status is checked, so every branch below can
					// carry the parsed result.
					LoginResult loginResult = JSON.parseObject(jsonString, LoginResult.class);
					
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					
					if (responseCode == HttpStatus.SC_OK) {
						// On 200 the body must contain results; if it does not, this access throws
						// and the catch reports network_error instead of success.
						String username = loginResult.results.username;
						String uid = loginResult.results.userid;
						
						Logger.e(TAG, "username=" + username);
						Logger.e(TAG, "userid=" + uid);
						
						result = new AuthenticateResult();
						result.status = R.string.user_login_success;
						result.result = loginResult;
					} else if (responseCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
						result = new AuthenticateResult();
						result.status = R.string.user_login_timeout;
						result.result = loginResult;
					} else if (responseCode == HttpStatus.SC_BAD_REQUEST) {
						result = new AuthenticateResult();
						result.status = HttpStatus.SC_BAD_REQUEST;
						result.result = loginResult;
					} else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
						result = new AuthenticateResult();
						result.status = HttpStatus.SC_UNAUTHORIZED;
						result.result = loginResult;
					} else {
						result = new AuthenticateResult();
						result.status = R.string.user_login_error_unknown;
						result.result = loginResult;
					}
				} catch (Exception e) {
					Logger.e("LoginNRegisterActivity.login()", e);

					// Any exception from building the URL, sending, reading or parsing ends here,
					// leaving result.result null.
					result = new AuthenticateResult();
					result.status = R.string.network_error;
				}

				return result;
			}

			@Override
			protected void onPostExecute(AuthenticateResult result) {
				// onPostExecute runs on the main thread, so listeners may update the UI directly.
				doPost(call, result);

				super.onPostExecute(result);
			}
		}.execute();
	}
	
}
