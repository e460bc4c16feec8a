/*
 * Shows one category of market apps as a paged list and keeps the visible rows' download icons up
 * to date. onCreate reads the category id, title and statistics tag from the intent, sets up the
 * RecyclerView, and calls loadData. loadData requests page mPage; its callback records the total
 * on page 1 and hands the result to handleData. handleData builds the adapter on its first call
 * and appends on later calls, moving mPage forward while fewer than the total have loaded. One
 * overlay layout switches between loading, no-network and empty states, and download messages
 * redraw state icons, deferred while the list is scrolling.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 应用列表页面
 */
public class AppListActivity extends BaseDownloadActivity implements RecyclerAdapter.OnReloadDataListener{
    private static final String TAG = AppListActivity.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between accepted DPAD_DOWN presses; dispatchKeyEvent consumes
     * any press that comes sooner after the last accepted one.
     */
    private static final int MIN_KEY_INTERNAL = 250;

    /*********** 逻辑判断variable ***********/
    private String mType;               //请求数据的类型
    private String mId;              //请求数据的id
    private String mTitle;              //页面的标题
    /**
     * Set only while mPage is 1, then used for the count label, the adapter's total, and to stop
     * mPage advancing once every item is loaded.
     */
    private int mTotalCount;            //获取总的数量

    /**
     * 1-based page index put into the request URL. It only grows after a non-empty page is added,
     * so a failed or empty response leaves the next load asking for the same page.
     */
    private int mPage = 1;
    private String statis_from;


    // 数据相关
    private HttpRequestManager<HomeDataModel> mHttpRequestManager;
    /**
     * Created once and reused for every page; initTotalCount reads mPage when the response
     * arrives, not when the request was sent.
     */
    private IHttpRequest.IHttpRequestCallBack<HomeDataModel> mHttpRequestCallBack;
    /**
     * Backing list handed to the adapter; later pages are appended to this same object so the
     * adapter sees them without being rebuilt.
     */
    private List<AppDetail> mResultsList;

    // view相关
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyResultLayout,mLoadingAndTipLayout;
    private RelativeLayout mAppsInfoLayout;
    private TextView mLabelView,mCountView;

