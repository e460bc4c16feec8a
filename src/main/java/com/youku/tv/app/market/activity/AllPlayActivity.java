/*
 * Shows a paged grid of apps fetched from a market endpoint and keeps it in step with
 * download-state messages. onCreate reads the intent extras, installs the layout manager and calls
 * loadData. loadData builds the URL for the current page and sends the request, and its callback
 * passes the parsed model to handleData. handleData builds the adapter on the first result and
 * appends later pages. The adapter's reload listener calls loadData again for the next page. The
 * loading, offline and empty tips share one overlay that is toggled against the main view.
 */
package com.youku.tv.app.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.widget.YoukuImageView;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.MyLayoutManager;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.market.widgets.NoProgressAppView;

import java.util.ArrayList;
import java.util.List;

public class AllPlayActivity extends BaseDownloadActivity {

	private static final String TAG = AllPlayActivity.class.getSimpleName();
	
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerAdapter mCommonAppAdapter;
    private HttpRequestManager<HomeDataModel> mHttpRequestManager;
    private IHttpRequest.IHttpRequestCallBack<HomeDataModel> mHttpRequestCallBack;
    /**
     * The list the adapter holds once it is built; later pages are appended to it in place, so it
     * must not be replaced while the adapter exists.
     */
    private List<AppDetail> mResultsList;
    
    private LinearLayout mWholeView;
	
	//加载和提示view
	private RelativeLayout mLoadingAndTipLayout;
	
	private String mType;
	private String mId;
	private String mTitle;
	/**
	 * One-based number of the page the next loadData call asks for. handleData moves it forward
	 * only after a non-empty page that still leaves items unfetched.
	 */
	private int mPage = 1;
	/**
	 * Set only from the first page's response and handed to the adapter when it is built; it also
	 * caps paging in handleData.
	 */
	private int mTotalCount;
	
	/**
	 * onKeyDown 间隔值
	 */
	private static final int MIN_KEY_INTERNAL = 250;
	/**
	 * 记录每次效应KeyDown事件的时间
	 */
	private long mLastKeyDownTime;
	
