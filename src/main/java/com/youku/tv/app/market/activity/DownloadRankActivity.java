/*
 * Secondary page that fetches download rankings for the id passed in the intent. It shows up to
 * two of the returned lists, each in a three-column grid capped at six apps. onCreate binds views
 * and reads the extras, then loadData builds the URL and either shows a tip or sends the request.
 * The success callback stores the model; handleData takes the first result for the top grid and
 * the second for the bottom, and buildAdapter fills them. One tip layout switches between loading,
 * network-disconnected and empty states; download state messages update badges on matching visible
 * items, and onDestroy cancels the request and releases the data.
 */
package com.youku.tv.app.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.widget.YoukuImageView;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.DownloadRankAdapter;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.RankData;
import com.youku.tv.app.market.data.RankDataModel;
import com.youku.tv.app.market.widgets.NoProgressAppView;

import java.util.Comparator;
import java.util.List;

/**
 * 首页二级页面
 */
public class DownloadRankActivity extends BaseDownloadActivity{

	private static final String TAG = DownloadRankActivity.class.getSimpleName();
	private ScrollView msScrollView;
	private FrameLayout mWholeView;
	private RecyclerView mTopRecyclerView;
	private RecyclerView mBottomRecyclerView;
	private RecyclerView.LayoutManager mTopLayoutManager;
	private RecyclerView.LayoutManager mBottomLayoutManager;
	private List<AppDetail> mTopResultsList;
	private List<AppDetail> mBottomResultsList;
	private RecyclerAdapter mTopRankAdapter;
	private DownloadRankAdapter mBottomRankAdapter;
	private RankDataModel mRankDataModel;
	private RankData mTopRankData;
	private RankData mBottomRankData;
	private LinearLayout mBottomLayout;
	private RelativeLayout mTopLayout;
	private TextView mBottomLabelView;
	private TextView mTopLabelView;
	/**
	 * 首次加载
	 */
	private RelativeLayout mLoadingAndTipLayout;

	private String mType;
	private String mId;
	private String statis_from;
	private HttpRequestManager<RankDataModel> mHttpRequestManager;
	/**
	 * Each grid shows at most this many apps, which is two rows of the three-column layout.
	 */
	private static final int SHOW_NUM = 6;
	/**
	 * Page size sent with mPage, which starts at 1, in the ranking URL.
	 */
	private static final int PAGE_NUM = 20;
	private int mPage = 1;
	private RelativeLayout mEmptyResultLayout;
	private IHttpRequest.IHttpRequestCallBack<RankDataModel> mHttpRequestCallBack;
	/**
	 * Orders apps by total_download, highest first, with empty counts placed last. An empty left
	 * value returns 1 at once, an empty right value returns -1, and a value that does not parse as
	 * a long counts as 0. Example: "120" against "45" gives -1, so the 120 app sorts first; "45"
	 * against "45" gives 0.
	 */
	private static final Comparator<AppDetail> mDownloadCountComparator = new Comparator<AppDetail>() {

		@Override
		public int compare(AppDetail lhs, AppDetail rhs) {

			int result = 1;
			if (TextUtils.isEmpty(lhs.total_download)) {
				return result;
			}
			if (TextUtils.isEmpty(rhs.total_download)) {

				result = -1;
			} else {
				long lCount = 0;
				try {
					lCount = Long.valueOf(lhs.total_download);
				} catch (NumberFormatException e) {

				}
				long rCount = 0;
				try {
					rCount = Long.valueOf(rhs.total_download);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (lCount >= rCount) {
					if (lCount > rCount) {
						result = -1;
					}else{
						
						result = 0;
					}
				}
			}

			return result;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_rank);
		mWholeView = (FrameLayout) findViewById(R.id.sv_whole_view);
		msScrollView = (ScrollView) findViewById(R.id.sv_scrollview);
		mTopLayout = (RelativeLayout) findViewById(R.id.rl_top_container);
		mTopLabelView = (TextView) findViewById(R.id.tv_top_label_name);
		mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_container);
		mBottomLabelView = (TextView) findViewById(R.id.tv_bottom_label_name);
		mTopRecyclerView = (RecyclerView) findViewById(R.id.rv_top);
		// Both grids use three vertical columns; fixed size tells the RecyclerView that adapter
		// changes do not resize it.
		mTopLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
		mTopRecyclerView.setLayoutManager(mTopLayoutManager);
		mTopRecyclerView.setHasFixedSize(true);
		mBottomRecyclerView = (RecyclerView) findViewById(R.id.rv_bottom);
		mBottomLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
		mBottomRecyclerView.setLayoutManager(mBottomLayoutManager);
		mBottomRecyclerView.setHasFixedSize(true);
	
		mLoadingAndTipLayout = (RelativeLayout) findViewById(R.id.rl_loading_and_result_tip);
		mType = getIntent().getStringExtra("type");
		// id selects the ranking in the request URL; extra_string is handed to both adapters as
		// the statistics source.
		mId = getIntent().getStringExtra("id");
		statis_from = getIntent().getStringExtra("extra_string");
		loadData();
	}

