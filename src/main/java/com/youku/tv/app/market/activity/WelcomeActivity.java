/*
 * Splash screen: plays a spinning and a sweeping light animation, runs an update check and then
 * routes to the next screen. Update states 1 and 2 start a background wait until the application's
 * management service exists and reports its init finished, while state 3 closes the screen. After
 * the wait, a first launch with a dialog URL and a connection fetches a HomeDataModel into
 * MarketApplication before routing; otherwise routing happens at once. A youkutvmarket URI with
 * the _detail part goes to DetailActivity and everything else to HomeActivity, and destroying this
 * screen starts the push service.
 */
package com.youku.tv.app.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.market.utils.AppUpdateManager;
import com.youku.tv.app.push.PushRecvUtil;

public class WelcomeActivity extends BaseMarketActivity{
	public static final String TAG = WelcomeActivity.class.getSimpleName();
	
	private View rotate;
	private View light;
	private TranslateAnimation translateAnimation;
	private AnimationSet progressAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects a window feature requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		
		rotate = findViewById(R.id.rotate);
		light = findViewById(R.id.light);
		startAnimation();
		
		checkUpdate();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// 启动PushService
		PushRecvUtil.startPushMsgRecvServiceFromWelcome(this);
		super.onDestroy();
	}
	
	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {
	}
	
	
	private void startAnimation() {
		// The spinner turns about its own centre once every 900 ms, starting after 300 ms, and
		// repeats without end.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(300);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(900);
		rotate.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
		
		//左右移动
		progressAnimation = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0f,
				getResources().getDimension(R.dimen.px750), 0f, 0f);
		translateAnimation.setDuration(2200);
		progressAnimation.addAnimation(translateAnimation);

		//渐变
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(700);
		alphaAnimation.setStartOffset(0);
		progressAnimation.addAnimation(alphaAnimation);

		// The light moves px750 to the right over 2200 ms while fading in during the first 700 ms
		// and out between 1000 and 1800 ms, all eased by the shared decelerate interpolator, so it
		// is invisible for the last 400 ms.
		AlphaAnimation alphaAnimationDis = new AlphaAnimation(1f, 0f);
		alphaAnimationDis.setDuration(800);
		alphaAnimationDis.setStartOffset(1000);
		progressAnimation.addAnimation(alphaAnimationDis);
		
		
		progressAnimation.setInterpolator(new DecelerateInterpolator());
		progressAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each run ends by restarting the same set 100 ms later, so the sweep repeats as
				// long as the screen exists; fillAfter holds the final transparent state during
				// the gap.
				light.postDelayed(new Runnable() {
					@Override
					public void run() {
						light.startAnimation(progressAnimation);
					}
				}, 100);
			}
		});
		
		light.setAnimation(progressAnimation);
		progressAnimation.setFillAfter(true);
		progressAnimation.startNow();
		
	}

	private void initApplicationHere() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Polls every 500 ms, with no limit, until the management service exists and
				// reports its init finished; only then does onPostExecute run on the UI thread.
				boolean loop = true;
				while (loop) {
					if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() == null) {
						SystemClock.sleep(500);
					} else {
						if (!((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().iSInitFinished()) {
							SystemClock.sleep(500);
						} else {
							loop = false;
						}
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// isFirstIn defaults to true when unset; the dialog data is fetched only on such a
				// launch with a non-empty URL and a connection, and every other case routes at
				// once.
				boolean isFirstIn = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).getBoolean("isFirstIn", true); 
				String url = UrlContainerForMarket.getMarketNecessityForDialog();
				if(isFirstIn && !TextUtils.isEmpty(url) && Util.hasInternet()) {
					loadData(url);
				} else {
					toNextActivity();
				}
			}
        }.execute();
	}
	
	private void prepareToHome() {
		
		initApplicationHere();
	}
	
	private void toNextActivity() {
		String toPage = handleIntent();
		Intent toIntent = new Intent();
		
		// For home, a _package query parameter in the launching URI is forwarded as extra_string;
		// for detail, it becomes packageName, with from_other_app set to 1.
		if(toPage.equals("_home")) {
			toIntent.setClass(this, HomeActivity.class);
			if(!TextUtils.isEmpty(getIntent().getDataString())){
				String tab = Uri.parse(getIntent().getDataString()).getQueryParameter("_package");
				if(!TextUtils.isEmpty(tab)){
					toIntent.putExtra("extra_string", tab);
				}
			}
		}
		else{//应用详情
			String pkgName = Uri.parse(getIntent().getDataString()).getQueryParameter("_package");
			toIntent.setClass(this, DetailActivity.class);
			toIntent.putExtra("packageName", pkgName);
			toIntent.putExtra("from_other_app", 1);
		}
		finish();
		startActivity(toIntent);
	}
	
	private void checkUpdate() {
		AppUpdateManager appUpdate = new AppUpdateManager(this);
		appUpdate.setUpdateStateListener(new AppUpdateManager.UpdateStateListener(){

			@Override
			public void updateStateChanged(int state) {
				// States 1 and 2 continue to the home path and 3 finishes the screen; any other
				// state leaves the splash showing with its animations.
				switch(state){
				case 1:
				case 2:
					prepareToHome();
					break;
				case 3:
					finish();
					break;
				default:
					break;
			}
			}
			
		});
		appUpdate.excuteUpdateTask(UrlContainerForMarket.getInitURL(UrlContainerForMarket.YOUKUTV_MARKET_STATIS));
	}
	
	private String handleIntent() {
		// Only the youkutvmarket scheme counts as an outside launch; an unknown or empty
		// scheme-specific part falls back to _home, the same page as an in-app launch.
		boolean isStartFromOther = isStartFromOther();
		String toPage ="";
		if (isStartFromOther) {
			String ssp = getSchemeSpecialPart();
			if (ssp.equals("_home")) {
				toPage = "_home";
			}else if (ssp.equals("_detail")) {
				toPage = "_detail";
			} else {
				toPage = "_home";
			}
		}
		else
		{//程序自己启动
			toPage = "_home";
		}
		return toPage;
	}
	
	/**
	 * 判断是否是第三方启动
	 * @return
	 */
	private boolean isStartFromOther() {
		boolean flag = false;
		String scheme = getIntent().getScheme();
		Logger.d(TAG, "##scheme=" + scheme);
		if (!TextUtils.isEmpty(scheme) && scheme.equals("youkutvmarket")) {
			flag = true;
		}
		return flag;
	}
	
	/**
	* 获取schemeSpecific 部分
	* @return
	*/
	private String getSchemeSpecialPart() {
		String ssp = "";
			String data = getIntent().getDataString();
			try {
				int endIndex = data.indexOf("?");
				int startIndex = data.indexOf("://") + 3;
				if (endIndex == -1) {
					endIndex = data.length();
				}
				ssp = data.substring(startIndex, endIndex);
				
				Logger.e(TAG, "ssp=" + ssp);
					
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "invalid uri");
				Toast.makeText(WelcomeActivity.this, "invalid URI", Toast.LENGTH_LONG).show();
			}
			
			return ssp;
	}
	
	private void loadData(String url) {
		HttpRequestManager<HomeDataModel> mHttpRequestManager = new HttpRequestManager<HomeDataModel>();
		// Success and failure both route on; on success the parsed model, possibly null, is stored
		// on MarketApplication first.
		IHttpRequest.IHttpRequestCallBack<HomeDataModel> mHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
			@Override
			public void onSuccess(HttpRequestManager<HomeDataModel> data) {
				Logger.d(TAG, "loadData success.");
				HomeDataModel dataModel = data.getDataObject();
				((MarketApplication)MarketApplication.sInstance).dataModel = dataModel;
				toNextActivity();
			}
			
			@Override
			public void onFailed(String message) {
				toNextActivity();
			}
		};
		mHttpRequestManager.request(new HttpIntent(url), mHttpRequestCallBack, HomeDataModel.class);
	}
}
