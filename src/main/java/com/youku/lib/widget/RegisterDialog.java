/*
 * Runs a phone sign-up dialog: the user enters a phone number, asks for an SMS code, then types
 * the code and a password. Input is checked locally first. The code request and the sign-up are
 * both form POSTs that carry the app cookie. A handler message loop counts the code button down
 * for 90 seconds. After a successful sign-up, the handler logs in through LoginManager with this
 * dialog as the callback. Login success either moves the route dispatcher to its next step or
 * dismisses the dialog, may offer a data-merge dialog, and tells the registered listeners.
 */
package com.youku.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.RegisterResult;
import com.youku.lib.http.URLContainer;
import com.youku.lib.psddialog.RouteDialog;
import com.youku.lib.util.LockUtils;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.service.login.LoginManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegisterDialog extends RouteDialog implements View.OnClickListener,View.OnFocusChangeListener,ILogin.ICallBack{
	
	protected static final String TAG = RegisterDialog.class.getSimpleName();
	
	private static final String STR_NULL = "";
	
	private static final int MSG_REGISTER_SUCCESSED = 100;
	private static final int MSG_REFRESH_IDENFITY_DISABLE_BUTTON = 101;
	private static final int MSG_ENABLED_IDENTIFY_BUTTON = 102;
	
	private static final String TIP_IDENITIFY_NULL = "请输入验证码";
	private static final String TIP_TEL_NULL = "请输入手机号";
	private static final String TIP_INVALID_PASSWORD_TOO_SHORT = "密码长度不能小于6位";
	private static final String TIP_INVALID_PASSWORD_TOO_LONG = "密码长度不能大于16位";
	private static final String TIP_INVALID_TEL_FORMAT = "请输入正确手机号";
	private static final String TIP_PASSWORD_NULL = "请输入密码";
	private static final String TIP_PASSWORD_WITH_SPACE = "密码不能包含空格";
	private static final String TIP_PASSWORD_WITH_CHINESE = "密码不能包含中文";
	private static final String TIP_LOGIN_FAILED = "遇到未知错误，登录失败！如需要，请返回登录窗口后重试。";
	private static final String TIP_REGISTER_SUCCESSED = "注册成功";
	private static final String TIP_REGISTER_ABNORMAL = "注册过程异常，返回结果为空";
	private static final String TIP_GET_IDENTIFY_CODE_ABNORMAL = "获取验证码出现异常";
	private static final String TIP_NETWORK_DISCONNECTED = "网络异常，请检查您的网络。";
	
	/**
	 * Runs the code-button countdown and the login after sign-up. Each message reaches
	 * handleYKMessage along with the dialog instance passed to the constructor.
	 */
	private static class RegisterHandler extends YoukuHandler<RegisterDialog>{
        public RegisterHandler(RegisterDialog Object) {
			super(Object);
		}
        
		@Override
		public void handleYKMessage(RegisterDialog dialog, Message msg) {
			switch (msg.what) {
			// arg1 holds the seconds last shown, so the next call shows one less. For example, 90
			// then becomes 89.
			case MSG_REFRESH_IDENFITY_DISABLE_BUTTON: //刷新不可用获取按钮
				Logger.d(TAG, "identify button will be inuse after " + msg.arg1 + " seconds");
				dialog.setIdentifyCodeButtonCutDownText(msg.arg1-1); 
				break;
			case MSG_ENABLED_IDENTIFY_BUTTON:
				// Restores the normal label. Once the button text no longer holds the already-sent
				// string, getIndetifyCode accepts taps again.
				dialog.mGetIdentifyCodeButton.setText(dialog.mContext.getString(R.string.get_identify_code)); 
				break;
			case MSG_REGISTER_SUCCESSED:
				dialog.login();
				break;
				default:
					break;
			}
		}
	}
	
	private Context mContext;
	private RegisterHandler mRegisterHandler;
	private EditText mUserTelView;
	private EditText mIdentifyCodeView;
	private EditText mPwdView;
	private TextView mTelErrorView;
	private TextView mIdentifyCodeErrorView;
	private TextView mPwdErrorView;
	private Button mRegisterButton;
	private Button mGetIdentifyCodeButton;
	private TextView mRegisterSuccessedView;
	private MergeDataCallback mMergeDataCallback;
	private LoginStateListener mLoginStateListener;
	/**
	 * Set true when a sign-up request starts. It is reset by login, showErrorInfo and onStop, and
	 * while it is true excuteRegister ignores taps.
	 */
	private boolean mIsRegistering = false;
	
	public static String USER_MOBILE_NUMBER;
	
	public RegisterDialog(Context context) {
		super(context, null);
		mContext = context;
	}
	
	public RegisterDialog(Context context,int theme){
		super(context, theme, null);
		mContext = context;
	}
	
	public RegisterDialog(Context context, RouteDispather dipather){
		super(context, dipather);
		mContext = context;
	}
	
	public RegisterDialog(Context context,int theme, RouteDispather dipather){
		super(context, theme, dipather);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_register);
		// Stretches the dialog window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		initUI();
	}
	
	@Override
    public void show() {
        super.show();
        if (mUserTelView != null) {
        	mUserTelView.requestFocus();
        }
    }

	private void initUI() {
		mRegisterHandler = new RegisterHandler(RegisterDialog.this);
		
		mRegisterButton= (Button)findViewById(R.id.btn_register);
		mRegisterButton.setOnClickListener(this);
		
		mIdentifyCodeView = (EditText)findViewById(R.id.edt_identify_code);
		mPwdView = (EditText)findViewById(R.id.edt_user_password);
		mGetIdentifyCodeButton=(Button)findViewById(R.id.btn_get_identify_code);
		mGetIdentifyCodeButton.setOnClickListener(this);
		mUserTelView = (EditText)findViewById(R.id.edt_user_tel);
		// Enter or D-pad center focuses the field and opens the soft keyboard. Returning false
		// lets the key go on to default handling.
		mIdentifyCodeView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode==KeyEvent.KEYCODE_DPAD_CENTER)) {
					v.requestFocus();
					InputMethodManager inputMgr = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(v, 0);
				}
				return false;
			}
		});
		mUserTelView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode==KeyEvent.KEYCODE_DPAD_CENTER)) {
					v.requestFocus();
					InputMethodManager inputMgr = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(v, 0);
				}
				return false;
			}
		});
		// Every focus change, gained or lost, reaches onFocusChange, which clears or sets the tip
		// views for the field involved.
		mIdentifyCodeView.setOnFocusChangeListener(this);
		mPwdView.setOnFocusChangeListener(this);
		mRegisterButton.setOnFocusChangeListener(this);
		

		mIdentifyCodeErrorView=(TextView)findViewById(R.id.tv_identify_error);
		mPwdErrorView=(TextView)findViewById(R.id.tv_password_error);
		mRegisterSuccessedView=(TextView)findViewById(R.id.tv_register_successed);
		
		mUserTelView.setOnFocusChangeListener(this);
		mGetIdentifyCodeButton.setOnFocusChangeListener(this);
        mTelErrorView=(TextView)findViewById(R.id.tv_tel_error);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_register){
			excuteRegister();
		}else if(v.getId()==R.id.btn_get_identify_code){
			getIndetifyCode();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a route dispatcher, Back moves the route to its quit step. Without one, a new login
		// dialog opens with the same merge callback and login listener, and this dialog closes.
		// The key still goes to super afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(routeDipather != null){
				stepToNext(StepType.quit);
			}else{
				LoginDialog dialog = new LoginDialog(mContext,R.style.YoukuTVDialogWithAnim);
				dialog.setMergeDialogCallback(mMergeDataCallback);
				dialog.setLoginStateListener(mLoginStateListener);
				dialog.show();
				dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing while a sign-up is in flight. The phone check writes its own tip, but an empty
	 * code returns here without a tip; that tip appears when focus moves to the password field.
	 */
	private void excuteRegister() {
		if (!mIsRegistering) {
			String identifyCode = mIdentifyCodeView.getText().toString();
			String userAccount = mUserTelView.getText().toString();
			if (!isTelCorrect(mUserTelView.getText().toString()) || TextUtils.isEmpty(identifyCode)) {
				return;
			}
			String pwd = mPwdView.getText().toString();
			if (!isPwdValid(pwd)) {
				return;
			}
			// Epoch time in whole seconds, passed to the request as a decimal string.
			long curTimeInSecond = System.currentTimeMillis()/1000;
			register(userAccount, identifyCode, pwd, curTimeInSecond);
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. Empty comes first, then fewer than
	 * 6 or more than 16 chars, then a space, then non-ASCII. A 5-char password gets the too-short
	 * tip.
	 */
	private boolean isPwdValid(String pwd) {
		boolean isValid = false;
		if (TextUtils.isEmpty(pwd)) {
			mPwdErrorView.setText(TIP_PASSWORD_NULL);
		} else if (pwd.length() < 6){
			mPwdErrorView.setText(TIP_INVALID_PASSWORD_TOO_SHORT);
		} else if (pwd.length() > 16) {
			mPwdErrorView.setText(TIP_INVALID_PASSWORD_TOO_LONG);
		} else if (isPwdHasSpace(pwd)) {
			mPwdErrorView.setText(TIP_PASSWORD_WITH_SPACE);
		} else if (isPwdHasChinese(pwd)) {
			mPwdErrorView.setText(TIP_PASSWORD_WITH_CHINESE);
		} else {
			isValid = true;
		}
		return isValid;
	}

	private boolean isPwdHasChinese(String pwd) {
		// Under the platform default charset (UTF-8 on Android), any non-ASCII char takes more
		// than one byte. For example, "abc中" is 4 chars but 6 bytes, so it returns true.
		return  pwd.getBytes().length != pwd.length();
	}

	private boolean isPwdHasSpace(String pwd) {
		return pwd.indexOf(" ") != -1;
	}


	/**
	 * Shows the empty tip or the bad-format tip in the phone error view. It returns true only when
	 * the number is non-empty and passes YoukuUtil.isMobileNOValid.
	 */
	private boolean isTelCorrect(String tel) {
		boolean isValid = false;
		if (TextUtils.isEmpty(tel)) {
			mTelErrorView.setText(TIP_TEL_NULL);
		} else if (!YoukuUtil.isMobileNOValid(tel)) {
			mTelErrorView.setText(TIP_INVALID_TEL_FORMAT);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Each call shows the label and schedules itself again one second later with one second less.
	 * The chain is started at 90, so it shows 90s, 89s, and so on down to 1s. At 0 it shows the
	 * bare already-sent label, and a second later a separate message restores the get-code label.
	 */
	private void setIdentifyCodeButtonCutDownText(int showSecond) {
		if (showSecond == 0) {
			mGetIdentifyCodeButton.setText(mContext.getString(R.string.identify_code_already_send));
			Message msg = Message.obtain();
			msg.what = MSG_ENABLED_IDENTIFY_BUTTON;
			mRegisterHandler.sendMessageDelayed(msg, 1000);
		} else {
			mGetIdentifyCodeButton.setText(mContext.getString(R.string.identify_code_already_send)
					+"\n"+"（"+showSecond+"s）");
			Message msg = Message.obtain();
			msg.arg1 = showSecond;
			msg.what = MSG_REFRESH_IDENFITY_DISABLE_BUTTON;
			mRegisterHandler.sendMessageDelayed(msg, 1000);
		}
		
	}

	private void getIndetifyCode() {
		// The button is never disabled. Instead, a tap is refused while its text holds the
		// already-sent string, which stays there for the whole countdown and the final second.
		if (mGetIdentifyCodeButton.getText().toString().contains(mContext.getString(R.string.identify_code_already_send))) {
			Logger.d(TAG, "验证码已发送，稍后再试");
			return ;
		}
		final String tel = mUserTelView.getText().toString();
		if (!isTelCorrect(tel)) {
			return ;
		}
		// With no connection the request is skipped and the network tip replaces any phone tip.
		// Otherwise the phone tip is cleared before sending.
		if (!Util.hasInternet()) {
			mTelErrorView.setText(TIP_NETWORK_DISCONNECTED);
			return ;
		} else {
			mTelErrorView.setText(STR_NULL);
		}
		
		HttpRequestManager<RegisterResult> httpRequestTask = new HttpRequestManager<RegisterResult>();
		// Failed requests are retried twice, and each request carries the app-wide cookie.
		httpRequestTask.setRetryTimes(2);
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		
		String url = URLContainer.getIdentifyCodeUrl();
		Logger.d(TAG, "identify code url :" + url);
		HttpIntent httpIntent = new HttpIntent(url, "POST");
		httpIntent.putExtra("post_param", URLContainer.getIdentifyCodeParams(tel));
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RegisterResult>() {
			@Override
			public void onSuccess(HttpRequestManager<RegisterResult> httpRequestManager) {
				Logger.d(TAG, "getIndetifyCode result : " + httpRequestManager.getDataString());
				RegisterResult registerResult = httpRequestManager.getDataObject();
				if (registerResult != null) {
					try {
						Logger.d(TAG, "status : " + registerResult.status);
						Logger.d(TAG, "code : " + registerResult.code);
						Logger.d(TAG, "desc : " + registerResult.desc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only a status of "success" starts the countdown and moves focus to the code
					// field. Any other status shows the server's desc under the phone field.
					if (registerResult.status.equals("success")) {
						mIdentifyCodeView.requestFocus();
						// 倒计时，防止重复点击获取验证码按钮
						setIdentifyCodeButtonCutDownText(90);
					} else {
						mTelErrorView.setText(registerResult.desc);
					}
				}else{
					mTelErrorView.setText(TIP_GET_IDENTIFY_CODE_ABNORMAL);
				}
				
			}
			@Override
			public void onFailed(String arg0) {
				Logger.d(TAG, "onFailed : " + arg0);
				// The failure text from the request layer is shown as it is, in the phone error
				// view.
				mTelErrorView.setText(arg0);
			}
		}, RegisterResult.class);
	}
	
	private void register(final String tel, String code, String pwd, long curTimeInSecond) {
		// With no connection the flag stays false and the button keeps its register label, so the
		// user can tap again.
		if (!Util.hasInternet()) {
			mRegisterSuccessedView.setText(TIP_NETWORK_DISCONNECTED);
			mRegisterButton.setText(mContext.getString(R.string.register));
			return ;
		}
		// The flag is set before the request, so repeat taps are ignored until a result arrives.
		mIsRegistering = true;
		mRegisterButton.setText(mContext.getString(R.string.registering));
		mRegisterSuccessedView.setText(STR_NULL);
		
		HttpRequestManager<RegisterResult> httpRequestTask = new HttpRequestManager<RegisterResult>();
		httpRequestTask.setRetryTimes(2);
		httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
		
		String url = URLContainer.getMobileRegisterUrl();
		Logger.d(TAG, "register url :" + url);
		Logger.d(TAG, "register tel :" + tel);
		Logger.d(TAG, "register code :" + code);
		HttpIntent httpIntent = new HttpIntent(url, "POST");
		// Sets 5000 ms for the connect, read and socket timeouts of the sign-up request.
		httpIntent.putExtra("connect_timeout", 5000);
		httpIntent.putExtra("read_timeout", 5000);
		httpIntent.putExtra("http.socket.timeout", 5000);
		httpIntent.putExtra("post_param", URLContainer.getMobileRegisterParams(tel, code, pwd, curTimeInSecond + ""));
		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RegisterResult>() {
			@Override
			public void onSuccess(HttpRequestManager<RegisterResult> httpRequestManager) {
				Logger.d(TAG, "register result : " + httpRequestManager.getDataString());
				RegisterResult loginResult = httpRequestManager.getDataObject();
				if (loginResult != null) {
					if (loginResult.status.equals("success")) {
						// Success does not log in directly. It posts MSG_REGISTER_SUCCESSED, and
						// login runs when the handler processes that message.
						mRegisterHandler.sendEmptyMessage(MSG_REGISTER_SUCCESSED);
					} else {
						showErrorInfo(loginResult.desc);
					}
				} else {
					showErrorInfo(TIP_REGISTER_ABNORMAL);
				}
			}
			
			@Override
			public void onFailed(String arg0) {
				Logger.d(TAG, "onFailed : " + arg0);
				showErrorInfo(TIP_REGISTER_ABNORMAL);
			}
		}, RegisterResult.class);
	}

	/**
	 * Clears the in-flight flag and shows the success tip. It then logs in with the phone number
	 * and trimmed password just registered, and this dialog receives onSuccess or onFailed.
	 */
	private void login() {
		mIsRegistering = false;
		mRegisterButton.setText(mContext.getString(R.string.logining));
		mRegisterSuccessedView.setText(TIP_REGISTER_SUCCESSED);
		ILogin loginProxy = LoginManager.getInstance();
		loginProxy.login(mUserTelView.getText().toString(),mPwdView.getText().toString().trim(),null,null,true,this);
	}
	
	/**
	 * Ends the sign-up attempt: clears the flag, restores the register label and shows the given
	 * text under the button.
	 */
	public void showErrorInfo(String errorDesc) {
		mIsRegistering = false;
		mRegisterButton.setText(mContext.getString(R.string.register));
		mRegisterSuccessedView.setText(errorDesc);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each branch clears the tips that belong to the view involved. Where the previous field
		// was left empty, it sets that field's tip instead.
		if (v.getId() == mUserTelView.getId()) {
			mIdentifyCodeErrorView.setText(STR_NULL);
			mTelErrorView.setText(STR_NULL);
			mRegisterSuccessedView.setText(STR_NULL);
			mPwdErrorView.setText(STR_NULL);
		} else if (v.getId() == mIdentifyCodeView.getId()) {
			if (TextUtils.isEmpty(mUserTelView.getText().toString())) {
				mTelErrorView.setText(TIP_TEL_NULL);
			}
			mRegisterSuccessedView.setText(STR_NULL);
			mIdentifyCodeErrorView.setText(STR_NULL);
			mPwdErrorView.setText(STR_NULL);
		} else if (v.getId() == mPwdView.getId()) {
			if (TextUtils.isEmpty(mIdentifyCodeView.getText().toString())) {
				mIdentifyCodeErrorView.setText(TIP_IDENITIFY_NULL);
			}
			mRegisterSuccessedView.setText(STR_NULL);
			mPwdErrorView.setText(STR_NULL);
		} else if (v.getId() == mRegisterButton.getId()) {
			// When the password is invalid, isPwdValid writes its own tip. This branch only clears
			// the tip when the password passes.
			if (isPwdValid(mPwdView.getText().toString())) {
				mPwdErrorView.setText(STR_NULL);
			}
			mRegisterSuccessedView.setText(STR_NULL);
		} else if (v.getId() == mGetIdentifyCodeButton.getId()) {
			if (TextUtils.isEmpty(mUserTelView.getText().toString())) {
				mTelErrorView.setText(TIP_TEL_NULL);
			}
		}
		
	}

	@Override
	protected void onStop() {
		// Only countdown refresh messages are removed here. The dialog state and all fields are
		// then cleared, so a later show starts empty.
		mRegisterHandler.removeMessages(MSG_REFRESH_IDENFITY_DISABLE_BUTTON);
		mIsRegistering = false;
		mUserTelView.setText(STR_NULL);
		mTelErrorView.setText(STR_NULL);
		mIdentifyCodeView.setText(STR_NULL);
		mPwdView.setText(STR_NULL);
		mIdentifyCodeErrorView.setText(STR_NULL);
		mPwdErrorView.setText(STR_NULL);
		super.onStop();
	}

	@Override
	public void onSuccess() {
		// The number is read before dismissing. Dismissing a dialog runs onStop, which empties the
		// phone field.
		final String tel = mUserTelView.getText().toString();
		if(routeDipather != null){
			// Under the route dispatcher, the new account's uid becomes the child-lock admin
			// before the route moves on.
			LockUtils.setChildlockAdminUid(YoukuTVBaseApplication.UID);
			stepToNext(StepType.success);
		}else{
			dismiss();
		}
		// When the application reports local data, a merge dialog for this phone number is
		// offered, and its OK and Cancel are passed on to the merge callback. Otherwise the
		// callback is told that no merge dialog was shown.
		if (YoukuTVBaseApplication.isExistLocalData(STR_NULL)) {
			new MergeDataDialog(mContext, true, R.layout.dialog_select, tel)
					.setCallback(new MergeDataDialog.CallBack() {
						
						@Override
						public void onOk() {
							if (mMergeDataCallback != null) {
								mMergeDataCallback.mergeDataSuccess();
							}
						}
						
						@Override
						public void onCancel() {
							if (mMergeDataCallback != null) {
								mMergeDataCallback.mergeDataCancel();
							}
						}
						
						@Override
						public void onBegin() {
						}
					}).show();
		} else {
			if (mMergeDataCallback != null) {
				mMergeDataCallback.noMergeDialogShow();
			}
		}
		
		if (mLoginStateListener != null) {
			mLoginStateListener.onSuccess();
		}
	}

	@Override
	public void onFailed(LoginException e) {
		mRegisterButton.setText(mContext.getString(R.string.register));
		mRegisterSuccessedView.setText(TIP_LOGIN_FAILED);	
	}
	
    public void setMergeDialogCallback(MergeDataCallback callback) {
    	mMergeDataCallback = callback;
    }
    
	public void setLoginStateListener(LoginStateListener loginStateListener) {
		mLoginStateListener = loginStateListener;
	}
}
