/*
 * Shows a full-screen form where the user enters a phone number and requests a verification code.
 * A click validates the number, then POSTs it with the app cookie and retries; mIsIdentifing
 * blocks a second request until a callback or onStop clears it. On a success status the number is
 * saved and the flow advances through the route dispatcher or, without one, by opening a
 * RegisterDialog that receives this dialog's callbacks. Errors appear in two tip views that focus
 * changes clear.
 */
package com.youku.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.youku.lib.data.IdentifyCodeResult;
import com.youku.lib.http.URLContainer;
import com.youku.lib.psddialog.RouteDialog;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;

/**
 * 获取验证码页面
 *
 */
@TargetApi(11)
public class GetIdentifyingCodeDialog extends RouteDialog implements
		View.OnClickListener, View.OnFocusChangeListener {

	protected static final String TAG = GetIdentifyingCodeDialog.class.getSimpleName();

	private static final String TIP_GET_IDENTIFY_CODE_ABNORMAL = "获取验证码出现异常";

	private static final String TIP_INVALID_TEL_FORMAT = "请输入正确的手机号 ";

	private static final String TIP_TEL_NULL = "请输入手机号";

	private static final String TIP_NETWORK_DISCONNECTED = "网络异常，请检查您的网络。";

	private static final String STR_NULL = "";

	private EditText mUserTelView;

	private TextView mTelErrorView;

	private TextView mGetIdentifyCodeFailedView;

	private Button mGetIdentifyCodeButton;

	private Context mContext;

	/**
	 * True from just before the request is sent until a callback finishes or onStop runs; while
	 * true, clicks do nothing, so only one request is in flight.
	 */
	private boolean mIsIdentifing = false;

	/**
	 * This callback and the login listener are only handed on to the RegisterDialog opened in the
	 * no-dispatcher path, so set them before the request succeeds.
	 */
	private MergeDataCallback mergeDataCallback;
	
	private LoginStateListener listener;

	/**
	 * Overloads without a dispatcher pass null, which makes a successful request open
	 * RegisterDialog instead of stepping the route.
	 */
	public GetIdentifyingCodeDialog(Context context, RouteDispather routeDipather) {
		super(context, routeDipather);
		mContext = context;
	}

	public GetIdentifyingCodeDialog(Context context) {
		super(context, null);
		mContext = context;
	}

	public GetIdentifyingCodeDialog(Context context, int theme) {
		super(context, theme, null);
		mContext = context;
	}
	
    public GetIdentifyingCodeDialog(Context context,int theme, RouteDispather routeDipather) {
        super(context, theme,routeDipather);
        mContext = context;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_indentify_code);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Must follow setContentView, because initUI looks up its views in that layout.
		initUI();
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first show, so the phone field normally exists here
		// and takes focus.
		if (mUserTelView != null) {
			mUserTelView.requestFocus();
		}
	}
	
	private void initUI() {
		mGetIdentifyCodeButton = (Button) this
				.findViewById(R.id.btn_get_identify_code);
		mGetIdentifyCodeButton.setOnClickListener(this);
		mUserTelView = (EditText) findViewById(R.id.edt_user_tel);
		mGetIdentifyCodeFailedView = (TextView) findViewById(R.id.tv_get_identify_failed);
        mUserTelView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter or D-pad center refocuses the field and opens the soft keyboard; returning
                // false lets the key's default handling continue.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                }
                return false;
            }
        });
		mUserTelView.setOnFocusChangeListener(this);
		mGetIdentifyCodeButton.setOnFocusChangeListener(this);
		mTelErrorView = (TextView) findViewById(R.id.tv_tel_error);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_get_identify_code) {
			excuteGetIdentifyCode();
		}

	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {                                                               
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // With a dispatcher, back is reported as a quit step first; super still runs, so the
            // default back handling follows.
            if(routeDipather != null){
                stepToNext(StepType.quit);
            }
        }
        return super.onKeyDown(keyCode, event);  
    } 

	private void excuteGetIdentifyCode() {
		if (!mIsIdentifing) {
			String telString = mUserTelView.getText().toString();
			if (isTelCorrect(telString)) {
				getIndetifyCode(telString);
			}
		}
	}

	private boolean isTelCorrect(String telString) {
		boolean flag = false;
		// Returns true only for a non-empty number that YoukuUtil.isMobileNOValid accepts; the
		// error tip is not cleared on success, only by focus changes.
		if (TextUtils.isEmpty(telString)) {
			mTelErrorView.setText(TIP_TEL_NULL);
		} else if (!YoukuUtil.isMobileNOValid(telString)) {
			mTelErrorView.setText(TIP_INVALID_TEL_FORMAT);
		} else {
			flag = true;
		}
		return flag;
	}

	private void  getIndetifyCode(String userTel) {
		if (!Util.hasInternet()) {
			// Without internet only the tip is set and the flag stays false, so the user can try
			// again.
			mGetIdentifyCodeFailedView.setText(TIP_NETWORK_DISCONNECTED);
		}else{
			mIsIdentifing = true;
			mGetIdentifyCodeFailedView.setText(STR_NULL);
			HttpRequestManager<IdentifyCodeResult> httpRequestTask = new HttpRequestManager<IdentifyCodeResult>();
			httpRequestTask.setRetryTimes(2);
			httpRequestTask
					.setCookie(YoukuTVBaseApplication.COOKIE);
			String url = URLContainer.getIdentifyCodeUrl();
			Logger.d(TAG,"identify code url :"+url);
			HttpIntent httpIntent= new HttpIntent(url, "POST");
			httpIntent.putExtra("post_param",
					URLContainer.getIdentifyCodeParams(userTel));
			httpRequestTask.request(httpIntent,new IHttpRequest.IHttpRequestCallBack<IdentifyCodeResult>(){

				@Override
				public void onSuccess(HttpRequestManager<IdentifyCodeResult> httpTaskManager) {
					IdentifyCodeResult result = httpTaskManager
							.getDataObject();
					if (result != null) {
						Logger.d(TAG,"status : "+result.status);
						Logger.d(TAG,"code : "+result.code);
						Logger.d(TAG,"desc : "+result.desc);
						// Only the exact status success advances, and status must be non-null; the
						// trimmed number is stored under RegisterDialog's key before moving on.
						if(result.status.equals("success")){
							YoukuTVBaseApplication.putPreferenceString(RegisterDialog.USER_MOBILE_NUMBER, mUserTelView.getText().toString().trim());
							if (routeDipather != null) {
                                stepToNext(StepType.goNext);
                            }else{
                                // No dispatcher: open RegisterDialog with the same style, hand
                                // over both callbacks, then dismiss this dialog.
                                RegisterDialog registerDialog = new RegisterDialog(mContext,R.style.YoukuTVDialogWithAnim);
                                registerDialog.setMergeDialogCallback(mergeDataCallback);
                                registerDialog.setLoginStateListener(listener);
                                registerDialog.show();
								dismiss();
                            }
							
						}else{
							mGetIdentifyCodeFailedView.setText(result.desc);
						}
					} else {
						mGetIdentifyCodeFailedView.setText(TIP_GET_IDENTIFY_CODE_ABNORMAL);
					}
					
					// Reached after every branch of a delivered response, including a null result,
					// so another request becomes possible.
					mIsIdentifing = false;
				}

				@Override
				public void onFailed(String error) {
					Logger.d(TAG,"onFailed : "+error);
					mGetIdentifyCodeFailedView.setText(error);
					mIsIdentifing = false;
				}
				
			}, IdentifyCodeResult.class);
		}
	}

	@Override
	protected void onStop() {
		// Cleared so a reopened dialog accepts clicks even if the pending request never calls
		// back.
		mIsIdentifing = false;
		super.onStop();
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == mUserTelView.getId()) {
			mGetIdentifyCodeFailedView.setText(STR_NULL);
			mTelErrorView.setText(STR_NULL);
		} else if (v.getId() == mGetIdentifyCodeButton.getId() && TextUtils.isEmpty(mUserTelView.getText().toString())){
			mTelErrorView.setText(TIP_TEL_NULL);
		}
		
	}

	public void setLoginStateListener(LoginStateListener listener) {
		this.listener = listener;
	}
	
	public void setMergeDialogCallback(MergeDataCallback callback){
		this.mergeDataCallback = callback;
	}
}