	/**
	 * Read from the "extra_string" intent extra and passed to the adapter unchanged.
	 */
	private String statis_from;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_play);
        mWholeView = (LinearLayout) findViewById(R.id.ll_whole_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_app_and_game);
        
        mType = getIntent().getStringExtra("type");
        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        
        statis_from = getIntent().getStringExtra("extra_string");
        
        // Set here and never replaced before clearData. handleDownloadProgressAndState relies on
        // that when it casts this field back to MyLayoutManager.
        mLayoutManager = new MyLayoutManager(this, 3, 1, false);
        mLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLayoutManager);
        
        mLoadingAndTipLayout = (RelativeLayout) findViewById(R.id.rl_loading_and_result_tip);
        mWholeView.setBackgroundResource(R.drawable.bg_neighbor);
        Logger.d(TAG, "onCreate, mId =  " + mId);
        loadData();
    }

    @Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		Logger.d(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the pending request is cancelled while the activity still
		// holds its fields.
		clearData();
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}

	/**
	 * clear data when task is finished
	 */
	private void clearData() {
		if(mHttpRequestManager != null){
			// Cancelling first keeps a late response from reaching handleData after the fields
			// below are nulled.
			mHttpRequestManager.cancel();
			mHttpRequestManager = null;
		}
		if (mHttpRequestCallBack != null) {
			mHttpRequestCallBack = null;
		}
		if (mCommonAppAdapter != null) {
			// Detaching the listener stops the adapter from calling loadData on this destroyed
			// activity.
			mCommonAppAdapter.setOnReloadDataListener(null);
			mCommonAppAdapter = null;
		}
		if (mLayoutManager != null) {
			mLayoutManager.removeAllViews();
			mLayoutManager = null;
		}
		if (mResultsList != null) {
			mResultsList.clear();
			mResultsList = null;
		}
		mRecyclerView = null;
		mWholeView.setBackgroundDrawable(null);
	}

	private void loadData() {
    	// The page size sent to the server is the same ITEMS_PER_PAGE value that handleData gives
    	// the adapter through getAppPageLength.
    	String url = UrlContainerForMarket.getMarketNeighborApp(mId, mPage, RecyclerAdapter.ITEMS_PER_PAGE);
    	Logger.d(TAG, "loadData, url =  " + url);
    	if(TextUtils.isEmpty(url)) {
    		showToast("服务器出了点问题，请稍候再试", 0);
    	} else {
    		// The spinner only covers an empty screen. Requests for page 2 and later leave the
    		// visible grid in place.
    		if ((mResultsList == null || mResultsList.size() == 0)) {
    			Logger.d(TAG, "loadData, showLoading");
    			showLoading();
    		}
    		if (!Util.hasInternet()) {
    			// With no network, no request is made; handleNetworkDisconnect decides between the
    			// offline tip and the existing list.
    			handleNetworkDisconnect();
    		} else {
    			if (mHttpRequestManager == null) {
    				mHttpRequestManager = new HttpRequestManager<HomeDataModel>();
    			}
    			if (mHttpRequestCallBack == null) {
    				// Created once and reused for every page. It reads mPage when the response
    				// arrives, not when the request was sent.
    				mHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
    					@Override
    					public void onSuccess(final HttpRequestManager<HomeDataModel> data) {
    						Logger.d(TAG, "loadData success.");
    						HomeDataModel dataModel = data.getDataObject();
    						if (dataModel != null) {
    							initTotalCount(dataModel);
    							handleData(dataModel);
    						} else {
    							handleData(null);
    						}
    					}

    					private void initTotalCount(HomeDataModel data) {
    						// Only the first page sets the total. For example, a total of "abc",
    						// or a null total, makes Integer.valueOf throw NumberFormatException,
    						// so a first page of 20 results gives mTotalCount 20.
    						if (mPage == 1) {
    							try {
    								mTotalCount = Integer.valueOf(data.total);
    							} catch (NumberFormatException e) {
    								if (data.results != null) {
    									mTotalCount = data.results.size();
    								} else {
    									mTotalCount = 0;
    								}
    							}
    						}
    					}

    					@Override
    					public void onFailed(String message) {
    						handleData(null);
    					}
    				};
    			}
    			mHttpRequestManager.request(new HttpIntent(url), mHttpRequestCallBack, HomeDataModel.class);
    		}
    	}
	}

    /**
     * A null model stands for a failed, empty or offline load. The results list present when the
     * adapter is built becomes the list the adapter holds; later pages are appended to that same
     * list so the adapter sees them.
     */
    protected void handleData(HomeDataModel homeDataModel) {
    	Logger.d(TAG, "handleData");
    	if (mCommonAppAdapter == null && (mResultsList == null || mResultsList.size() == 0) 
    			&& homeDataModel != null) {
    		// The adapter is not built yet, so the first page's list is adopted directly rather
    		// than copied.
    		mResultsList = homeDataModel.results;
    	}
    	if (mResultsList == null) {
    		mResultsList = new ArrayList<AppDetail>();
    	}
    	if (mCommonAppAdapter == null) {
    		mCommonAppAdapter = new RecyclerAdapter(getApplicationContext(), mResultsList, false, mRecyclerView);
    		mCommonAppAdapter.setChangeAppViewbg(true);
    		mCommonAppAdapter.setDisallowedInterceptUpFocus(true);
    		mCommonAppAdapter.setTotalCount(mTotalCount);
    		mCommonAppAdapter.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px60), getResources().getDimensionPixelSize(R.dimen.px22));
    		mCommonAppAdapter.setItemsPerPage(getAppPageLength());
    		mCommonAppAdapter.setStaticFromStr(statis_from);
    		mCommonAppAdapter.setOnReloadDataListener(new RecyclerAdapter.OnReloadDataListener() {
    			@Override
    			public void onReload() {
    				loadData();
    			}
    		});
    		mRecyclerView.setAdapter(mCommonAppAdapter);
    		// An empty first result still builds the adapter, so a later reload can append into
    		// the same list.
    		if (mResultsList.size() > 0) {
    			hideLoadingAndTip();
    			// Focus on the first cell is requested 100 ms later, after the RecyclerView has
    			// had time to lay out its children.
    			mRecyclerView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The runnable can fire after clearData has nulled these fields, so it
						// stops here instead of touching them.
						if (mLayoutManager == null || mRecyclerView == null) {
							return;
						}
						View v = mLayoutManager.findViewByPosition(0);
    	    			if (v == null) {
    	    				Logger.d(TAG, "buildAdapter, v is null");
    	    			} else {
    	    				Logger.d(TAG, "buildAdapter, v is not null");
    	    			}
    	    			View v2 = mLayoutManager.getChildAt(0);
    	    			if (v2 == null) {
    	    				Logger.d(TAG, "buildAdapter, v2 is null");
    	    			} else {
    	    				Logger.d(TAG, "buildAdapter, v2 is not null");
    	    			}
    	    			View v3 = mRecyclerView.getChildAt(0);
    	    			if (v3 == null) {
    	    				Logger.d(TAG, "buildAdapter, v3 is null");
    	    			} else {
    	    				Logger.d(TAG, "buildAdapter, v3 is not null");
    	    				v3.requestFocus();
    	    			}
					}
				}, 100);
    		} else { 
    			showEmptyResultTip();
    		}
    	} else {
    		if (homeDataModel != null) {
    			if (homeDataModel.results != null && homeDataModel.results.size() > 0) {
    				// Items are appended at the old size and announced with
    				// notifyItemRangeInserted, which keeps the focused cells where they are. An
    				// empty or failed page adds nothing and leaves any tip as it was.
    				int index = mResultsList.size();
    				mResultsList.addAll(homeDataModel.results);
    				mCommonAppAdapter.notifyItemRangeInserted(index, homeDataModel.results.size());
    				hideLoadingAndTip();
    			}
    		}
    	}
    	if (homeDataModel != null) {
    		if (homeDataModel.results != null && homeDataModel.results.size() > 0 
    				&& mResultsList.size() < mTotalCount) {
    			mPage++;
    		}
    	}
	}

	private int getAppPageLength() {
		return RecyclerAdapter.ITEMS_PER_PAGE;
	}

	private void handleNetworkDisconnect() {
    	// This builds an empty adapter if none exists, which shows the empty tip. The offline tip
    	// set right after replaces it when there is still nothing to show.
    	handleData(null);
    	
    	if (mResultsList == null || mResultsList.size() == 0) {
    		showNetworkDisconnectTip();
    	} else {
    		hideLoadingAndTip();
    	}
    }
	
	/*
	 * 显示加载框
	 */
	private void showLoading() {
		// All four tip methods set every child of the overlay each time, so exactly one of
		// loading, offline or empty is visible. Each one also hides or shows mWholeView to match.
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.GONE);
		mWholeView.setVisibility(View.GONE);
	}
	
	/*
	 * 则隐藏提示框
	 */
	private void hideLoadingAndTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.VISIBLE) {
			mLoadingAndTipLayout.setVisibility(View.GONE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.GONE);
		mWholeView.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 显示网络异常
	 */
	private void showNetworkDisconnectTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.VISIBLE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.GONE);
		mWholeView.setVisibility(View.GONE);
	}
	
	/*
	 * 显示没有数据
	 */
	private void showEmptyResultTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.VISIBLE);
		mWholeView.setVisibility(View.GONE);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent");
		try {
			// suppress too much KEYCODE_DPAD_DOWN event
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				long keyTime = System.currentTimeMillis();
				// A repeat DOWN press within 250 ms is consumed and does not reset the timer. For
				// example, presses at 0, 100 and 300 ms: the one at 100 is dropped, and the one at
				// 300 passes because 300 − 0 ≥ 250.
				if (keyTime - mLastKeyDownTime < MIN_KEY_INTERNAL) {
					return true;
				}
				mLastKeyDownTime = keyTime;
			}
		} catch (Exception e) {}

		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void handleDownloadProgressAndState(Message msg) {
		// Only states 4 and 5 change the row's state image; every other state value is ignored
		// here.
		if (msg != null) {
			Intent intent = (Intent) msg.obj;
			String pkgName = intent.getStringExtra("package_name");
			int state = intent.getIntExtra("download_state", 0);
			if (state == 4
					|| state == 5) {
				int firstPosition = ((MyLayoutManager)mLayoutManager).findFirstVisibleItemPosition();
				// Only the cells currently attached are checked, so an item scrolled out of view
				// is not updated by this message.
				int count = mRecyclerView.getChildCount();
				for (int i = 0; i < count; i++) {
					// child i of the RecyclerView shows adapter item firstPosition + i
					if (pkgName.equals(mResultsList.get(firstPosition + i).package_name)) {
						NoProgressAppView v = (NoProgressAppView) mRecyclerView.getChildAt(i);
						if (v != null) {
							if (state == 4) {
								((YoukuImageView)v.findViewById(R.id.iv_state)).setImageResource(R.drawable.bubble_downloaded);
							}
							if (state == 5) {
								((YoukuImageView)v.findViewById(R.id.iv_state)).setImageResource(R.drawable.color_00000000);
							}
							// The scan stops at the first visible cell whose package name matches
							// the message.
							break;
						}
					}
				}
			}
		}
	}
}
