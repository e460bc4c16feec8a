/*
 * A full-screen dialog that verifies a user's identity, either by password or by scanning a QR
 * code, and then moves on to a success, failed or goBack step. Each show() starts a cycle that
 * fetches a QR code image, opens a WebSocket tagged with a fresh session ID, and schedules the
 * same cycle to repeat 15 minutes later through RefreshQRHandler. Both paths go through
 * AuthenticateManager with this dialog as its listener. onSuccess then checks the returned user ID
 * against the stored child-lock UID, and onStop cancels the timer and closes the sockets.
 */
package com.youku.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.R;
import com.youku.lib.autobahn.WebSocketConnection;
import com.youku.lib.autobahn.WebSocketConnectionHandler;
import com.youku.lib.autobahn.WebSocketException;
import com.youku.lib.http.URLContainer;
import com.youku.lib.psddialog.RouteDialog;
import com.youku.lib.util.LockUtils;
import com.youku.lib.util.SocketUtils;
import com.youku.lib.vo.LoginResult;
import com.youku.lib.vo.LoginTokenResult;
import com.youku.lib.vo.QRCode;
import com.youku.logger.utils.Logger;
import com.youku.service.login.AuthenticateManager;
import com.youku.service.login.LoginException;

@TargetApi(11)
public class LockAuthenticateDialog extends RouteDialog implements View.OnClickListener, View.OnFocusChangeListener, AuthenticateManager.AuthenticateListener {
	protected static final String TAG = LoginDialog.class.getSimpleName();
	private Context context;
	private View loadingLayout;
	private LoadingView loading;
	/**
	 * The refresh delay in seconds; initTimeLenth multiplies it by 1000L, so 900 becomes 900000 ms
	 * between QR refreshes.
	 */
	private final int TIMEOUT_QRCODE = 900; // 15分钟（秒）
	private static final int MSG_WHAT_QRCODE_TIME = 1;
	private LoginStateListener listener;
	
	private TextView tvLoginError;
	private EditText etUserName;
	private EditText etPwd;
	/** 恢复的用户名 */
	private TextView txtUserName;
	private Button btnLogin;
	private ImageView ivQRCode; // 二维码
	private String account;
	private LoginButtonClickListener buttonClickListener;
	
	/**
	 * Created in onCreate, or lazily in initTimeLenth when show() runs before onCreate has built
	 * it.
	 */
	private RefreshQRHandler handler;
	
	private WebSocketConnection wsCon = null;
	private WebSocketConnection wsc = null;
	/**
	 * The ID created for the current QR cycle; login accepts only socket messages whose sessionid
	 * matches it.
	 */
	private String sessionID;
	
