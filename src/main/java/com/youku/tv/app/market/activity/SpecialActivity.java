/*
 * Shows one app subject as a paged grid. The subject id, title and background URLs come from the
 * launching intent; loadData requests a page, and handleData either builds a RecyclerAdapter over
 * mResultsList for the first page or appends later pages to it. mPage, mTotalCount and
 * mResultsList are shared between these steps and decide whether a response counts as a first or a
 * further page. A loading, network-disconnect or empty-result panel replaces the grid until data
 * arrives. Download messages update the state badge of a visible item with a matching package, and
 * rapid D-pad down presses are throttled.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.widget.YoukuImageView;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.MyLayoutManager;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.SubjectDataModel;
import com.youku.tv.app.market.myview.MySurfaceView;
import com.youku.tv.app.market.widgets.NoProgressAppView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用专题列表页
 */
public class SpecialActivity extends BaseDownloadActivity {

	private static final String TAG = SpecialActivity.class.getSimpleName();

	/**
	 * Minimum gap in milliseconds between two accepted D-pad down presses; dispatchKeyEvent
	 * consumes any press that comes sooner.
	 */
	private static final int MIN_KEY_INTERNAL = 250;

	private HttpRequestManager<SubjectDataModel> mHttpRequestManager;
	private IHttpRequest.IHttpRequestCallBack<SubjectDataModel> mHttpRequestCallBack;
	/**
	 * Page number sent with the next request, starting at 1; nextPage advances it only after a
	 * non-empty page while fewer than mTotalCount items are held.
	 */
	private int mPage = 1;
	/**
	 * Total item count reported by the server, set only while a response for page 1 is handled and
	 * passed to the adapter when it is built.
	 */
	private int mTotalCount;
	private String mId;
	private String mTitle;
	private String mBackgroudUrl;
	private LinearLayout mWholeView;
	private RecyclerView mRecyclerView;
	private RecyclerAdapter mCommonAppAdapter;
	/**
	 * Backing list of the adapter: the first page's results list itself becomes this list, and
	 * later pages are appended to it in place.
	 */
	private List<AppDetail> mResultsList;
	private RelativeLayout mLoadingAndTipLayout;
	private long mLastKeyDownTime;
	private RecyclerView.LayoutManager mLayoutManager;
	private String statis_from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		mWholeView = (LinearLayout) findViewById(R.id.ll_whole_view);
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_app_and_game);
		mLayoutManager = new MyLayoutManager(this,
				3, 1, false);
		mLayoutManager.scrollToPosition(0);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mLoadingAndTipLayout = (RelativeLayout) findViewById(R.id.rl_loading_and_result_tip);
		
		// statis_from is read only here, not in onNewIntent, and is later passed to the adapter
		// through setStaticFromStr.
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");
		mBackgroudUrl = getIntent().getStringExtra("extra_string2");
		statis_from = getIntent().getStringExtra("extra_string");
		

		Logger.d(TAG, "onCreate, mId =  " + mId);

		findViewById(R.id.loadbg).setVisibility(View.VISIBLE);
		// The loadbg view is made visible before its image arrives; a failed load leaves the view
		// as it is.
		Profile.getImageLoader().get(mBackgroudUrl,
				new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
						if (!arg1 && arg0 != null) {
							((ImageView) findViewById(R.id.loadbg))
									.setImageBitmap(arg0.getBitmap());
						}
					}
				}, 0, 0);

		loadData();	
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Reusing this activity for a new subject: the list is emptied and mPage reset to 1, so
		// handleData treats the next response as a first page, takes its results as the list and
		// builds a fresh adapter.
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");
		mBackgroudUrl = getIntent().getStringExtra("extra_string2");
		
		if (CollectionUtil.isNotEmpty(mResultsList)) {
			mResultsList.clear();
		}
		
		mPage = 1;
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
		// clearData runs before the superclass teardown; the delayed focus task in handleData
		// checks for the layout manager and RecyclerView that it nulls.
		clearData();
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}
	
	/**
	 * 释放资源
	 */
	private void clearData() {

		if (mHttpRequestManager != null) {
			mHttpRequestManager.cancel();
			mHttpRequestManager = null;
		}
		if (mHttpRequestCallBack != null) {
			mHttpRequestCallBack = null;
		}
		if (mCommonAppAdapter != null) {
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
	

	/**
	 * load data
	 */
	private void loadData() {
		
		// The URL carries the subject id, the current mPage and ITEMS_PER_PAGE; an empty URL only
		// shows a toast and leaves any shown panel unchanged.
		String url = UrlContainerForMarket.getMarketSubjectBySubId(mId, mPage, RecyclerAdapter.ITEMS_PER_PAGE);
		Logger.d(TAG, "loadData, url =  " + url);

		if (TextUtils.isEmpty(url)) {
			showToast("服务器出了点问题，请稍候再试", Toast.LENGTH_SHORT);
			return;
		}

		// The loading panel hides the grid, so it is shown only while nothing is listed; fetching
		// a further page keeps the grid visible.
		if (mResultsList == null || mResultsList.size() == 0) {
			Logger.d(TAG, "loadData, showLoading");
			showLoading();
		}

		// Without a connection no request is made; handleNetworkDisconnect runs handleData with
		// null and then picks which panel to show.
		if (!Util.hasInternet()) {
			handleNetworkDisconnect();
		} else {
			if (mHttpRequestManager == null) {
				mHttpRequestManager = new HttpRequestManager<SubjectDataModel>();
			}

			if (mHttpRequestCallBack == null) {
				// The callback is created once and reused for every page; it checks mPage only
				// when a response arrives, so a total is taken only from a response handled while
				// mPage is still 1.
				mHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<SubjectDataModel>() {
					@Override
					public void onSuccess(HttpRequestManager<SubjectDataModel> data) {
						Logger.d(TAG, "loadData success.");
						SubjectDataModel dataModel = data.getDataObject();
						if (dataModel != null) {
							initTotalCount(dataModel);
							handleData(dataModel);
						} else {
							handleData(null);
						}
					}

					private void initTotalCount(SubjectDataModel data) {
						// 在第一次请求数据时初始化
						if (mPage == 1) {
							try {
								// A missing or unparsable total falls back to the number of
								// returned results, or 0 when there are none: total "40" gives 40,
								// while a non-numeric total with 12 results gives 12.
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

			mHttpRequestManager.request(new HttpIntent(url), mHttpRequestCallBack, SubjectDataModel.class);
		}

	}
	
	protected void initBgUrl(SubjectDataModel subjectDataModel) {
		MySurfaceView view = (MySurfaceView) findViewById(R.id.special_bg);
		// Hands the five image and colour fields to the MySurfaceView in this fixed order; a null
		// model leaves the previously set array in place.
		if (null != subjectDataModel) {
			String[] urlArray = { subjectDataModel.background_1,
					subjectDataModel.top_2, subjectDataModel.right_3,
					subjectDataModel.left_4, subjectDataModel.background_color };
			view.setUrlArray(urlArray);
		}
	}

	/**
	 * A null model stands for a failed or empty load. The first page's results build a fresh
	 * adapter; a further page is appended to it.
	 */
	protected void handleData(SubjectDataModel subjectDataModel) {
		Logger.d(TAG, "handleData");

		initBgUrl(subjectDataModel);

		// Only an empty list is replaced: on a first page the response's own results list becomes
		// mResultsList, so later appends change that same list.
		if (mResultsList == null || mResultsList.size() == 0) {
			if ((subjectDataModel != null)) {
				mResultsList = subjectDataModel.results;
			}
		}

		if (mResultsList == null) {
			mResultsList = new ArrayList<AppDetail>();
		}

		// A further page is appended to the shown list.
		if (mCommonAppAdapter != null && mPage > 1) {
			// On a further page a null model or missing results changes nothing and leaves mPage
			// as is; otherwise items are inserted after the current end, e.g. 12 shown plus 12 new
			// notifies the range starting at 12 with count 12.
			if (subjectDataModel != null && subjectDataModel.results != null) {
				int index = mResultsList.size();
				mResultsList.addAll(subjectDataModel.results);
				mCommonAppAdapter.notifyItemRangeInserted(index, subjectDataModel.results.size());
				nextPage(subjectDataModel);
			}
			return;
		}
		// mPage is advanced before the adapter is built, so a later onReload makes loadData ask
		// for the following page.
		nextPage(subjectDataModel);

		mCommonAppAdapter = new RecyclerAdapter(getApplicationContext(),
				mResultsList, false, mRecyclerView);
		mCommonAppAdapter.setPageType(1);
		mCommonAppAdapter.setTotalCount(mTotalCount);

		mCommonAppAdapter
				.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px60), getResources()
						.getDimensionPixelSize(R.dimen.px22));
		mCommonAppAdapter.setItemsPerPage(getAppPageLength());
		mCommonAppAdapter.setStaticFromStr(statis_from);
		// When the adapter fires onReload, loadData requests page mPage, and while mPage is above
		// 1 the response takes the append branch above instead of building a new adapter.
		mCommonAppAdapter.setOnReloadDataListener(new RecyclerAdapter.OnReloadDataListener() {
			@Override
			public void onReload() {
				loadData();
			}
		});
		mRecyclerView.setAdapter(mCommonAppAdapter);

		// Focus moves inside the grid are forwarded to the background view with the old and new
		// positions.
		mCommonAppAdapter.setFocusChangeListener(new RecyclerAdapter.FocusChangeListener() {
			@Override
			public void focusChange(int oldPostion, final int currentPositon) {
				MySurfaceView view = (MySurfaceView) findViewById(R.id.special_bg);
				view.setFocusPosition(oldPostion, currentPositon);
			}

		});

		// With items, the grid replaces the panel and, after 100 ms, focus is requested on the
		// first child of the RecyclerView; the two other lookups only log.
		if (mResultsList.size() > 0) {
			hideLoadingAndTip();
			mRecyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The task can run after clearData in onDestroy has nulled these fields.
					if (mLayoutManager == null || mRecyclerView == null) {
						return;
					}
					View v = mLayoutManager.findViewByPosition(0);
					if (v == null) {
						Logger.d(TAG,
								"buildAdapter, v is null");
					} else {
						Logger.d(TAG,
								"buildAdapter, v is not null");
					}

					View v2 = mLayoutManager.getChildAt(0);
					if (v2 == null) {
						Logger.d(
								TAG,
								"buildAdapter, v2 is null");
					} else {
						Logger.d(TAG,
								"buildAdapter, v2 is not null");
					}
					
					View v3 = mRecyclerView.getChildAt(0);
					if (v3 == null) {
						Logger.d(TAG,
								"buildAdapter, v3 is null");
					} else {
						Logger.d(TAG,
								"buildAdapter, v3 is not null");
						v3.requestFocus();
					}

				}
			},100);
			
		} else {
			// show tip: 空结果
			showEmptyResultTip();
		}

	}

	/** The next request asks for the following page while fewer than the total are shown. */
	private void nextPage(SubjectDataModel subjectDataModel) {
		// With a total of 25 and 12 items per page: page 1 leaves 12 < 25, so mPage becomes 2;
		// page 2 gives 24 < 25, so mPage becomes 3; page 3 gives 25, so mPage stays 3. An empty or
		// null page never advances it.
		if (subjectDataModel != null && subjectDataModel.results != null && subjectDataModel.results.size() > 0
				&& mResultsList.size() < mTotalCount) {
			mPage += 1;
		}
	}

	/**
	 * 获取每页展示个数
	 */
	private int getAppPageLength() {
		return RecyclerAdapter.ITEMS_PER_PAGE;
	}

	/**
	 * 处理网络断开的情况
	 */
	private void handleNetworkDisconnect() {
		// When nothing is listed, handleData(null) can build an empty adapter and show the
		// empty-result tip, which the network tip then replaces; with items already listed the
		// grid stays and the panel is hidden.
		handleData(null);
		if (mResultsList == null || mResultsList.size() == 0) {
			showNetworkDisconnectTip();
		} else {
			hideLoadingAndTip();
		}
	}


	/**
	 * show loading view
	 */
	private void showLoading() {
		// showLoading, hideLoadingAndTip, showNetworkDisconnectTip and showEmptyResultTip each
		// leave one state visible: either one of the three panels with the grid hidden, or the
		// grid with the panel hidden.
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(
				View.VISIBLE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(
				View.GONE);
		mWholeView.setVisibility(View.GONE);
	}
	
	/**
	 * hide loading view
	 */
	private void hideLoadingAndTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.VISIBLE) {
			mLoadingAndTipLayout.setVisibility(View.GONE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading)
				.setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(
				View.GONE);
		mWholeView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示网络断开
	 */
	private void showNetworkDisconnectTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(
				View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.VISIBLE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(
				View.GONE);
		mWholeView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示空结果
	 */
	private void showEmptyResultTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(
				View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(
				View.VISIBLE);
		mWholeView.setVisibility(View.GONE);
	}

	/**
	 * 事件分发处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent");
		try {
			// A down press at 1000 ms after an accepted one at 800 ms is consumed (200 < 250); one
			// at 1100 ms passes and becomes the new reference. Only accepted presses update
			// mLastKeyDownTime, while key-up events and other keys always pass through.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					long keyTime = System.currentTimeMillis();
					if (keyTime
							- mLastKeyDownTime < MIN_KEY_INTERNAL)
						return true;
					
					mLastKeyDownTime = keyTime;
				}
			}
		} catch (Exception e) {
			// 异常不做处理
		}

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
		if (msg != null) {
			// The message holds an Intent with the package name and a download_state; only states
			// 4 and 5 change anything, 4 setting the bubble_downloaded badge and 5 swapping in
			// color_00000000.
			Intent intent = (Intent) (msg.obj);
			String pkgName = intent.getStringExtra("package_name");
			int state = intent.getIntExtra("download_state", 0);

			if (state == 4 || state == 5) {
				int firstPosition = ((MyLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
				int count = mRecyclerView.getChildCount();
				// Only the attached children are scanned, so an item with the package that is off
				// screen is not updated; the first matching child with a view ends the method.
				for (int i = 0; i < count; i++) {
					// 子视图下标从0开始，对应数据位置为 firstPosition + i
					if (firstPosition + i < mResultsList.size()
							&& pkgName.equals(mResultsList.get(firstPosition + i).package_name)) {
						NoProgressAppView v = (NoProgressAppView) mRecyclerView
								.getChildAt(i);
						if (v != null) {
							if (state == 4) {
								((YoukuImageView) v.findViewById(R.id.iv_state))
										.setImageResource(R.drawable.bubble_downloaded);
							}

							if (state == 5) {
								((YoukuImageView) v.findViewById(R.id.iv_state))
										.setImageResource(R.drawable.color_00000000);
							}
							return;
						}
					}
				}
			}
		}
	}
}