	/**
	 * 根据ID获取下载排行数据
	 */
	private void loadData() {

		String url = UrlContainerForMarket.getMarketDownloadRankDataBySubId(mId, mPage, PAGE_NUM);
		Logger.d(TAG, "loadData, url =  " +url);
		// An empty URL means nothing can be requested, so the empty tip shows directly.
		if (TextUtils.isEmpty(url)) {
			showEmptyResultTip();
		}else{
			// Loading is shown before the network check; this also hides the empty-data panel,
			// which showNetworkDisconnectTip leaves untouched.
			showLoading();
			if (!Util.hasInternet()) {
				showNetworkDisconnectTip();
			}else{
				// Manager and callback are created once and reused on later calls; clearData sets
				// both back to null.
				if (mHttpRequestManager == null) {
					mHttpRequestManager = new HttpRequestManager<RankDataModel>();
				}
				if (mHttpRequestCallBack == null) {
					mHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<RankDataModel>() {


						@Override
						public void onSuccess(HttpRequestManager<RankDataModel> data) {
							Logger.d(TAG, "loadData success.");
							mRankDataModel = data.getDataObject();
							// A successful response with no parsed model is treated like a failure
							// and shows the empty tip.
							if(mRankDataModel != null){
								handleData();
							}else{
								showEmptyResultTip();
							}
						}

						@Override
						public void onFailed(String errorMessage) {
							showEmptyResultTip();
						}
					};
				}
				mHttpRequestManager.request(new HttpIntent(url), mHttpRequestCallBack, RankDataModel.class);
			}
		}
	}
	
	
	protected void handleData() {
		Logger.d(TAG, "handleData");
		if (mRankDataModel == null || mRankDataModel.results == null) {
			showEmptyResultTip();
		}else{
			// One result fills only the top grid. Two or more fill top and bottom from the first
			// two, and further results are ignored. An empty list fills neither, and buildAdapter
			// then shows the empty tip.
			if(mRankDataModel.results.size() == 1){
				mTopRankData = mRankDataModel.results.get(0);
			}
			if(mRankDataModel.results.size() >= 2){
				mTopRankData = mRankDataModel.results.get(0);
				mBottomRankData = mRankDataModel.results.get(1);
			}
			buildAdapter();
		}
	}
	