	public LockAuthenticateDialog(Context context, RouteDispather dispatherListener, String account) {
		super(context, R.style.YoukuTVDialogWithAnim, dispatherListener);
		this.context = context;
		this.account = account;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lock_authenticate);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (handler == null) handler = new RefreshQRHandler(this);
		initUI();
	}
	
	@Override
	public void show() {
		// Runs before super.show(), so on the first show onCreate has not run yet and the handler
		// may still be null; initTimeLenth covers that case.
		excuteGetQRCode();
		super.show();
		if (null != btnLogin) {
			btnLogin.requestFocus();
		}
		if (null != ivQRCode) {
			// The QR view stays hidden until loadQRCodeImage delivers a bitmap, so an earlier
			// cycle's code is not shown.
			ivQRCode.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Each call schedules the next refresh, requests a new QR image and reconnects the socket with
	 * a new session ID. Called again from the handler, it repeats every 15 minutes until onStop
	 * clears the pending messages.
	 */
	private void excuteGetQRCode() {
		initTimeLenth();
		excuteGetQECodeImageTask();
		excuteWebcoketTask();
	}
	
	/** 定时刷新二维码 */
	private void initTimeLenth() {
		// Adds a delayed message without removing one already queued, so each call adds one more
		// pending refresh.
		if (handler != null)
			handler.sendEmptyMessageDelayed(MSG_WHAT_QRCODE_TIME, TIMEOUT_QRCODE * 1000L);
		else {
			handler = new RefreshQRHandler(this);
			handler.sendEmptyMessageDelayed(MSG_WHAT_QRCODE_TIME, TIMEOUT_QRCODE * 1000L);
		}
	}
	
	public void setLoginStateListener(LoginStateListener listener) {
		this.listener = listener;
	}
	
	public void setLoginButtonClickListener(LoginButtonClickListener loginButtonClickListener) {
		this.buttonClickListener = loginButtonClickListener;
	}
	
	private void initUI() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		loadingLayout = findViewById(R.id.login_loading_layout);
		loading = (LoadingView) findViewById(R.id.login_loading);
		loading.setAnimationResource(R.anim.authenticate_frame_loading);
		txtUserName = (TextView) findViewById(R.id.tvUserName);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPwd.setOnFocusChangeListener(this);
		tvLoginError = (TextView) findViewById(R.id.tv_login_error);
		ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
		
		// With a known account, the name is shown read-only and left focus from the login button
		// goes to the password field. Otherwise account is set to "" and the editable name field
		// is used.
		if (!TextUtils.isEmpty(account)) {// 有名字
			etUserName.setVisibility(View.INVISIBLE);
			txtUserName.setVisibility(View.VISIBLE);
			btnLogin.setNextFocusLeftId(R.id.etPwd);
		} else {
			account = "";
			etUserName.setVisibility(View.VISIBLE);
			txtUserName.setVisibility(View.INVISIBLE);
			btnLogin.setNextFocusLeftId(R.id.etUserName);
		}
		txtUserName.setText(account);
	}
	
	/** 登陆中 */
	private void doingLogin() {
		if (null != btnLogin) {
			btnLogin.setBackgroundResource(R.drawable.btn_authenticating);
		}
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	/** 登陆完成 */
	private void completeLogin() {
		if (null != btnLogin) {
			btnLogin.setBackgroundResource(R.drawable.btn_authenticate_selector);
		}
		loadingLayout.setVisibility(View.INVISIBLE);
	}
	
	/** 输入框是否为空 */
	private boolean isTextNull() {
		// Returns true, and shows the empty-password error, only when the password field is empty;
		// the user name is not checked here.
		boolean bool = false;
		if (TextUtils.isEmpty(etPwd.getText().toString())) {
			tvLoginError.setVisibility(View.VISIBLE);
			tvLoginError.setText(R.string.error_empty_pwd);
			tvLoginError.setTextColor(getContext().getResources().getColor(R.color.authenticate_error));
			bool = true;
		} 
		return bool;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The cancel callback and the goBack step run before the key is passed on to super.
			case KeyEvent.KEYCODE_BACK: // 点击返回
				if (buttonClickListener != null) {
					buttonClickListener.onCancelButtonClick();
				}
				stepToNext(StepType.goBack);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 登录成功回调
	@Override
	public void onSuccess(LoginResult result) {
		// The dialog is dismissed and the listener is notified before the UID check, so both
		// happen whether the step taken is success or failed.
		dismiss();
        completeLogin();
        if (null != listener) {
			listener.onSuccess();
		}
        try {
        	String formerUID = LockUtils.getChildlockUid();
        	// Only a stored, non-empty child-lock UID equal to the authenticated user ID gives
        	// success. A different account, a missing UID, or an exception such as a null results
        	// field all give failed.
        	if (!TextUtils.isEmpty(formerUID) && formerUID.equals(result.results.userid)) {
        		stepToNext(StepType.success);
        	} else {
        		stepToNext(StepType.failed);
        	}
        } catch (Exception e) {
        	Logger.e(e.toString());
        	stepToNext(StepType.failed);
        }
	}
	
	@Override
	public void onFailed(LoginException e) {
		completeLogin();
		tvLoginError.setVisibility(View.VISIBLE);
		tvLoginError.setText(e.getErrorInfo());
		tvLoginError.setTextColor(getContext().getResources().getColor(R.color.authenticate_error));
		
		// Every failure is shown in the error label, but only the network_error code is forwarded
		// to the state listener.
		if (e.getErrorCode() == R.string.network_error) {
			if (null != listener) {
				listener.onFailed();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click on any view clears a previous error first.
		tvLoginError.setVisibility(View.INVISIBLE);
		
		if (v.getId() == R.id.btnLogin) {
			// An empty password stops the request here, so neither the button listener nor
			// AuthenticateManager is called.
			if (!isTextNull()) {
				if (buttonClickListener != null) {
					buttonClickListener.onLoginButtonClick();
				}
				excuteLogin();
			}
		}
	}
	
	/**执行登陆*/
	private void excuteLogin() {
		doingLogin();
		
		// Marks the dialog busy before the request; completeLogin in onSuccess or onFailed
		// restores the button and hides the loading layout.
		AuthenticateManager authenticateManager = AuthenticateManager.getInstance();
		// The username is read from the txtUserName label when an account was passed in, and from
		// the etUserName field otherwise.
		authenticateManager.authenticate((TextUtils.isEmpty(account) ? etUserName : txtUserName).getText().toString().trim(), etPwd.getText().toString()
				.trim(), null, null, true, this);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText) {
			tvLoginError.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onStop() {
		// The password is cleared so a later show starts with an empty field.
		etPwd.setText("");
		tvLoginError.setVisibility(View.INVISIBLE);
		// Removing all messages ends the 15-minute refresh loop that excuteGetQRCode keeps
		// scheduling.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onStop();
		// Each socket is disconnected only if still connected and then nulled, so the next show
		// builds a new connection.
		if (wsCon != null) {
			if (wsCon.isConnected()) {
				wsCon.disconnect();
			}
			wsCon = null;
		}
		if (wsc != null) {
			if (wsc.isConnected()) {
				wsc.disconnect();
			}
			wsc = null;
		}
	}
	
	private void excuteGetQECodeImageTask() {
		HttpRequestManager<QRCode> httpTask = new HttpRequestManager<QRCode>();
		String url = URLContainer.getLoginQRCodeUrl();
		Logger.d(TAG, "excuteGetQECodeImageTask url=" + url);
		HttpIntent httpIntent = new HttpIntent(url);
		httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<QRCode>() {

			@Override
			public void onSuccess(HttpRequestManager<QRCode> request) {
				try {
					QRCode qrCode = request.getDataObject();
					// A missing object or empty URL is only logged, and the QR view stays
					// invisible.
					if (null != qrCode && !TextUtils.isEmpty(qrCode.qrcode_url)) {
						loadQRCodeImage(qrCode.qrcode_url);
					} else {
						Logger.e(TAG, "qrCode.qrcode_url is empty!!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				
			}
		}, QRCode.class);
	}
	
	private void loadQRCodeImage(String qrCodeUrl) {
		Logger.d(TAG, "loadQRCodeImage url=" + qrCodeUrl);
		Profile.getImageLoader().get(qrCodeUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.d(TAG, "loadQRCodeImage onErrorResponse " + error);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
				Logger.d(TAG, "loadQRCodeImage onResponse isImmediate=" + isImmediate + " imageContainer=" + imageContainer);
				// Only deferred deliveries that carry a bitmap update the view; any immediate
				// callback is skipped, whether or not it has a bitmap.
				if (!isImmediate && null != imageContainer && null != imageContainer.getBitmap() && null != ivQRCode) {
					ivQRCode.setBackgroundColor(Color.WHITE);
					ivQRCode.setImageBitmap(imageContainer.getBitmap());
					ivQRCode.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public interface LoginButtonClickListener {
		public void onCancelButtonClick();
		
		public void onLoginButtonClick();
	}
	
	private void excuteWebcoketTask() {
		System.out.println("开始连接websocket///");
		try {
			// The connection object is reused across cycles; an open connection is closed before
			// reconnecting.
			if (null == wsCon)
				wsCon = new WebSocketConnection();
			if (wsCon.isConnected()) {
				wsCon.disconnect();
			}
			// A new session ID each cycle means tokens from an earlier QR code are rejected by
			// login.
			sessionID = SocketUtils.createSessionID4PayOrLogin();
			String url = URLContainer.getLoginTokenUrl();
			Logger.d(TAG, "excuteWebcoketTask url=" + url);
			wsCon.connect(url, new WebSocketConnectionHandler() {
				
				@Override
				public void onBinaryMessage(byte[] payload) {
					Logger.e(TAG, "onBinaryMessage size=" + payload.length);
				}
				
				@Override
				public void onClose(int code, String reason) {
					Logger.e(TAG, "onClose reason=" + reason);
				}
				
				@Override
				public void onOpen() {
					Logger.e(TAG, "onOpen");
					// On open, the handshake parameters built from the current session ID are sent
					// so the server can link this socket to the QR code.
					String params = SocketUtils.getWSParams4PayOrLogin(sessionID);
					Logger.d(TAG, "excuteWebcoketTask params=" + params);
					if (null != wsCon)
						wsCon.sendTextMessage(params);
					else {
						Logger.e(TAG, "onOpen wsCon is null!!");
					}
				}
				
				@Override
				public void onRawTextMessage(byte[] payload) {
					Logger.e(TAG, "onRawTextMessage size=" + payload.length);
				}
				
				@Override
				public void onTextMessage(String payload) {
					Logger.e(TAG, "onTextMessage" + payload);
					// The text payload is parsed as JSON into LoginTokenResult; login then decides
					// whether to use it.
					LoginTokenResult result = JSON.parseObject(payload, LoginTokenResult.class);
					login(result);
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}
	
	private void login(LoginTokenResult result) {
		// Checks run in order: null result, then a missing or mismatched session ID, then an empty
		// token. Only a result passing all three authenticates, using the token with null user
		// name and password.
		if (null == result) {
			Logger.d(TAG, "login result is null!!");
		} else if (TextUtils.isEmpty(result.sessionid) || !result.sessionid.equals(sessionID)) {
			Logger.e(TAG, "wsc4LoginResult sessionID is exceptional!!");
		} else if (!TextUtils.isEmpty(result.token)) {
			AuthenticateManager authenticateManager = AuthenticateManager.getInstance();
			authenticateManager.authenticate(null, null, result.token, null, true, this);
		} else {
			Logger.e(TAG, "wsc4LoginResult token is empty!!");
		}
	}
	
	/**
	 * Turns each delayed MSG_WHAT_QRCODE_TIME message into a new QR cycle on the dialog passed to
	 * handleYKMessage.
	 */
	private static class RefreshQRHandler extends YoukuHandler<LockAuthenticateDialog> {
		
		public RefreshQRHandler(LockAuthenticateDialog target) {
			super(target);
		}
		
		@Override
		public void handleYKMessage(LockAuthenticateDialog target, Message msg) {
			Logger.d(TAG, "refresh QR image...");
			switch (msg.what) {
				// Message codes other than MSG_WHAT_QRCODE_TIME are ignored.
				case MSG_WHAT_QRCODE_TIME:
					target.excuteGetQRCode();
					break;
			}
		}
		
	}
	
}