    private RecyclerAdapter mCommonAppAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Time of the last DPAD_DOWN press that was let through, compared against MIN_KEY_INTERNAL.
     */
    private long mLastKeyDownTime;
    /**
     * mIsScrolling is kept by the scroll listener; mHasMessage records that a download update
     * arrived while scrolling and was not drawn.
     */
    private boolean mIsScrolling;
    private boolean mHasMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_and_app_list);

        mAppsInfoLayout = (RelativeLayout) findViewById(R.id.rl_label);
        mLabelView = (TextView) findViewById(R.id.tv_label_name);
        mCountView = (TextView) findViewById(R.id.tv_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_app_and_game);

        mType = getIntent().getStringExtra("type");
        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        statis_from = getIntent().getStringExtra("extra_string");

        Logger.d(TAG,"onCreate, mId =  "+ mId);

        // State 0 is RecyclerView's idle state. On stopping with an update pending, every item is
        // rebound so icons catch up; mHasMessage is cleared only by the next download message
        // handled while idle.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                switch (newState) {
                    case 0: // 滚动停止
                        if (mHasMessage) {
                            if (mCommonAppAdapter != null) {
                                mCommonAppAdapter.notifyItemRangeChanged(0, mCommonAppAdapter.getItemCount());
                            }
                        }

                        mIsScrolling = false;
                        break;
                    default: // 处于滚动状态
                        mIsScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // Kept in a field because handleDownloadProgressAndState casts it back to MyLayoutManager
        // for the first visible position, and the focus runnable looks up children through it.
        mLayoutManager = new MyLayoutManager(this, 3, 1, false);
        mLayoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mLoadingAndTipLayout = (RelativeLayout) findViewById(R.id.rl_loading_and_result_tip);
        mLabelView.setText(mTitle);

        // Runs last, after mLoadingAndTipLayout is found, because showLoading and the other tip
        // methods dereference it.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG,"onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG,"onStop");
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled and references dropped before the base teardown; the delayed
        // focus runnable checks mLayoutManager and mRecyclerView for null because of this.
        clearData();
        super.onDestroy();
        Logger.d(TAG,"onDestroy");
    }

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
        if (mLayoutManager != null){
            mLayoutManager.removeAllViews();
            mLayoutManager = null;
        }
        if (mResultsList != null) {
            mResultsList.clear();
            mResultsList = null;
        }
        mRecyclerView = null;
    }

    // 网络请求获取数据
    private void loadData() {

        // 获取请求的url
        String url = UrlContainerForMarket.getMarketCommonRankDataBySubId(mId, mPage, RecyclerAdapter.ITEMS_PER_PAGE);
        Logger.d(TAG,"loadData, url =  " + url);
        // With no URL only a toast appears: no loading overlay is shown, no request is made and
        // mPage is unchanged.
        if (TextUtils.isEmpty(url)) {
            showToast("服务器出了点问题，请稍候再试", Toast.LENGTH_SHORT);

        } else {
            // 显示Loading
            if (mResultsList == null || mResultsList.size() == 0) {
                Logger.d(TAG,"loadData, showLoading");
                showLoading();
            }

            // Without a connection handleNetworkDisconnect still runs handleData, so a first load
            // gets an adapter on an empty list.
            if (!Util.hasInternet()) {
                handleNetworkDisconnect();
            } else {
                if (mHttpRequestManager == null) {
                    mHttpRequestManager = new HttpRequestManager<HomeDataModel>();
                }
                if (mHttpRequestCallBack == null) {
                    mHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
                        @Override
                        public void onSuccess(HttpRequestManager<HomeDataModel> data) {
                            Logger.d(TAG,"loadData success.");

                            HomeDataModel dataModel = data.getDataObject();
                            if (dataModel != null) {
                                initTotalCount(dataModel);

                                handleData(dataModel);
                            } else {
                                handleData(null);
                            }
                        }

                        // Integer.valueOf throws NumberFormatException for a null or non-numeric
                        // total, so the size of the first page is used instead; for example a
                        // total of "n/a" with 20 results gives 20, and null results give 0.
                        private void initTotalCount(HomeDataModel data) {
                            if (mPage == 1) {
                                try {
                                    mTotalCount = Integer.valueOf(data.total);
                                } catch (NumberFormatException e) {
                                    if (data.results != null) {
                                        mTotalCount = data.results.size();
                                    }else {
                                        mTotalCount = 0;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String message) {

                            // A failure is handled like an empty response: the first load ends on
                            // the empty tip, and later loads leave the list and mPage as they
                            // were.
                            handleData(null);
                        }
                    };
                }
                mHttpRequestManager.request(new HttpIntent(url), mHttpRequestCallBack,
                        HomeDataModel.class);
            }
        }
    }

    // 处理数据并进行UI刷新
    protected void handleData(HomeDataModel homeDataModel) {
        Logger.d(TAG,"handleData");
        // 如果缓存的mResultsList为null或者size为0的话
        if ((mResultsList == null || mResultsList.size() == 0) && homeDataModel != null && mCommonAppAdapter == null) {
            mResultsList = homeDataModel.results;

        }

        if (mResultsList == null) {
            mResultsList = new ArrayList<AppDetail>();
        }

        // Also runs after a failed first load, since mPage is still 1, so the label can show 0
        // until a page succeeds.
        if (mPage == 1) {
            // 第一页时显示应用总数
            mCountView.setText(String.format(getString(R.string.app_count),mTotalCount));
        }

        // The adapter is built on the first call whether or not data came back, with the same page
        // size the URL uses and this activity as its reload listener.
        if (mCommonAppAdapter == null) {
            mCommonAppAdapter = new RecyclerAdapter(getApplicationContext(), mResultsList, false, mRecyclerView);
            mCommonAppAdapter.setTotalCount(mTotalCount);

            mCommonAppAdapter.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px60), getResources().getDimensionPixelSize(R.dimen.px22));

            mCommonAppAdapter.setItemsPerPage(getAppPageLength());
            mCommonAppAdapter.setOnReloadDataListener(this);

            mCommonAppAdapter.setStaticFromStr(statis_from);

            mRecyclerView.setAdapter(mCommonAppAdapter);
            //当第一次加载数据的时候应该是显示出第一个App，所以是代码来调用第一个item的requestFocus事件。
            if (mResultsList.size() > 0) {
                hideLoadingAndTip();

                // Delayed 100 ms so the RecyclerView has laid out its children; only the view from
                // mRecyclerView.getChildAt(0) gets focus, the two layout-manager lookups just log.
                mRecyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mLayoutManager == null || mRecyclerView == null) {
                            return;
                        }
                        View v = mLayoutManager.findViewByPosition(0);
                        if (v == null) {
                            Logger.d(TAG,"buildAdapter, v is null");
                        }else {
                            Logger.d(TAG,"buildAdapter, v is not null");
                        }
                        View v2 = mLayoutManager.getChildAt(0);
                        if (v2 == null) {
                            Logger.d(TAG,"buildAdapter, v2 is null");

                        }else {
                            Logger.d(TAG,"buildAdapter, v2 is not null");
                        }
                        View v3 = mRecyclerView.getChildAt(0);
                        if (v3 == null) {
                            Logger.d(TAG,"buildAdapter, v3 is null");

                        }else {
                            Logger.d(TAG,"buildAdapter, v3 is not null");
                            v3.requestFocus();
                        }
                    }
                }, 100);
            }else {
                showEmptyResultTip();
            }

        } else if (homeDataModel != null && homeDataModel.results != null && homeDataModel.results.size() > 0){
            int index = mResultsList.size();
            mResultsList.addAll(homeDataModel.results);
            mCommonAppAdapter.setTotalCount(mTotalCount);
            mCommonAppAdapter.notifyItemRangeInserted(index, homeDataModel.results.size());
            hideLoadingAndTip();
        }

        // With a total of 45 and pages of 20, loading goes 1→2 after 20 items and 2→3 after 40;
        // page 3 brings 45, which is not below 45, so mPage stays 3.
        if (homeDataModel != null && homeDataModel.results != null && homeDataModel.results.size() > 0 && mResultsList.size() < mTotalCount) {
            mPage += 1;
        }
    }

    /**
     * Same constant passed to the URL builder, so the adapter's paging matches what each request
     * returns.
     */
    private int getAppPageLength() {
        return RecyclerAdapter.ITEMS_PER_PAGE;
    }

    /**
     * Fetches the page mPage currently points at, which is the next page after a successful load
     * or the same page after a failure.
     */
    @Override
    public void onReload() {
        loadData();
    }

    // 处理无网络
    private void handleNetworkDisconnect() {
        // Called first so the adapter exists; it may show the empty tip, which the branch below
        // then replaces with the network tip when nothing is listed.
        handleData(null);

        if (mResultsList == null || mResultsList.size() == 0) {
            showNetworkDisconnectTip();
        } else {
            hideLoadingAndTip();
        }
    }

    // 显示Loading状态
    private void showLoading() {
        // Each of the four tip methods leaves exactly one of loading, network-disconnect and
        // empty-data visible, or hides all three with the overlay.
        if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
            mLoadingAndTipLayout.setVisibility(View.VISIBLE);
        }

        mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.VISIBLE);

        mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.GONE);
        mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.GONE);
    }

    // 隐藏Loading状态
    private void hideLoadingAndTip() {
        if (mLoadingAndTipLayout.getVisibility() == View.VISIBLE) {
            mLoadingAndTipLayout.setVisibility(View.GONE);
        }

        // 保险考虑，加上
        mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.GONE);

        mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(
                View.GONE);
        mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.GONE);
    }

    // 显示没有网络的提示
    private void showNetworkDisconnectTip() {
        if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
            mLoadingAndTipLayout.setVisibility(View.VISIBLE);
        }

        mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.GONE);

        mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(
                View.VISIBLE);
        mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.GONE);
    }

    // 显示无数据的提示
    private void showEmptyResultTip() {
        if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
            mLoadingAndTipLayout.setVisibility(View.VISIBLE);
        }

        mLoadingAndTipLayout.findViewById(R.id.loading).setVisibility(View.GONE);

        mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(
                View.GONE);
        mLoadingAndTipLayout.findViewById(R.id.ll_empty_data).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent");

        try {
            // 限制向下键的连按频率
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                final long keyTime = System.currentTimeMillis();
                if (keyTime - mLastKeyDownTime < MIN_KEY_INTERNAL) {
                    return true;
                }
                mLastKeyDownTime = keyTime;
            }

        } catch (Exception e) {
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed();
        // finish is called after the base handling so the activity closes even if the base class
        // did not finish it.
        finish();
    }

    @Override
    public void handleDownloadProgressAndState(Message msg) {
        // 更新可见item的下载状态图标
        if (msg!= null) {

            Intent intent = (Intent) msg.obj;
            String pkgName = intent.getStringExtra("package_name");
            int state = intent.getIntExtra("download_state",0);

            // The message object is read as an Intent carrying package_name and download_state;
            // only states 4 and 5 change icons, and any other state is ignored.
            if (state == 4 || state == 5) {


                // While scrolling, child positions are shifting, so the update is only flagged and
                // applied in bulk when the scroll listener sees the list stop.
                if (mIsScrolling) {
                    mHasMessage = true;

                } else {
                    mHasMessage = false;

                    // Child i maps to list item firstPosition + i; e.g. with item 6 first visible,
                    // child 2 shows item 8.
                    int firstPosition = ((MyLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                    int count = mRecyclerView.getChildCount();

                    for (int i = 0; i < count; i++) {

                        if (pkgName.equals(mResultsList.get(firstPosition + i).package_name)) {
                            NoProgressAppView v = (NoProgressAppView)mRecyclerView.getChildAt(i);
                            if (v != null) {

                                // 完成
                                if (state == 4) {
                                    ((YoukuImageView)v.findViewById(R.id.iv_state)).setImageResource(R.drawable.bubble_downloaded);

                                }

                                // 初始化
                                if (state == 5) {
                                    ((YoukuImageView)v.findViewById(R.id.iv_state)).setImageResource(R.drawable.color_00000000);

                                }

                                // Stops at the first visible row with a matching package, so only
                                // one row is updated per message.
                                break;
                            }
                        }
                    }

                }

            }

        }
    }

}
