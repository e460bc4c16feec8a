/*
 * Shows a full-screen login dialog that signs in either with a typed username and password or by
 * scanning a QR code. Each show fetches a QR image over HTTP, opens a WebSocket that sends a fresh
 * session ID, and schedules a refresh after 900 seconds through RefreshQRHandler, which repeats
 * the same three steps. Typed credentials, or a token pushed over the socket for the current
 * session, go to LoginManager, which answers through onSuccess or onFailed. On success the dialog
 * routes onward or dismisses, may offer MergeDataDialog for local data, and notifies the
 * listeners. onStop cancels the pending refresh and closes the socket.
 */
package com.youku.lib.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.autobahn.WebSocketConnection;
import com.youku.lib.autobahn.WebSocketConnectionHandler;
import com.youku.lib.autobahn.WebSocketException;
import com.youku.lib.http.URLContainer;
import com.youku.lib.psddialog.RouteDialog;
import com.youku.lib.util.LockUtils;
import com.youku.lib.util.SocketUtils;
import com.youku.lib.vo.LoginTokenResult;
import com.youku.lib.vo.QRCode;
import com.youku.logger.utils.Logger;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.service.login.LoginManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Serves as its own click, focus and login callback; when a RouteDispather is supplied, navigation
 * goes through stepToNext instead of dismissing this dialog or opening another one.
 */