	private void buildAdapter(){
		Logger.d(TAG, "buildAdapter");
		// The top section is hidden when its data is null or has no apps.
		if(mTopRankData != null && mTopRankData.apps!= null && mTopRankData.apps.size() > 0){		
			mTopLabelView.setText(mTopRankData.title);
			if(mTopRankData.apps.size() > SHOW_NUM){
				// Longer lists are cut to their first SHOW_NUM entries, for example 10 apps become
				// items 0 to 5. The cut list replaces apps on the RankData itself.
				mTopRankData.apps = mTopRankData.apps.subList(0, SHOW_NUM);
			}
			mTopResultsList = mTopRankData.apps;
			mTopRankAdapter = new RecyclerAdapter(DownloadRankActivity.this, mTopResultsList, mTopRecyclerView);
			mTopRankAdapter.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px60), getResources().getDimensionPixelSize(R.dimen.px22));
			mTopRankAdapter.setDisallowedInterceptDownFocus(true);
			mTopRankAdapter.setDisallowedInterceptUpFocus(true);
			mTopRankAdapter.setStaticFromStr(statis_from);
			mTopRecyclerView.setAdapter(mTopRankAdapter);
			// Initial focus goes to the first top item.
			fetchTopFocus(0);
		}else{
			mTopLayout.setVisibility(View.GONE);
		}

		if(mBottomRankData != null && mBottomRankData.apps!= null && mBottomRankData.apps.size() > 0){
			mBottomLabelView.setText(mBottomRankData.title);
			if(mBottomRankData.apps.size() > SHOW_NUM){
				mBottomRankData.apps = mBottomRankData.apps.subList(0, SHOW_NUM);
			}
			mBottomResultsList = mBottomRankData.apps;
			mBottomRankAdapter = new DownloadRankAdapter(DownloadRankActivity.this, mBottomResultsList, mBottomRecyclerView);
			mBottomRankAdapter.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px60), getResources().getDimensionPixelSize(R.dimen.px22));
			mBottomRankAdapter.setDisallowedInterceptUpFocus(true);
			mBottomRankAdapter.setStaticFromStr(statis_from);
			mBottomRecyclerView.setAdapter(mBottomRankAdapter);
			// The bottom grid takes initial focus only when the top grid has no items.
			if(mTopResultsList == null || mTopResultsList.size() == 0){
				fetchBottomFocus(0);
			}
		}else{
			mBottomLayout.setVisibility(View.GONE);
		}
		// The empty tip shows only when both grids ended up without items; otherwise the scroll
		// view appears and the tip layout is hidden.
		if((mTopResultsList == null || mTopResultsList.size() == 0 )
				&& (mBottomResultsList == null || mBottomResultsList.size() == 0)){
			showEmptyResultTip();
		}else{
			msScrollView.setVisibility(View.VISIBLE);
			hideLoadingAndTip();
		}
	}
	
	private void fetchTopFocus(final int position) {
		// Runs 100 ms later, after the adapter just set has had a chance to lay out its children.
		// Only the child at that index is focused, and only if it is attached; the two earlier
		// lookups only log.
		mTopRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {

				View v = mTopLayoutManager.findViewByPosition(position);
				if (v == null) {

					Logger.d(TAG, "buildAdapter, v is null");
				} else {

					Logger.d(TAG, "buildAdapter, v is not null");
				}

				View v2 = mTopLayoutManager.getChildAt(position);
				if (v2 == null) {

					Logger.d(TAG, "buildAdapter, v2 is null");
				} else {

					Logger.d(TAG, "buildAdapter, v2 is not null");
				}

				View v3 = mTopLayoutManager.getChildAt(position);
				if (v3 == null) {

					Logger.d(TAG, "buildAdapter, v3 is null");
				} else {

					Logger.d(TAG, "buildAdapter, v3 is not null");
					v3.requestFocus();
				}

			}
		}, 100);
	}
	private void fetchBottomFocus(final int position) {
		// Same delayed focus request as fetchTopFocus, applied to the bottom grid.
		mBottomRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {

				View v = mBottomLayoutManager.findViewByPosition(position);
				if (v == null) {

					Logger.d(TAG, "buildAdapter, v is null");
				} else {

					Logger.d(TAG, "buildAdapter, v is not null");
				}

				View v2 = mBottomLayoutManager.getChildAt(position);
				if (v2 == null) {

					Logger.d(TAG, "buildAdapter, v2 is null");
				} else {

					Logger.d(TAG, "buildAdapter, v2 is not null");
				}

				View v3 = mBottomLayoutManager.getChildAt(position);
				if (v3 == null) {

					Logger.d(TAG, "buildAdapter, v3 is null");
				} else {

					Logger.d(TAG, "buildAdapter, v3 is not null");
					v3.requestFocus();
				}

			}
		}, 100);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		// Releases data before the base class tears down, starting by cancelling any request still
		// running.
		clearData();
		super.onDestroy();
	}

	private void clearData() {
		if (mHttpRequestManager != null) {
			mHttpRequestManager.cancel();
			mHttpRequestManager = null;
		}
		if (mHttpRequestCallBack != null) {
			mHttpRequestCallBack = null;
		}
		if (mTopResultsList != null) {
			// These lists are the same objects as the apps lists on the rank data, so clearing
			// them empties that data too.
			mTopResultsList.clear();
			mTopResultsList = null;
		}
		if (mBottomResultsList != null) {
			mBottomResultsList.clear();
			mBottomResultsList = null;
		}
		if(mTopRankAdapter != null){
			mTopRankAdapter = null;
		}
		if(mBottomRankAdapter != null){
			mBottomRankAdapter = null;
		}
		if (mRankDataModel != null) {
			mRankDataModel = null;
		}
		if (mTopRankData != null) {
			mTopRankData = null;
		}
		if (mBottomRankData != null) {
			mBottomRankData = null;
		}
		// Drops the page background drawable.
		mWholeView.setBackgroundDrawable(null);
	}

	// ==================== 数据加载状态显示相关 ====================//
	/**
	 * 显示加载页面
	 */
	private void showLoading() {
		Logger.d(TAG, "showLoading");
		// The tip layout is one container; each state method toggles its loading, disconnected and
		// empty-data children.
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(
				View.VISIBLE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(
				View.GONE);
	}

	/**
	 * 隐藏加载页面与提示信息
	 */
	private void hideLoadingAndTip() {
		if (mLoadingAndTipLayout.getVisibility() == View.VISIBLE) {
			mLoadingAndTipLayout.setVisibility(View.GONE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(
				View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(
				View.GONE);
	}

	/**
	 * 显示网络断开页面
	 */
	private void showNetworkDisconnectTip() {
		// Leaves the empty-data panel unchanged; loadData always calls showLoading before this,
		// which has already hidden it.
		if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
			mLoadingAndTipLayout.setVisibility(View.VISIBLE);
		}
		mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(
				View.GONE);
		mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示无数据页面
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
	}

	@Override
	public void handleDownloadProgressAndState(Message msg) {
		// msg.obj must hold an Intent carrying package_name and download_state; a missing state
		// reads as 0 and matches neither handled value.
		if(msg != null){
			Intent intent = (Intent) msg.obj;
			String pkgName = intent.getStringExtra("package_name");
			final int state = intent.getIntExtra("download_state", 0);
			// 4: 下载完成, 5: 安装完成
			if(state == 4 || state == 5){
				NoProgressAppView v = null;
				// Walks the attached children of the top grid. For the first list entry whose
				// package matches and whose view is found at first plus the index, it swaps the
				// state badge: the downloaded bubble for 4, the other drawable for 5.
				int first = ((GridLayoutManager)mTopLayoutManager).findFirstVisibleItemPosition();
				int count = mTopRecyclerView.getChildCount();
				for(int i = 0; i < count; i++){
					if(pkgName.equals(mTopResultsList.get(i).package_name)){
						v = (NoProgressAppView) mTopRecyclerView.getChildAt(first + i);
						if(v != null){
							if(state == 4){
								YoukuImageView ivState = (YoukuImageView) v.findViewById(R.id.iv_state);
								ivState.setImageResource(R.drawable.bubble_downloaded);
							}
							if(state == 5){
								YoukuImageView ivState = (YoukuImageView) v.findViewById(R.id.iv_state);
								ivState.setImageResource(R.drawable.color_00000000);
							}
							break;
						}
					}
				}
				// The same update runs on the bottom grid, so an app present in both sections is
				// updated in each.
				first = ((GridLayoutManager)mBottomLayoutManager).findFirstVisibleItemPosition();
				count = mBottomRecyclerView.getChildCount();
				for(int i = 0; i < count; i++){
					if(pkgName.equals(mBottomResultsList.get(i).package_name)){
						v = (NoProgressAppView) mBottomRecyclerView.getChildAt(first + i);
						if(v != null){
							if(state == 4){
								YoukuImageView ivState = (YoukuImageView) v.findViewById(R.id.iv_state);
								ivState.setImageResource(R.drawable.bubble_downloaded);
							}
							if(state == 5){
								YoukuImageView ivState = (YoukuImageView) v.findViewById(R.id.iv_state);
								ivState.setImageResource(R.drawable.color_00000000);
							}
							break;
						}
					}
				}
			}
		}
	}

}