@TargetApi(11)
public class LoginDialog extends RouteDialog implements View.OnClickListener,
		View.OnFocusChangeListener, ILogin.ICallBack {
	static final protected String TAG = LoginDialog.class.getSimpleName();

	private EditText etUserName;
	private TextView tvLoginError;
	private EditText etPwd;
	private Button btnLogin;
	private ImageView ivQRCode;
	private View loadingLayout;
	private LoadingView loading;
	private Context context;
	/**
	 * The only message code RefreshQRHandler acts on; initTimeLenth posts it with a delay.
	 */
	private final static int MSG_WHAT_QRCODE_TIME = 1;
	private LoginStateListener listener;
	private LoginButtonClickListener buttonClickListener;
	private Button mRegisterButton;
	private MergeDataCallback mergeDataCallback;
	private RefreshQRHandler handler;
	/**
	 * Multiplied by 1000 for the handler delay, so 900 seconds becomes a delay of 900000 ms.
	 */
	private final int TIMEOUT_QRCODE = 900;// 轮询二维码的时间限制,单位秒
	/**
	 * Socket that receives the QR login token; the object is reused across refreshes and is
	 * disconnected and nulled in onStop.
	 */
	private WebSocketConnection wsCon = null;
	private WebSocketConnection wsc = null;
	/**
	 * Replaced on every refresh; login() accepts a token only if its sessionid equals this value,
	 * so replies tied to an older QR code are ignored.
	 */
	private String sessionID;

	/**
	 * Told when the login button passes the empty-field check and when Back is pressed.
	 */
	public interface LoginButtonClickListener {
		public void onLoginButtonClick();

		public void onCancelButtonClick();
	}

	public LoginDialog(Context context) {
		super(context, null);
		this.context = context;
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme, null);
		this.context = context;
	}

	public LoginDialog(Context context, int theme, RouteDispather dipatcher) {
		super(context, theme, dipatcher);
		this.context = context;
	}

	public LoginDialog(Context context, RouteDispather dipatcher) {
		super(context, dipatcher);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_dialog_qrcode);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// initTimeLenth may already have created the handler if show ran first, so it is built
		// only when still missing.
		if (handler == null) {
			handler = new RefreshQRHandler(this);
		}
		initUI();
	}

	@Override
	public void show() {
		// Starts the refresh timer, QR fetch and socket before super.show builds the views on
		// first display; the asynchronous image callback checks ivQRCode for null itself.
		excuteGetQRCode();
		super.show();
		if (btnLogin != null) {
			btnLogin.setBackgroundResource(R.drawable.login_button_selector);
			btnLogin.requestFocus();
		}
		if (ivQRCode != null) {
			// The image stays hidden until loadQRCodeImage receives a bitmap, so no old code is
			// visible while the new one loads.
			ivQRCode.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs on every show and on every timer tick, so each run posts another delayed refresh,
	 * requests a new image and restarts the socket with a new session ID.
	 */
	private void excuteGetQRCode() {
		initTimeLenth();
		excuteGetQECodeImageTask();// 请求二维码
		excuteWebcoketTask();// 请求websocket
	}

	/**
	 * 二维码从开始显示之后超过900秒，则刷新图片
	 */
	private void initTimeLenth() {
		// Each call adds one delayed message; pending ones are cleared only in onStop.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(MSG_WHAT_QRCODE_TIME,
					TIMEOUT_QRCODE * 1000);
		} else {
			handler = new RefreshQRHandler(this);
			handler.sendEmptyMessageDelayed(MSG_WHAT_QRCODE_TIME,
					TIMEOUT_QRCODE * 1000);
		}
	}

	public void setLoginStateListener(LoginStateListener listener) {
		this.listener = listener;
	}

	public void setLoginButtonClickListener(LoginButtonClickListener listener) {
		this.buttonClickListener = listener;
	}

	public void setMergeDialogCallback(MergeDataCallback c) {
		this.mergeDataCallback = c;
	}

	private void initUI() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		mRegisterButton = (Button) findViewById(R.id.btn_register);
		mRegisterButton.setOnClickListener(this);

		loadingLayout = findViewById(R.id.login_loading_layout);
		loading = (LoadingView) findViewById(R.id.login_loading);
		loading.setAnimationResource(R.anim.login_frame_loading);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPwd);

		etUserName.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter or the D-pad center key focuses the username field and opens the soft
				// keyboard; returning false still lets the key reach the default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, 0);
				}
				return false;
			}
		});

		etUserName.setOnFocusChangeListener(this);
		etPwd.setOnFocusChangeListener(this);
		tvLoginError = (TextView) findViewById(R.id.tv_login_error);
		tvLoginError.setVisibility(View.INVISIBLE);
		ivQRCode = (ImageView) findViewById(R.id.ivQRCode);

	}

	private void updateSuggestX() {
		SharedPreferences sp = getContext().getSharedPreferences(
				"suggestusername", Context.MODE_PRIVATE);
		Set<String> suggests = new HashSet<String>();
		suggests = sp.getStringSet("name", suggests);

		final String[] sets = new String[suggests.size()];
		int i = 0;
		for (Object set : suggests.toArray()) {
			sets[i] = set.toString();
			i++;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_dropdown_item_1line, sets);
	}

	@SuppressLint("NewApi")
	private void saveSuggest() {
		SharedPreferences sp = getContext().getSharedPreferences(
				"suggestusername", Context.MODE_PRIVATE);
		Set<String> suggests = new HashSet<String>();
		sp.getStringSet("name", suggests);
		String name = etUserName.getText().toString();
		suggests.add(name);

		SharedPreferences.Editor edit = sp.edit();
		edit.putStringSet("name", suggests).commit();
	}

	private void doingLogin() {
		if (btnLogin != null) {
			btnLogin.setBackgroundResource(R.drawable.login_button_logging);
		}
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void completeLogin() {
		if (btnLogin != null) {
			btnLogin.setBackgroundResource(R.drawable.login_button_selector);
		}
		loadingLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true when the username or the password is empty and shows the matching error; the
	 * username is checked first, so with both empty only its message appears.
	 */
	private boolean isTextNull() {
		boolean isTextNull = false;
		if (TextUtils.isEmpty(etUserName.getText().toString())) {
			tvLoginError.setVisibility(View.VISIBLE);
			tvLoginError.setText(R.string.error_empty_username);
			isTextNull = true;
		} else if (TextUtils.isEmpty(etPwd.getText().toString())) {
			tvLoginError.setVisibility(View.VISIBLE);
			tvLoginError.setText(R.string.error_empty_pwd);
			isTextNull = true;
		}
		return isTextNull;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back notifies the cancel callback and, on the routed path, quits the route; the key is
		// then passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (buttonClickListener != null) {
				buttonClickListener.onCancelButtonClick();
			}
			if (routeDipather != null) {
				stepToNext(StepType.quit);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess() {
		completeLogin();
		if (routeDipather != null) {
			// On the routed path the logged-in UID is also stored as the child-lock admin before
			// moving to the success step.
			LockUtils.setChildlockAdminUid(YoukuTVBaseApplication.UID);
			stepToNext(StepType.success);
		} else {
			dismiss();
		}
		try {
			// 查询本地观看记录，当前用户名，提示
			String userName = YoukuTVBaseApplication.userName;
			// When isExistLocalData answers true for the empty account name, a MergeDataDialog in
			// anonymous-merge mode (second argument true) is shown and its ok and cancel are
			// forwarded to mergeDataCallback; otherwise mergeDataCallback is told that no merge
			// prompt appeared.
			if (YoukuTVBaseApplication.isExistLocalData("")) {
				MergeDataDialog logoutDialog = new MergeDataDialog(
						LoginDialog.this.context, true, R.style.BottomDialog,
						userName);
				logoutDialog.setCallback(new MergeDataDialog.CallBack() {

					@Override
					public void onOk() {
						if (mergeDataCallback != null) {
							mergeDataCallback.mergeDataSuccess();
						}
					}

					@Override
					public void onCancel() {
						if (mergeDataCallback != null) {
							mergeDataCallback.mergeDataCancel();
						}
					}

					@Override
					public void onBegin() {
					}

				});
				logoutDialog.show();
			} else {
				if (mergeDataCallback != null) {
					mergeDataCallback.noMergeDialogShow();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void onFailed(LoginException e) {
		completeLogin();
		tvLoginError.setVisibility(View.VISIBLE);
		tvLoginError.setText(e.getErrorInfo());
		// Only a network error reaches listener.onFailed; any other failure just shows its message
		// and leaves the dialog open.
		if (e.getErrorCode() == R.string.network_error) {
			if (listener != null) {
				listener.onFailed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first clears a previous error message.
		tvLoginError.setVisibility(View.INVISIBLE);
		if (v.getId() == R.id.btnLogin) {
			if (!isTextNull()) {
				if (buttonClickListener != null) {
					buttonClickListener.onLoginButtonClick();
				}
				excuteLogin();
			}
		} else if (v.getId() == R.id.btn_register) {
			if (routeDipather != null) {
				stepToNext(StepType.goNext);
			} else {
				// The new RegisterDialog receives the same merge callback and login listener, so
				// its outcome reaches the same callers; this dialog is then dismissed.
				RegisterDialog rDialog = new RegisterDialog(context,
						R.style.YoukuTVDialogWithAnim);
				rDialog.setMergeDialogCallback(mergeDataCallback);
				rDialog.setLoginStateListener(listener);
				rDialog.show();
				dismiss();
			}
		}
	}

	private void excuteLogin() {
		// The button shows its busy state until onSuccess or onFailed calls completeLogin.
		doingLogin();
		ILogin iLogin = LoginManager.getInstance();
		// Both fields are trimmed and passed with no token, whereas the QR path in login() passes
		// only the token.
		iLogin.login(etUserName.getText().toString().trim(), etPwd.getText()
				.toString().trim(), null, null, true, this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing either text field hides a stale error message.
		if (v instanceof EditText) {
			tvLoginError.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		// Typed credentials are cleared so they are not still present the next time the dialog is
		// shown.
		etUserName.setText("");
		etPwd.setText("");
		tvLoginError.setVisibility(View.INVISIBLE);
		if (handler != null) {
			// A null token removes every pending message, so the 900-second refresh cannot fire
			// after the dialog has stopped.
			handler.removeCallbacksAndMessages(null);
		}
		super.onStop();
		// Nulling the connection makes the next show create a new one.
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
		// 加载二维码
		HttpRequestManager<QRCode> httpTask = new HttpRequestManager<QRCode>();
		String url = URLContainer.getLoginQRCodeUrl();
		Logger.d(TAG, "excuteGetQECodeImageTask url=" + url);
		HttpIntent httpIntent = new HttpIntent(url);
		httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<QRCode>() {

			@Override
			public void onSuccess(HttpRequestManager<QRCode> data) {
				try {
					QRCode qrCode = data.getDataObject();
					// A missing object or empty URL leaves the image hidden; a failed request is
					// ignored in onFailed as well.
					if (qrCode != null
							&& !TextUtils.isEmpty(qrCode.qrcode_url)) {
						loadQRCodeImage(qrCode.qrcode_url);
					} else {
						Logger.e(TAG, "qrCode.qrcode_url is empty!!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String info) {
			}
		}, QRCode.class);
	}

	private void loadQRCodeImage(String url) {
		Logger.d(TAG, "loadQRCodeImage url=" + url);
		Profile.getImageLoader().get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.d(TAG, "loadQRCodeImage onErrorResponse " + error);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
				Logger.d(TAG, "loadQRCodeImage onResponse" + " isImmediate="
						+ isImmediate + " imageContainer=" + imageContainer);
				// Only a response delivered with isImmediate false that carries a bitmap updates
				// the view; it is then made visible on a white background.
				if (!isImmediate && imageContainer != null
						&& imageContainer.getBitmap() != null
						&& ivQRCode != null) {
					ivQRCode.setBackgroundColor(Color.WHITE);
					ivQRCode.setImageBitmap(imageContainer.getBitmap());
					ivQRCode.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void excuteWebcoketTask() {
		System.out.println("开始连接websocket///");
		try {
			// The connection object is reused across refreshes; an open connection is dropped
			// before reconnecting.
			if (wsCon == null) {
				wsCon = new WebSocketConnection();
			}
			if (wsCon.isConnected()) {
				wsCon.disconnect();
			}
			// A new session ID is made for each connection, before connect, so onOpen sends the
			// value that login() later compares against.
			sessionID = SocketUtils.createSessionID4PayOrLogin();
			String url = URLContainer.getLoginTokenUrl();
			Logger.d(TAG, "excuteWebcoketTask url=" + url);
			wsCon.connect(url, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {
					Logger.e(TAG, "onOpen");
					String params = SocketUtils
							.getWSParams4PayOrLogin(sessionID);
					Logger.d(TAG, "excuteWebcoketTask params=" + params);

					// onStop may null the connection before the open event arrives, hence the
					// check.
					if (wsCon != null) {
						wsCon.sendTextMessage(params);
					} else {
						Logger.e(TAG, "onOpen wsCon is null!!");
					}
				}

				@Override
				public void onTextMessage(String payload) {
					// 消息中带有登录令牌，不写入日志
					Logger.e(TAG, "onTextMessage");
					// The parsed result goes to login(), which also handles a null result.
					LoginTokenResult wsc4LoginResult = JSON.parseObject(
							payload, LoginTokenResult.class);
					login(wsc4LoginResult);
				}

				@Override
				public void onRawTextMessage(byte[] payload) {
					Logger.e(TAG,
							"onRawTextMessage size=" + payload.length);
				}

				@Override
				public void onBinaryMessage(byte[] payload) {
					Logger.e(TAG,
							"onBinaryMessage size=" + payload.length);
				}

				@Override
				public void onClose(int code, String reason) {
					Logger.e(TAG, "onClose reason=" + reason);
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts the token only when the result's sessionid is non-empty and equal to the current
	 * sessionID; for example a reply for a session that a refresh has since replaced is logged and
	 * dropped.
	 */
	private void login(LoginTokenResult wsc4LoginResult) {
		if (wsc4LoginResult == null) {
			Logger.d(TAG, "login result is null!!");
		} else if (!TextUtils.isEmpty(wsc4LoginResult.sessionid)
				&& wsc4LoginResult.sessionid.equals(sessionID)) {
			if (!TextUtils.isEmpty(wsc4LoginResult.token)) {
				LoginManager.getInstance().login(null, null,
						wsc4LoginResult.token, null, true, this);
			} else {
				Logger.e(TAG, "wsc4LoginResult token is empty!!");
			}
		} else {
			Logger.e(TAG, "wsc4LoginResult sessionID is exceptional!!");
		}
	}

	/**
	 * Delivers the delayed message to the dialog given at construction; only MSG_WHAT_QRCODE_TIME
	 * has an effect, and it restarts the whole QR cycle.
	 */
	private static class RefreshQRHandler extends YoukuHandler<LoginDialog> {

		public RefreshQRHandler(LoginDialog object) {
			super(object);
		}

		@Override
		public void handleYKMessage(LoginDialog object, Message msg) {
			Logger.d(TAG, "refresh QR image...");
			switch (msg.what) {
			case MSG_WHAT_QRCODE_TIME:
				object.excuteGetQRCode();
				break;
			}
		}

	}

}
