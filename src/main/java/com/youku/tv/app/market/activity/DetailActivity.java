/*
 * Shows the detail page for one app package and drives its download, install, open and uninstall
 * buttons. onCreate reads the package name, then init hides the root view and requests the detail.
 * The success callback stores appDetail and runs initData, which fills the header, storage
 * indicator, description, intro pager and related-app list. The button layout is delegated to a
 * status object (Idle, Pending, Downloading or Downloaded) held in the status field.
 * Download-state messages, native-app observer callbacks, onResume and click listeners replace
 * that object and call handleStatus again, so every path into the buttons goes through that field.
 */
package com.youku.tv.app.market.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.baseproject.volley.toolbox.ImageRequest;
import com.youku.lib.event.EventAppInstalling;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.FullScreenUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.AppDetailWrap;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.market.utils.GeneralUtil;
import com.youku.tv.app.market.utils.MarketDialogManager;
import com.youku.tv.app.market.utils.MarketDialogManager.OnDialogClickListener;
import com.youku.tv.app.market.widgets.CommonAppView;
import com.youku.tv.app.market.widgets.DetailIntroViewPager;
import com.youku.tv.app.market.widgets.DownloadStateImageView;
import com.youku.tv.app.market.widgets.DownloadStateView;
import com.youku.tv.app.market.widgets.NoProgressAppView;
import com.youku.tv.app.market.widgets.RecommendVideoView;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class delivers download progress through handleDownloadProgressAndState. Most work
 * waits for the asynchronous detail request, so any method that reads appDetail runs only after
 * initData unless it checks for null first.
 */
public class DetailActivity extends BaseDownloadActivity {

    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Caps the related-app list twice: once in the request URL sent by showRelated, and again when
     * filterResults picks which results to show.
     */
    private static final int MAX_CATEGORY_SIZE = 10;
    
    /**
     * Holds the app icon and the progress ring. downloadStateImageView is the inner image view
     * taken from it in init, and it receives the icon bitmap.
     */
    private DownloadStateView iconImageView;
    private DownloadStateImageView downloadStateImageView;
    /**
     * The roles of the three buttons are not fixed. Each status class sets their text, visibility,
     * click listener and focus-down target again every time it handles a DownloadInfo.
     */
    private Button secondeButton;
    private Button firstButton;

    private Button thirdButton;
    private TextView timesTextView;
    private TextView versionTextView;
    private TextView updateTimeTextView;
    private TextView langTextView;
    private TextView titleTextView;
    private TextView descTextView;
    private DetailIntroViewPager introPicPager;
    private RelativeLayout pagerContainer;
    private Button leftButton;
    private Button rightButton;
    /**
     * The previous pager page. btnSplash compares against it to decide which arrow to flash, and
     * deciedeShowBtns updates it only after that comparison.
     */
    private int lastPage;

    private String packageName;
    private LinearLayout relativeContainer;
    private IntroPicAdapter mIntroPicAdapter;
    private AppDetail appDetail;
    private HomeDataModel category;
    /**
     * The related apps currently shown. Entry i is bound to child i of relativeContainer, so
     * initItenView and the replacement logic in handleNativeApp and refreshCategoryApps depend on
     * this index alignment.
     */
    private List<AppDetail> categoryApps;

    private OpenClickListener openClickListener = new OpenClickListener();
    private AppExcutorObserver appExcutorObserver = new AppExcutorObserver();
    /**
     * True while the intro pager fills the screen. It selects paddings, margins, page width, arrow
     * visibility and key handling.
     */
    private boolean isFullScreened = false;
    private ViewGroup rootView;
    /**
     * The current button state. Every transition assigns a new object here and then calls its
     * handleStatus. Because the listeners live inside AbsStatus, a click can itself replace this
     * field.
     */
    private Status status;
    /**
     * Makes a run of downloading messages trigger only one storage refresh. It is cleared by
     * pending or state-5 messages and on each initData.
     */
    private boolean hasSetFreeSpaceWhenDownloading;

    /**
     * These managers and callbacks are created lazily and reused when onNewIntent reloads the
     * page. onDestroy cancels the managers and drops the callbacks.
     */
    private HttpRequestManager<AppDetailWrap> mHttpRequestManager;
    private IHttpRequest.IHttpRequestCallBack<AppDetailWrap> mHttpRequestCallBack;

    private HttpRequestManager<HomeDataModel> mRelatedHttpRequestManager;
    private IHttpRequest.IHttpRequestCallBack<HomeDataModel> mRelatedHttpRequestCallBack;
    
    public final static String EXTRA_FROM_OTHER_APP= "from_other_app";

    /**
     * Read only in onCreate and passed into every DownloadRequest built by the download listener.
     */
    private int mFromOtherApp;

    /**
     * One page of the intro pager. When isVideo is true, url holds the video id passed to
     * RecommendVideoView.setVideoData instead of an image URL.
     */
    public static class IntroUrl {
        public String url;
        public boolean isVideo;

        public IntroUrl(String url, boolean isVideo) {
            this.url = url;
            this.isVideo = isVideo;
        }
    }

    /**
     * The pager pages, shared between the adapter and the activity. IntroPicAdapter's constructor
     * replaces this list, and deciedeShowBtns, toggleFullscreen and onPageSelected read its size
     * and entries.
     */
    private List<IntroUrl> urls;
    private String statis_from;
    /**
     * Returned by getPageWidth for every page. At 0.6 one page fills 60% of the pager and part of
     * the next page shows; toggleFullscreen switches it to 1.
     */
    private float introWidthRatio = 0.6f;
    /**
     * The last video view created by instantiateItem. The pager, fullscreen toggle and lifecycle
     * methods start, stop and release playback through it.
     */
    private RecommendVideoView recommendVideoView;

    public final static String TAG_PACKAGE_NAME = "packageName";
    private Button mFullDesc;

    private SpannableString spanableString1; // 需要空间
    private SpannableString spanableString2;// 剩余空间
    private ImageView sdcard;
    private View sdcardLine;
    private TextView freeSpaceTextView;
    private TextView needSpaceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An empty name makes the activity finish. The early return skips setContentView, init and
        // the event registration, so none of the view fields are assigned.
        packageName = intent.getStringExtra(TAG_PACKAGE_NAME);
        mFromOtherApp = intent.getIntExtra(EXTRA_FROM_OTHER_APP, 0);
        Log.d(TAG, "mFromOtherApp = " + mFromOtherApp);
        if(TextUtils.isEmpty(packageName)){
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        setContentView(R.layout.activity_detail);
        init();
        FullScreenUtil.initParamsWithDisplay(this);
        // Registers this activity so that onEventMainThread receives EventAppInstalling. onDestroy
        // removes the registration.
        UIMessageDispatchCenter.getInstance().register(this);
        isFullScreened = false;
    }
    
    /**
     * Gives brief direction feedback: the arrow matching the move (right when the page index grew,
     * left when it shrank) is shown selected for 200 ms. An unchanged page flashes nothing.
     */
    private void btnSplash(int curPage){
        if (curPage > lastPage) {
            rightButton.setSelected(true);
            rightButton.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    rightButton.setSelected(false);
                }
            }, 200);
        } else if (curPage < lastPage) {
            leftButton.setSelected(true);
            leftButton.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    leftButton.setSelected(false);
                }
            }, 200);
        }
    }

    /**
     * Enables each arrow by the page bounds. With 4 pages, page 0 disables left and page 3
     * disables right. On a middle page both branches call btnSplash with the same pages, so the
     * same arrow is flashed twice.
     */
    private void deciedeShowBtns(int curPage) {
       if (curPage <= 0) {
            leftButton.setEnabled(false);
        } else {
            leftButton.setEnabled(true);
            btnSplash(curPage);
        }

        if (curPage >= urls.size() - 1) {
            rightButton.setEnabled(false);
        } else {
            rightButton.setEnabled(true);
            btnSplash(curPage);
        }
        // Updated last, so that the btnSplash calls above still compare against the page shown
        // before.
        lastPage = curPage;
    }

    /**
     * Switches the intro pager between inline and fullscreen. It first changes the page width
     * ratio and the video overlay sizes, then restyles the pages that already exist, rebuilds the
     * pages through the adapter, resizes the pager and shows or hides the arrows.
     */
    private void toggleFullscreen() {
        isFullScreened = !isFullScreened;
        introWidthRatio = isFullScreened ? 1 : 0.6f;
        setErrorAndLoadingSize();
        // A video that had failed is started again so its error or loading view redraws at the new
        // size.
        if (recommendVideoView != null && recommendVideoView.isError()) {
            recommendVideoView.startPlay();
        }
        final int viewCount = introPicPager.getChildCount();
        final int paddingLeft = isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px6);
        final int paddingRight = isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px6);
        final int paddingTop = isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px6);
        final int paddingBottom= isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px7) ;
        // The pages that already exist are restyled in place with the same paddings, margins and
        // background that instantiateItem uses, so the visible pages change before the adapter
        // rebuilds them.
        for (int i = 0; i < viewCount; ++i) {
            View currentView = introPicPager.getChildAt(i).findViewById(R.id.img_detail_intro_pic);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentView
                    .getLayoutParams();
            if (lp != null) {
                lp.setMargins(0, 0, isFullScreened ? 0 : getResources().getDimensionPixelOffset(
                        R.dimen.px20), 0);
                currentView.setBackgroundResource(isFullScreened ? 0 : R.drawable.home_recommend_item_background);
                currentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                currentView.setLayoutParams(lp);
            }
        }
        // getItemPosition returns POSITION_NONE, so this call makes the pager recreate every page
        // under the new introWidthRatio.
        introPicPager.getAdapter().notifyDataSetChanged();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) introPicPager.getLayoutParams();
        if (lp != null) {
            // A height of -1 is MATCH_PARENT. Inline mode uses the fixed px488 dimension instead.
            lp.height = isFullScreened ? -1 : getResources().getDimensionPixelOffset(R.dimen.px488);
            introPicPager.setLayoutParams(lp);
        }
        // The arrows only appear in fullscreen. Inline, the pager is navigated by focus.
        leftButton.setVisibility(isFullScreened ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(isFullScreened ? View.VISIBLE : View.GONE);
        // Sets the same bounds as deciedeShowBtns without flashing an arrow and without touching
        // lastPage.
        if (isFullScreened) {
            int curPage = introPicPager.getCurrentItem();
            if (curPage <= 0) {
                leftButton.setEnabled(false);
            } else {
                leftButton.setEnabled(true);
            }

            if (curPage >= urls.size() - 1) {
                rightButton.setEnabled(false);

            } else {
                rightButton.setEnabled(true);
            }
        }
        FullScreenUtil.toggleFullscreen(pagerContainer);
    }

    // 初始化控件
    private void init() {
        rootView = (ViewGroup) findViewById(R.id.root);
        iconImageView = (DownloadStateView) findViewById(R.id.img_detail_icon);
        downloadStateImageView = iconImageView.getDownloadStateImageView();
        secondeButton = (Button) findViewById(R.id.btn_detail_open);
        firstButton = (Button) findViewById(R.id.btn_detail_download);
        thirdButton = (Button) findViewById(R.id.btn_detail_extra);
        needSpaceTextView = (TextView) findViewById(R.id.need_space);
        freeSpaceTextView = (TextView) findViewById(R.id.free_space);
        sdcardLine = findViewById(R.id.sdcard_line);    
        sdcard = (ImageView) findViewById(R.id.sdcard);
        timesTextView = (TextView) findViewById(R.id.txt_detail_times);
        versionTextView = (TextView) findViewById(R.id.txt_detail_version);
        updateTimeTextView = (TextView) findViewById(R.id.txt_detail_update_time);
        langTextView = (TextView) findViewById(R.id.txt_detail_lang);
        titleTextView = (TextView) findViewById(R.id.txt_detail_title);
        descTextView = (TextView) findViewById(R.id.txt_detail_desc);
        pagerContainer = (RelativeLayout) findViewById(R.id.rela_detail_intro_pics);
        // Each focus region gets the VIEW_ID_MARK_FOCUS_COLLEAGUE tag. clear later resets the
        // saved focus of these same four regions through FocusUtil.saveColleagueAndFocusView.
        pagerContainer.setTag(R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        introPicPager = (DetailIntroViewPager) findViewById(R.id.pager_detail_intro_pic);
        leftButton = (Button) findViewById(R.id.btn_gallery_left);
        rightButton = (Button) findViewById(R.id.btn_gallery_right);
        relativeContainer = (LinearLayout) findViewById(R.id.relative_container);
        mFullDesc = (Button) findViewById(R.id.btnFullDesc);
        mFullDesc.setNextFocusLeftId(R.id.btn_detail_download);
        // Kept invisible until onSuccess has a valid detail, so an empty page is never shown
        // behind the loading view.
        rootView.setVisibility(View.INVISIBLE);
        fetchAppDetailInfo(packageName);
        findViewById(R.id.btns).setTag(R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        findViewById(R.id.rela_detail_desc).setTag(R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        findViewById(R.id.scroll_detail_recommend).setTag(R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        // The statistics source passed to enqueue. Related-app clicks start a new detail page with
        // the value "related".
        statis_from = getIntent().getStringExtra("extra_string");
        initSpanString();
        lastPage = 0;
        // Starts as an empty list so that size checks work before any intro adapter exists.
        // IntroPicAdapter replaces it when the detail has intro content.
        urls = new ArrayList<IntroUrl>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only idle and downloaded states are re-queried. The install state may have changed while
        // the page was hidden, and these are the states whose buttons depend on it.
        if (status != null
                && (status instanceof DownloadedStatus || status instanceof IdleStatus)) {
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                DownloadInfo result = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().queryDownloadInfoByPkgName(
                                appDetail.package_name, appDetail.version_code);
                status.handleStatus(result);
            }
            // Undoes the disabling done by the install and uninstall clicks, so the buttons are
            // usable again after returning from the system installer.
            firstButton.setEnabled(true);
            thirdButton.setEnabled(true);
        }
        if (appDetail != null) {
            // Free storage may have changed while the page was hidden, so the storage colors and
            // text are recomputed.
            refreshFreeSpace(appDetail.origin_size);
        }
        if (recommendVideoView != null) {
            recommendVideoView.startPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("quit", "onStop");
    }

    @Override
    protected void onDestroy() {
        Log.d("quit", "onDestroy");
        // The intro icon list is emptied and dropped along with the pager so that the page no
        // longer holds the URL list.
        if ((appDetail != null) && (appDetail.intro_icons != null) && (appDetail.intro_icons.size() > 0)) {
            appDetail.intro_icons.clear();
            appDetail.intro_icons = null;
        }
        // Pairs with registerNativeAppObserver in initData. Without this, the service would keep
        // calling into a destroyed activity.
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance()
                    .removeNativeAppObserver(appExcutorObserver);
        }

        if (introPicPager != null) {
            // Detaching the adapter lets the pager tear down its pages through destroyItem before
            // the field is cleared.
            introPicPager.setAdapter(null);
        }
        introPicPager = null;
        if (mIntroPicAdapter != null) {
            mIntroPicAdapter = null;
        }
        relativeContainer = null;
        // Cancelling stops in-flight detail and related requests from reaching callbacks that
        // touch views after destruction.
        if (mHttpRequestManager != null) {
            mHttpRequestManager.cancel();
            mHttpRequestManager = null;
        }
        if (mHttpRequestCallBack != null) {
            mHttpRequestCallBack = null;
        }
        if (mRelatedHttpRequestManager != null) {
            mRelatedHttpRequestManager.cancel();
            mRelatedHttpRequestManager = null;
        }
        if (mRelatedHttpRequestCallBack != null) {
            mRelatedHttpRequestCallBack = null;
        }
        if (downloadStateImageView != null) {
            downloadStateImageView.setImageBitmap(null);
            downloadStateImageView = null;
        }
        if (rootView != null) {
            rootView.setBackgroundDrawable(null);
        }
        if (loadingView != null) {
            loadingView.setBackgroundDrawable(null);
        }
        UIMessageDispatchCenter.getInstance().unregister(this);
        super.onDestroy();

    }

    /**
     * Shows loading and requests the detail for one package. The callback is created once and
     * reused, so a retry reads the current package from the activity field.
     */
    private void fetchAppDetailInfo(final String packageName) {
        // The loading view stays up until a success or failure callback calls loadingFinished.
        loading(false);
        if (mHttpRequestManager == null) {
            mHttpRequestManager = new HttpRequestManager<AppDetailWrap>();
        }
        if (mHttpRequestCallBack == null) {
            mHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<AppDetailWrap>() {
                @Override
                public void onSuccess(HttpRequestManager<AppDetailWrap> httpRequestManager) {
                    loadingFinished();
                    AppDetailWrap detailWrap = httpRequestManager.getDataObject();
                    // A response without a results object is treated like a network failure, so
                    // the user gets the same retry and cancel dialog.
                    if (detailWrap == null || detailWrap.results == null) {
                        onFailed("appDetail is null");
                        return;
                    }
                    rootView.setVisibility(View.VISIBLE);
                    appDetail = detailWrap.results;
                    initData();
                }

                @Override
                public void onFailed(String error) {
                    showNetworkErrorDialog(new BaseMarketActivity.OnErrorDialogBtnClickListener() {

                        @Override
                        public void onRetryClicked() {
                            // A retry reads the field rather than the captured parameter. After
                            // onNewIntent the reused callback therefore reloads the latest
                            // package.
                            fetchAppDetailInfo(DetailActivity.this.packageName);
                        }

                        @Override
                        public void onCancelClicked() {
                            // Cancelling the error dialog closes the page, because nothing can be
                            // shown without a detail.
                            finish();
                        }
                    });
                    loadingFinished();
                }
            };
        }
        String url = UrlContainerForMarket.getAppDetail(packageName, null);
        HttpIntent httpIntent = new HttpIntent(url, true);
        mHttpRequestManager.request(httpIntent, mHttpRequestCallBack,
                AppDetailWrap.class);
    }

    /**
     * Fills every detail-dependent part of the page. It must run after appDetail is set. The
     * status is built before the download query and observer registration, and the related request
     * comes last because it needs the package name.
     */
    private void initData() {
        if (appDetail == null) {
            return;
        }
        // Each new detail starts a fresh downloading cycle, so the next downloading message
        // refreshes the storage view again.
        hasSetFreeSpaceWhenDownloading = false;
        // The id built from package name and version code. handleDownloadInfo compares incoming
        // mDownloadId values with it and ignores messages for other downloads.
        appDetail.downloadID = DownloadIDGenerator.genDownloadID(appDetail.package_name,
                appDetail.version_code);
        downloadStateImageView.showProgress(false);
        Profile.getImageLoader().get(
                appDetail.icon,
                ImageLoader.getImageListener(downloadStateImageView, R.drawable.img_default,
                        R.drawable.img_default), iconImageView.getWidth(), iconImageView.getHeight(), new ImageRequest.BitmapHandlerCallBack() {
                    
                    @Override
                    public Bitmap bitmapHandler(Bitmap bitmap) {
                       // After the icon decodes, the progress ring is shown 500 ms later from
                       // whatever DownloadInfo the current status holds. With no record it shows
                       // 0. By then initStatus, later in initData, has set status.
                       iconImageView.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                DownloadInfo result = status.getDownloadInfo();
                                iconImageView.showProgress(true);
                                if (result != null) {
                                    calcProgressAndRender(status.getDownloadInfo());
                                }else {
                                    iconImageView.setProgress(0, null);
                                }
                                
                            }
                        }, 500);
                        
                        return bitmap;
                    }
                });
        downloadStateImageView.setRectAdius(50);
        refreshFreeSpace(appDetail.origin_size);
        timesTextView.setText(getString(R.string.times, appDetail.total_download));
        versionTextView.setText(getString(R.string.version, appDetail.version));
        updateTimeTextView.setText(getString(R.string.upgrade_time, appDetail.updated_on));
        langTextView.setText(getString(R.string.lang, "中文"));
        titleTextView.setText(appDetail.title);
        setDevices();
        inflateDesc(appDetail.desc);
        mFullDesc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailActivity.this, DetailFullDescActivity.class);
                i.putExtra("desc", appDetail.desc);
                startActivity(i);
            }
        });
        // 设置详情界面的浏览图片
        if ((appDetail.intro_icons != null) && (appDetail.intro_icons.size() > 0)) {
            int maxDots = calMaxDots();
            if (appDetail.intro_icons.size() > maxDots) {
                appDetail.intro_icons = appDetail.intro_icons.subList(0, maxDots);
            }
            mIntroPicAdapter = new IntroPicAdapter(appDetail.intro_icons, appDetail.vid);
            introPicPager.setAdapter(mIntroPicAdapter);
            introPicPager.setOnPageChangeListener(new PageChangeListener());

        }
        // initStatus picks the first status. handleDownloadInfo then applies the same service
        // record through the shared dispatch, which also refreshes storage for pending and
        // downloading states.
        initStatus();
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            handleDownloadInfo(((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance().queryDownloadInfoByPkgName(
                            appDetail.package_name, appDetail.version_code));
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance()
                    .registerNativeAppObserver(appExcutorObserver);
        }
        
        showRelated();
    }

    /**
     * The 18 px size span covers only the four-character label (indexes 0 to 4). The trailing
     * space and the values appended in refreshFreeSpace keep the view's own size.
     */
    private void initSpanString(){
        spanableString1 = new SpannableString("需要空间 ");
        spanableString2 = new SpannableString("剩余空间 ");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.px18), false);
        spanableString1.setSpan(ass, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanableString2.setSpan(ass, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Colors the storage row normal grey or warning red. Enough free space is always grey. With
     * too little space it is still grey when a download record exists for this version, or when an
     * installed copy is not older than the detail. Otherwise it is red and the no-space tip is
     * shown.
     */
    private void refreshFreeSpace(long requestSize) {
        DownloadInfo result = AppManagementService.getInstance(this).queryDownloadInfoByPkgName(
                appDetail.package_name, appDetail.version_code);
        NativeApp curApp = AppManagementService.getInstance(this).findSingleApp(appDetail.package_name);
        needSpaceTextView.setText(spanableString1);
        freeSpaceTextView.setText(spanableString2);
        // For example, with 100 MB free and an origin_size of 150 MB, no download record and the
        // app not installed, the row turns red. The needed-space text shows appDetail.size, while
        // the comparison uses requestSize.
        long freeSpace = DownloadFileUtils.getFreeSpace(this);
        freeSpaceTextView.append(GeneralUtil.getReadableAppSize(freeSpace));
        needSpaceTextView.append(appDetail.size);
        if (freeSpace >= requestSize) {
            freeSpaceTextView.setTextColor(0xFFC0C0C1);
            sdcard.setImageResource(R.drawable.sdcard_normal);
            needSpaceTextView.setTextColor(0xFFC0C0C1);
            sdcardLine.setBackgroundColor(0xFFC0C0C1);
            findViewById(R.id.no_space_tip).setVisibility(View.GONE);
        } else {
            // A missing record means the download would need new space. An installed copy whose
            // version code is equal or newer needs no download, so no warning is shown.
            if (result == null) {
                if (curApp != null) {
                    if (appDetail.version_code > curApp.getVersionCode()) {
                        freeSpaceTextView.setTextColor(0xFFEF4A37);
                        sdcard.setImageResource(R.drawable.sdcard_no_space);
                        needSpaceTextView.setTextColor(0xFFEF4A37);
                        sdcardLine.setBackgroundColor(0xFFEF4A37);
                        findViewById(R.id.no_space_tip).setVisibility(View.VISIBLE);
                    } else {
                        freeSpaceTextView.setTextColor(0xFFC0C0C1);
                        sdcard.setImageResource(R.drawable.sdcard_normal);
                        needSpaceTextView.setTextColor(0xFFC0C0C1);
                        sdcardLine.setBackgroundColor(0xFFC0C0C1);
                        findViewById(R.id.no_space_tip).setVisibility(View.GONE);
                    }
                }else{
                    freeSpaceTextView.setTextColor(0xFFEF4A37);
                    sdcard.setImageResource(R.drawable.sdcard_no_space);
                    needSpaceTextView.setTextColor(0xFFEF4A37);
                    sdcardLine.setBackgroundColor(0xFFEF4A37);
                    findViewById(R.id.no_space_tip).setVisibility(View.VISIBLE);
                }
            } else {
                freeSpaceTextView.setTextColor(0xFFC0C0C1);
                sdcard.setImageResource(R.drawable.sdcard_normal);
                needSpaceTextView.setTextColor(0xFFC0C0C1);
                sdcardLine.setBackgroundColor(0xFFC0C0C1);
                findViewById(R.id.no_space_tip).setVisibility(View.GONE);
            }
        }
    }

    private void setDevices() {
        // An empty device list leaves the container at its layout default. Otherwise each of the
        // four icons is shown only when its exact key string is in the list.
        if (CollectionUtil.isNotEmpty(appDetail.devices)) {

            ViewGroup devices = (ViewGroup) findViewById(R.id.devices);
            devices.setVisibility(View.VISIBLE);
            View gamepad = devices.findViewById(R.id.device_gamepad);
            View remote = devices.findViewById(R.id.device_remote);
            View somatic = devices.findViewById(R.id.device_somatic);
            View mouse = devices.findViewById(R.id.device_mouse);

            if (appDetail.devices.contains("gamepad")) {
                gamepad.setVisibility(View.VISIBLE);
            } else {
                gamepad.setVisibility(View.GONE);
            }
            if (appDetail.devices.contains("remote_control")) {
                remote.setVisibility(View.VISIBLE);
            } else {
                remote.setVisibility(View.GONE);
            }
            if (appDetail.devices.contains("somatic")) {
                somatic.setVisibility(View.VISIBLE);
            } else {
                somatic.setVisibility(View.GONE);
            }
            if (appDetail.devices.contains("mouse")) {
                mouse.setVisibility(View.VISIBLE);
            } else {
                mouse.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // In fullscreen, up and down are consumed so that focus cannot leave the pager. All other
        // keys go to FocusUtil first.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && isFullScreened) {
            handled = true;
        } else {
            handled =FocusUtil.handleFocusKeyEvent(event, getWindow(), false); 
            if (!handled ) {
                // Back leaves fullscreen first. Only a second back reaches the default handling
                // that finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreened) {
                    toggleFullscreen();
                    handled = true;
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
            }
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes init read the statistics extra from the new intent. The page is then
        // cleared and reloaded for the new package, reusing the activity and its request managers.
        setIntent(intent);
        packageName = intent.getStringExtra(TAG_PACKAGE_NAME);
        clear();
        init();
    }

    /**
     * Removes state tied to the previous package: related views, saved focus targets for the four
     * regions, the progress ring and the video reference. The new detail then starts from a blank
     * state.
     */
    private void clear() {
        relativeContainer.removeAllViews();
        FocusUtil.saveColleagueAndFocusView(findViewById(R.id.rela_detail_intro_pics), null);
        FocusUtil.saveColleagueAndFocusView(findViewById(R.id.btns), null);
        FocusUtil.saveColleagueAndFocusView(findViewById(R.id.rela_detail_desc), null);
        FocusUtil.saveColleagueAndFocusView(findViewById(R.id.scroll_detail_recommend), null);
        iconImageView.setProgress(0, null);
        iconImageView.showProgress(false);
        recommendVideoView = null;
    }

    /* 查询当前App的相关推荐App */
    private void showRelated() {
        if (mRelatedHttpRequestManager == null) {
            mRelatedHttpRequestManager = new HttpRequestManager<HomeDataModel>();
        }
        if (mRelatedHttpRequestCallBack == null) {
            mRelatedHttpRequestCallBack = new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
                @Override
                public void onSuccess(HttpRequestManager<HomeDataModel> data) {
                    // Kept in a field because filterResults, getWaitingtApp and the install and
                    // remove handlers later draw replacement apps from category.results.
                    category = data.getDataObject();
                    if (category == null) {
                        return;
                    }
                    // A response whose status is not "success" is ignored, leaving any earlier
                    // related list on screen.
                    if (category.status.equals("success") == false) {
                        return;
                    }
                    if (CollectionUtil.isNotEmpty(category.results)) {
                        filterResults();
                        int size = categoryApps.size();
                        // Clearing first makes the child views match categoryApps one to one,
                        // which initItenView depends on.
                        relativeContainer.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            /* 填充界面 */
                            final CommonAppView applayout = new NoProgressAppView(
                                    DetailActivity.this);
                            applayout.setAppDetail(categoryApps.get(i));
                            // The tagged AppDetail is what the click listener reads. initItenView
                            // replaces it when a slot is swapped, so the click always opens the
                            // app currently shown.
                            applayout.findViewById(R.id.rl_root).setTag(categoryApps.get(i));
                            // Up from a related item goes to the full-description button only
                            // while that button is visible. Otherwise -1 leaves the default focus
                            // search.
                            if (mFullDesc.getVisibility() == View.VISIBLE) {
                                applayout.findViewById(R.id.rl_root).setNextFocusUpId(
                                        R.id.btnFullDesc);
                            } else {
                                applayout.findViewById(R.id.rl_root).setNextFocusUpId(-1);
                            }
                            applayout.findViewById(R.id.rl_root).setOnClickListener(
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            AppDetail detail = (AppDetail) v.getTag();
                                            // Clicking the entry for the package already shown
                                            // does nothing. Other entries open a new detail page
                                            // marked with the "related" source.
                                            if (!detail.package_name.equals(packageName)) {
                                                Intent i = new Intent(DetailActivity.this,
                                                        DetailActivity.class);
                                                i.putExtra(TAG_PACKAGE_NAME, detail.package_name);
                                                i.putExtra("extra_string", "related");
                                                startActivity(i);
                                            }
                                        }
                                    });
                            relativeContainer.addView(applayout);
                            // The first related item is saved as the entry focus of the recommend
                            // region.
                            if (i == 0) {
                                FocusUtil.saveColleagueAndFocusView(
                                        findViewById(R.id.scroll_detail_recommend), applayout);
                            }
                            if (i == size - 1) {
                                applayout.findViewById(R.id.rl_root).setNextFocusRightId(
                                        R.id.rl_root);
                            }
                        }
                    } else {
                        Logger.w(TAG, "results is empty");
                    }
                }

                // A failed related request is ignored. The section keeps whatever it showed
                // before.
                @Override
                public void onFailed(String error) {

                }
            };
        }
        HttpIntent httpIntent = new HttpIntent(UrlContainerForMarket.getMarketRelatedApps(
                appDetail.package_name, MAX_CATEGORY_SIZE));
        mRelatedHttpRequestManager.request(httpIntent, mRelatedHttpRequestCallBack,
                HomeDataModel.class);
    }

    private void setApp(View view, final AppDetail app) {
        if (app != null) {
            view.setVisibility(View.VISIBLE);
            final ImageView icon = (ImageView) view.findViewById(R.id.iv_cover);
            final TextView tv = (TextView) view.findViewById(R.id.tv_title);
            TextView tv1 = (TextView) view.findViewById(R.id.tv_size);
            TextView tv2 = (TextView) view.findViewById(R.id.tv_install_count);

            Profile.getImageLoader().get(app.icon,
                    ImageLoader.getImageListener(icon, 0, 0), icon.getWidth(),
                    icon.getHeight());
            tv.setText(app.title);
            tv1.setText("版本:" + app.version);
            tv2.setText("大小:" + app.size);
            view.setTag(R.id.tag_data, app);
            Logger.d(TAG, "setApp, package_name = " + app.package_name);
            view.findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DetailActivity.this,
                            DetailActivity.class);
                    i.putExtra(TAG_PACKAGE_NAME, app.package_name);
                    startActivity(i);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the description in the text view, then waits for layout to truncate it to the max-line
     * integer resource. The result decides whether the full-description button shows and where
     * focus moves down from the intro pages.
     */
    private void inflateDesc(String desc) {
        String content;

        if (!TextUtils.isEmpty(desc)) {
            content = desc;
        } else {
            // An empty description is shown as a placeholder text. The five tabs that follow act
            // as a first-line indent.
            content = "未知";
        }
        content = content.trim();
        descTextView.setText("\t\t\t\t\t" + content);
        // The tag keeps the first text set and is not overwritten on later calls.
        if (descTextView.getTag() == null) {
            descTextView.setTag(descTextView.getText());
        }
        ViewTreeObserver vto = descTextView.getViewTreeObserver();
        // Line count and line ends are only known after layout, so the work runs in a global
        // layout listener. The listener removes itself on its first call, which makes it run once
        // per inflateDesc.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = descTextView.getViewTreeObserver();

                obs.removeGlobalOnLayoutListener(this);
                int charCount = descTextView.getText().length();
                ViewGroup parent = (ViewGroup) descTextView.getParent();
                Button fullDesc = (Button) parent.findViewById(R.id.btnFullDesc);
                int line = descTextView.getLineCount();
                int maxLine = getResources().getInteger(R.integer.detail_info_max_line);
                String total = descTextView.getText().toString();
                if (line > maxLine) {
                    int lineEndIndex = descTextView.getLayout().getLineEnd(maxLine - 1);
                    if (lineEndIndex < total.length()) {
                        fullDesc.setVisibility(View.VISIBLE);
                        int deleteCount = 10;
                        deleteCount = adjustDeleteCount(descTextView, maxLine, deleteCount);
                        total = descTextView.getText().subSequence(0, lineEndIndex - deleteCount)
                                .toString();
                        total += "...";
                        setIntroPicFocus(true);
                    } else {
                        fullDesc.setVisibility(View.GONE);
                        setIntroPicFocus(false);
                    }
                } else {
                    fullDesc.setVisibility(View.GONE);
                    setIntroPicFocus(false);
                }
                // Every branch sets total. In the non-truncated branches it equals the current
                // text, so the view is unchanged.
                descTextView.setText(total);
            }

            // Sizes the cut to how full the last kept line is. For example, a 300 px line in an
            // 800 px view gives 0.375 and a cut of 2 characters. A ratio from 0.5 up to 0.75 cuts
            // 5, and a fuller line keeps the default 10. With a single allowed line the default is
            // used.
            private int adjustDeleteCount(TextView tv, int maxLine, int deleteCount) {
                // 根据最后一行文字所占宽度的比例调整删除的字符数
                if (maxLine - 1 > 0) {
                    int maxLineEnd = tv.getLayout().getLineEnd(maxLine - 1);
                    int maxLineStart = tv.getLayout().getLineStart(maxLine - 1);
                    Rect r = new Rect();
                    tv.getPaint().getTextBounds(tv.getText().toString(), maxLineStart,
                            maxLineEnd, r);
                    float rectWidth = r.right - r.left;
                    float totalWidth = tv.getWidth();
                    float percent = rectWidth / totalWidth;
                    if (percent < 0.5) {
                        deleteCount = 2;
                    } else if (percent < 0.75) {
                        deleteCount = 5;
                    }
                }
                return deleteCount;
            }

            // Only pager pages that exist now are updated. instantiateItem applies the same rule,
            // based on the button's visibility, to pages created later.
            private void setIntroPicFocus(boolean isFullDescVisible) {
                int childCount = introPicPager.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View picImageView = introPicPager.getChildAt(i).findViewById(
                            R.id.img_detail_intro_pic);
                    if (isFullDescVisible) {
                        picImageView.setNextFocusDownId(R.id.btnFullDesc);
                    } else {
                        picImageView.setNextFocusDownId(-1);
                    }
                }
            }

        });
    }

    /**
     * Chooses the first status from the service record. No record, or any state among 2, 3, 6, 7,
     * 8, 9 and 10, gives IdleStatus. State 1 gives PendingStatus, 0 gives DownloadingStatus, 5
     * gives IdleStatus, and any other state, such as 4, gives DownloadedStatus.
     */
    private void initStatus() {
        DownloadInfo result = null;
        if (((MarketApplication) MarketApplication.sInstance)
                .getManagementServiceInstance() != null) {
            result = ((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance().queryDownloadInfoByPkgName(
                            appDetail.package_name, appDetail.version_code);
        }
        if (result != null && result.mDownloadState != 3 && result.mDownloadState != 2
                && result.mDownloadState != 8 && result.mDownloadState != 10
                && result.mDownloadState != 6 && result.mDownloadState != 7
                && result.mDownloadState != 9) {
            if (result.mDownloadState == 1) {
                status = new PendingStatus();
            } else if (result.mDownloadState == 0) {
                status = new DownloadingStatus();
            } else if (result.mDownloadState == 5) {
                status = new IdleStatus();
            } else {
                status = new DownloadedStatus();
            }
        } else {
            status = new IdleStatus();
        }
        status.handleStatus(result);
        // Focus starts on the first button once the status has set its text and visibility.
        firstButton.requestFocus();
    }

    /* 获取轮播图片的最大数量 */
    private int calMaxDots() {
        // A fixed maximum of 13 intro pictures, applied in initData.
        return 13;
    }

    /**
     * Base for the four button states. It stores the latest DownloadInfo and owns the click
     * listeners. The listeners are inner classes of the status, so they see its downloadResult and
     * can replace the activity's status field.
     */
    private abstract class AbsStatus implements Status<DownloadInfo> {
        protected DownloadInfo downloadResult;

        private class DownLoadClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                // A null file is treated as no room for the package. The no-space dialog's button
                // 0 opens the uninstall screen so that space can be freed.
                File file = DownloadFileUtils.genDownloadFile(v.getContext(), appDetail.downloadID,
                        appDetail.origin_size);
                if (file == null) {
                	 MarketDialogManager.getInstance().createDialog(DetailActivity.this, MarketDialogManager.TYPE.TYPE_NO_SPACE,
                     	 new OnDialogClickListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int index) {
                        	if(index == 0){
                        		startActivity(new Intent(DetailActivity.this, AppUninstallActivity.class));
                        	}
                        	dialog.dismiss();
                        }
                    }, 
                    appDetail);
                } else {
                    DownloadRequest request = new DownloadRequest(appDetail.url, appDetail.title,
                            appDetail.package_name, appDetail.version, appDetail.version_code,
                            appDetail.icon, appDetail.origin_size, mFromOtherApp);
                    if (((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance() != null) {
                        ((MarketApplication) MarketApplication.sInstance)
                                .getManagementServiceInstance().enqueue(request, statis_from);
                        // Updates the buttons from the record this status already holds. Later
                        // changes arrive through handleDownloadInfo when the service reports the
                        // new state.
                        statusChangeAfterDownloadStart();
                    }
                }
            }
        }

        /**
         * After pause or cancel, state 0 stays in DownloadingStatus. Any other state, or a null
         * record, falls back to IdleStatus with the same record.
         */
        private void statusChangedAfterDownloadStop() {
            if (downloadResult != null && downloadResult.mDownloadState == 0) {
                status = new DownloadingStatus();
                status.handleStatus(downloadResult);
            } else {
                status = new IdleStatus();
                status.handleStatus(downloadResult);
            }
        }

        /**
         * Maps states 1, 0 and 4 to Pending, Downloading and Downloaded. Any other state redraws
         * this status. A null record leaves the buttons unchanged.
         */
        private void statusChangeAfterDownloadStart() {
            if (downloadResult != null) {
                if (downloadResult.mDownloadState == 1) {
                    status = new PendingStatus();
                    status.handleStatus(downloadResult);
                } else if (downloadResult.mDownloadState == 0) {
                    status = new DownloadingStatus();
                    status.handleStatus(downloadResult);
                } else if (downloadResult.mDownloadState == 4) {
                    status = new DownloadedStatus();
                    status.handleStatus(downloadResult);
                } else {
                    handleStatus(downloadResult);
                }
            }
        }

        private class CancleDownLoadClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                MarketDialogManager.getInstance().createDialog(DetailActivity.this, MarketDialogManager.TYPE.TYPE_DOWNLOAD,
                    new OnDialogClickListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int index) {
                        	if(index == 0){
	                            if (((MarketApplication) MarketApplication.sInstance)
	                                    .getManagementServiceInstance() != null) {
	                                ((MarketApplication) MarketApplication.sInstance)
	                                        .getManagementServiceInstance().cancelDownload(
	                                                appDetail.package_name);
	                            }
	                            // Setting the local copy to state 5 makes
	                            // statusChangedAfterDownloadStop choose IdleStatus. For a package
	                            // that is not installed, IdleStatus then shows the plain download
	                            // button with zero progress.
	                            if (downloadResult != null) {
	                                downloadResult.mDownloadState = 5;
	                            }
	                            statusChangedAfterDownloadStop();
                        	}
                        	dialog.dismiss();
                        }
                    }, appDetail);
            }
        }

        private class PauseDownloadClickListener implements OnClickListener {
            @Override
            public void onClick(final View view) {
                if (((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance() != null) {
                    ((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance().pauseDownload(appDetail.package_name);
                    // The record is read again after pausing, so the next status reflects the
                    // state the service reports now, not the one held before the click.
                    downloadResult = ((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance().queryDownloadInfoByPkgName(
                                    appDetail.package_name, appDetail.version_code);
                    statusChangedAfterDownloadStop();
                }
            }
        }

        private class InstallClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                // Shows installing at once and disables the first button. onResume,
                // handleNativeApp or a new status re-enables it.
                secondeButton.setVisibility(View.GONE);
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(R.string.installing);
                firstButton.setEnabled(false);
                goInstall();
            }
        }

        private void goInstall() {
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                downloadResult = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().queryDownloadInfoByPkgName(
                                appDetail.package_name, appDetail.version_code);
                // Installs only when the service's current record has state 4. The silent flag
                // comes from shared preferences named after this application's package.
                if (downloadResult != null
                        && downloadResult.mDownloadState == 4) {
                    SharedPreferences settings = getSharedPreferences(getPackageName(),
                            Context.MODE_PRIVATE);
                    boolean silent_install = settings.getBoolean("silent_install", false);
                    ((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance()
                            .installApp(downloadResult, silent_install);
                }
            }
        }

        private class UnInstallClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                goUnInstall();
            }
        }

        private void goUnInstall() {
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                NativeApp app = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().findSingleApp(appDetail.package_name);
                // Uninstall needs an installed copy. The third button stays disabled until
                // onResume or handleNativeApp enables it again.
                if (app != null) {
                    thirdButton.setText(R.string.uninstalling);
                    thirdButton.setEnabled(false);
                    ((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance().uninstallApp(app);
                }
            }
        }

        /**
         * Each status instance creates its own set of listeners. A listener left on a button keeps
         * acting for the status that set it.
         */
        protected UnInstallClickListener unInstallClickListener = new UnInstallClickListener();

        protected InstallClickListener installClickListener = new InstallClickListener();

        protected CancleDownLoadClickListener cancelClickListener = new CancleDownLoadClickListener();

        protected PauseDownloadClickListener pauseClickListener = new PauseDownloadClickListener();

        protected DownLoadClickListener downLoadClickListener = new DownLoadClickListener();

        /**
         * Subclasses call this first, so getDownloadInfo and the listeners see the record passed
         * in this call.
         */
        @Override
        public void handleStatus(DownloadInfo param) {
            downloadResult = param;
        }

        /**
         * Called after a button has been hidden. If the hidden button still held focus, focus
         * moves to the button container so it is not left on an invisible view.
         */
        protected void presentFocus(Button btn) {
            if (btn.hasFocus()) {
                findViewById(R.id.btns).requestFocus();
            }
        }

        @Override
        public DownloadInfo getDownloadInfo() {
            return downloadResult;
        }

    }

    /**
     * State for a finished download. The buttons depend on whether the package is installed and
     * how its version compares with the detail's version code.
     */
    private class DownloadedStatus extends AbsStatus {
        private Status lastStatus;

        public DownloadedStatus() {
            Logger.i(TAG, "DownloadedStatus created");
        }

        @Override
        public void handleStatus(DownloadInfo result) {
            super.handleStatus(result);
            NativeApp app = null;
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                app = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().findSingleApp(appDetail.package_name);
            }
            // Not installed gives install only. An installed version below the detail gives
            // install plus open and uninstall. An equal or newer install gives open and uninstall
            // only.
            if (app == null) {
                handleNotInstall();
            } else if (app.getVersionCode() < appDetail.version_code) {
                handleInstalled();
            } else {
                handleNewestInstalledOnDownloadedStatus(app);
            }
        }

        public void setLastStatus(Status lastStatus) {
            this.lastStatus = lastStatus;
        }

        private void handleNotInstall() {
            secondeButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(R.string.install);
            firstButton.setNextFocusDownId(R.id.btn_detail_download);
            // A full ring (100) shows that the package is already downloaded.
            iconImageView.setProgress(100, downloadResult);
            firstButton.setOnClickListener(installClickListener);
        }

        private void handleInstalled() {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setNextFocusDownId(R.id.btn_detail_open);
            firstButton.setOnClickListener(installClickListener);
            secondeButton.setVisibility(View.VISIBLE);
            secondeButton.setText(R.string.open);
            secondeButton.setNextFocusDownId(R.id.btn_detail_extra);
            // 需要先判断手机是否安装此应用，获得该应用当前版本号

            NativeApp installedAppInfo = null;
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                installedAppInfo = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().findSingleApp(appDetail.package_name);
            }
            if (installedAppInfo.getVersionCode() < appDetail.version_code) {
                firstButton.setText(R.string.install);
            } else {
                firstButton.setText(R.string.upgrade);
            }

            iconImageView.setProgress(100, downloadResult);

            secondeButton.setOnClickListener(openClickListener);
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(R.string.uninstall);
            thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn2));
            thirdButton.setBackgroundResource(R.drawable.btn_detail_cancel);
            thirdButton.setOnClickListener(unInstallClickListener);
        }

        private void handleNewestInstalledOnDownloadedStatus(NativeApp app) {
            secondeButton.setVisibility(View.VISIBLE);
            secondeButton.setText(R.string.open);
            secondeButton.setOnClickListener(openClickListener);

            firstButton.setVisibility(View.GONE);
            secondeButton.setNextFocusDownId(R.id.btn_detail_extra);

            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(R.string.uninstall);
            thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn2));
            thirdButton.setBackgroundResource(R.drawable.btn_detail_cancel);
            thirdButton.setOnClickListener(unInstallClickListener);
        }
    }

    /**
     * State for an active download (state 0). It shows pause plus cancel or open, depending on
     * whether an older version is installed.
     */
    private class DownloadingStatus extends AbsStatus {
        private NativeApp app;

        public DownloadingStatus() {
            Logger.i(TAG, "DownloadingStatus created");
        }

        @Override
        public void handleStatus(final DownloadInfo result) {
            super.handleStatus(result);

            // A record that is missing or no longer in state 0 is handed off. State 4 moves to
            // DownloadedStatus and remembers the previous status. Anything else moves to
            // IdleStatus.
            if (result == null || result.mDownloadState != 0) {
                app = null;
                if (downloadResult != null
                        && downloadResult.mDownloadState == 4) {
                    DownloadedStatus downloadedStatus = new DownloadedStatus();
                    downloadedStatus.setLastStatus(status);
                    status = downloadedStatus;
                    status.handleStatus(downloadResult);
                } else {
                    status = new IdleStatus();
                    status.handleStatus(downloadResult);
                }
            } else {
                // The installed-app lookup is cached in the status instance and repeated only
                // while nothing was found.
                if (app == null) {
                    if (((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance() != null) {
                        app = ((MarketApplication) MarketApplication.sInstance)
                                .getManagementServiceInstance().findSingleApp(
                                        appDetail.package_name);
                    }
                }
                // With an older version installed, all three buttons show: pause, cancel and open
                // the current install.
                if ((app != null) && (appDetail.version_code > app.getVersionCode())) { // 需要判断版本号
                    firstButton.setVisibility(View.VISIBLE);
                    firstButton.setText(R.string.pause);
                    firstButton.setNextFocusDownId(R.id.btn_detail_open);
                    calcProgressAndRender(result);
                    firstButton.setOnClickListener(pauseClickListener);

                    secondeButton.setVisibility(View.VISIBLE);
                    secondeButton.setText(R.string.cancel_download);
                    secondeButton.setNextFocusDownId(R.id.btn_detail_extra);
                    secondeButton.setOnClickListener(cancelClickListener);

                    thirdButton.setVisibility(View.VISIBLE);
                    thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn1));
                    thirdButton.setBackgroundResource(R.drawable.btn_detail_update);
                    thirdButton.setText(R.string.open);
                    thirdButton.setOnClickListener(openClickListener);

                } else { // 未安装,或者当前版本不高于已安装版本
                    secondeButton.setVisibility(View.GONE);
                    firstButton.setVisibility(View.VISIBLE);
                    firstButton.setText(R.string.pause);
                    firstButton.setNextFocusDownId(R.id.btn_detail_extra);
                    calcProgressAndRender(result);
                    firstButton.setOnClickListener(pauseClickListener);

                    thirdButton.setVisibility(View.VISIBLE);
                    thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn1));
                    thirdButton.setBackgroundResource(R.drawable.btn_detail_update);
                    // With no older version installed, the third button becomes open when a copy
                    // exists and cancel when it does not. The second button stays hidden.
                    if (app != null) {
                        thirdButton.setText(R.string.open);
                        thirdButton.setOnClickListener(openClickListener);
                    } else {
                        thirdButton.setText(R.string.cancel_download);
                        thirdButton.setOnClickListener(cancelClickListener);
                    }
                }
            }
        }
    }

    /**
     * State for a queued download. The first button reads waiting and has no listener, so clicks
     * do nothing until the state changes.
     */
    private class PendingStatus extends AbsStatus {
        public PendingStatus() {
            Logger.i(TAG, "PendingStatus created");
        }

        @Override
        public void handleStatus(DownloadInfo downloadResult) {
            super.handleStatus(downloadResult);

            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(R.string.waiting);
            firstButton.setOnClickListener(null);
            if (downloadResult != null) {
                Logger.i(TAG, "PendingStatus,  handleStatus, downloadResult.percent = "
                        + downloadResult.mPercent);
            } else {
                Logger.i(TAG, "PendingStatus,  handleStatus, downloadResult = null");
            }
            iconImageView.setProgress(0, downloadResult);
            // 判断安装应用的版本号和当前应用更新的版本号
            NativeApp installedAppInfo = null;
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                installedAppInfo = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().findSingleApp(appDetail.package_name);
            }
            // With an older version installed, cancel goes on the second button and open on the
            // third. Otherwise only the third button is used, for cancel.
            if ((installedAppInfo != null)
                    && (installedAppInfo.getVersionCode() < appDetail.version_code)) {
                firstButton.setNextFocusDownId(R.id.btn_detail_open);

                secondeButton.setVisibility(View.VISIBLE);
                secondeButton.setText(R.string.cancel_download);
                secondeButton.setNextFocusDownId(R.id.btn_detail_extra);
                secondeButton.setOnClickListener(cancelClickListener);

                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(R.string.open);
                thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn1));
                thirdButton.setBackgroundResource(R.drawable.btn_detail_update);
                thirdButton.setOnClickListener(openClickListener);
            } else {
                firstButton.setNextFocusDownId(R.id.btn_detail_extra);

                secondeButton.setVisibility(View.GONE);

                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(R.string.cancel_download);
                thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn1));
                thirdButton.setBackgroundResource(R.drawable.btn_detail_update);
                thirdButton.setOnClickListener(cancelClickListener);
            }
            // A state-2 record reaching this status has its saved percentage drawn, instead of the
            // zero set above.
            if ((downloadResult != null)
                    && (downloadResult.mDownloadState == 2)) {
                calcProgressAndRender(downloadResult);
            }
        }
    }

    /**
     * Draws download progress on the icon ring. State 1 always draws 0. Any other state draws
     * mPercent directly, so a record at 42.5 draws 42.5.
     */
    private void calcProgressAndRender(DownloadInfo downloadResult) {

        float percentf = downloadResult.mPercent;
        Logger.i(TAG, "calcProgressAndRender , percentf  = " + percentf);
        if (1 == downloadResult.mDownloadState) {
            iconImageView.setProgress(0, downloadResult);
        } else {
            iconImageView.setProgress(downloadResult.mPercent, downloadResult);

            Logger.i(TAG, "percentf = " + percentf);
        }
    }

    /**
     * The single entry point for download updates. A null record is ignored. The record is applied
     * when no detail is loaded or its id matches this detail's download id. The work is posted to
     * the UI thread because callers include service callbacks.
     */
    public void handleDownloadInfo(final DownloadInfo result) {
        if (result == null) {
            return;
        }
        if ((appDetail == null)
                || appDetail.downloadID.equals(result.mDownloadId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 根据下载状态统一设置按钮显示
                    if (result.mDownloadState == 1) {
                        if (status == null || !(status instanceof PendingStatus)) {
                            status = new PendingStatus();
                        }
                        status.handleStatus(result);
                    } else if (result.mDownloadState == 0) {
                        if (status == null || !(status instanceof DownloadingStatus)) {
                            status = new DownloadingStatus();
                        }
                        status.handleStatus(result);
                    } else if (result.mDownloadState == 4) {
                        if (status == null || !(status instanceof DownloadedStatus)) {
                            DownloadedStatus downloadedStatus = new DownloadedStatus();
                            downloadedStatus.setLastStatus(status);
                            status = downloadedStatus;
                        }
                        status.handleStatus(result);
                    } else if ((result.mDownloadState == 3)
                            || (result.mDownloadState == 8)
                            || (result.mDownloadState == 10)
                            || (result.mDownloadState == 6)
                            || (result.mDownloadState == 7)
                            || (result.mDownloadState == 9)) {
                        if (status == null || !(status instanceof IdleStatus)) {
                            status = new IdleStatus();
                        }
                        status.handleStatus(result);
                    } else if (result.mDownloadState == 2) {
                        if (status != null
                                && (status instanceof DownloadingStatus || status instanceof PendingStatus)) {
                            Toast.makeText(DetailActivity.this, getString(R.string.download_stop),
                                    Toast.LENGTH_SHORT).show();
                        }

                        if (status == null || !(status instanceof IdleStatus)) {
                            status = new IdleStatus();
                        }
                        status.handleStatus(result);
                    }
                    // Storage is refreshed on every state 1 or 5, but only on the first state 0 in
                    // a run. For example, states 1, 0, 0, 0 refresh twice: at the 1 and at the
                    // first 0.
                    if (result.mDownloadState == 1
                            || result.mDownloadState == 5
                            || result.mDownloadState == 0) {
                        // 下载过程中只刷新一次空间数据
                        if (result.mDownloadState == 0) {
                            if (!hasSetFreeSpaceWhenDownloading) {
                                refreshFreeSpace(appDetail.origin_size);
                                hasSetFreeSpaceWhenDownloading = true;
                            }
                        } else {
                            hasSetFreeSpaceWhenDownloading = false;
                            refreshFreeSpace(appDetail.origin_size);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the installed copy through the management service. When the package is not installed,
     * the click does nothing.
     */
    private class OpenClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                NativeApp app = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().findSingleApp(appDetail.package_name);
                if (app != null) {
                    ((MarketApplication) MarketApplication.sInstance)
                            .getManagementServiceInstance().openApp(app, DetailActivity.this);
                }
            }
        }
    }

    /**
     * State when there is no active download. The buttons depend on whether the package is
     * installed. If the management service is missing, the buttons are left as they were.
     */
    private class IdleStatus extends AbsStatus {
        public IdleStatus() {
            Logger.i(TAG, "IdleStatus created");
        }

        @Override
        public void handleStatus(DownloadInfo downloadResult) {
            super.handleStatus(downloadResult);

            if (((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance() != null) {
                NativeApp app = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance().findSingleApp(appDetail.package_name);

                if (app == null) { // 未安装
                    handleWhenNotInstall();
                } else { // 已安装
                    handleWhenInstalled(app);
                }
            }
        }

        /**
         * An installed app can always be opened. A newer detail version adds an upgrade button.
         * Otherwise the first button is hidden and the third offers uninstall.
         */
        private void handleWhenInstalled(NativeApp app) {
            secondeButton.setVisibility(View.VISIBLE);
            secondeButton.setText(R.string.open);
            secondeButton.setOnClickListener(openClickListener);

            // 判断版本号
            if (appDetail.version_code > app.getVersionCode()) { // 有升级版
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(R.string.upgrade);
                // 判断安装应用的版本号和安装包对应的版本号

                AppManagementService managementServiceInstance = ((MarketApplication) MarketApplication.sInstance)
                        .getManagementServiceInstance();
                if (managementServiceInstance != null) {
                    DownloadInfo result = managementServiceInstance.queryDownloadInfoByPkgName(
                            appDetail.package_name, appDetail.version_code);
                    if (result != null
                            && result.mDownloadState == 4) {
                        firstButton.setText(R.string.install);
                    }
                }

                firstButton.setText(R.string.upgrade);
                firstButton.setNextFocusDownId(R.id.btn_detail_open);
                firstButton.setOnClickListener(downLoadClickListener);
                iconImageView.setProgress(0, downloadResult);

                // A state-2 record on an installed app shows continue, cancel and open. The early
                // return skips the uninstall setup below.
                if ((downloadResult != null)
                        && (downloadResult.mDownloadState == 2)) {
                    calcProgressAndRender(downloadResult);
                    firstButton.setText(R.string.continue_download);
                    secondeButton.setText(R.string.cancel_download);
                    secondeButton.setNextFocusDownId(R.id.btn_detail_extra);
                    secondeButton.setOnClickListener(cancelClickListener);

                    thirdButton.setVisibility(View.VISIBLE);
                    thirdButton.setText(R.string.open);
                    thirdButton.setOnClickListener(openClickListener);
                    return;
                }
            } else { // 无升级版
                firstButton.setVisibility(View.GONE);
            }
            secondeButton.setNextFocusDownId(R.id.btn_detail_extra);

            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(R.string.uninstall);
            thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn2));
            thirdButton.setBackgroundResource(R.drawable.btn_detail_cancel);
            thirdButton.setOnClickListener(unInstallClickListener);
        }

        /**
         * Not installed. The first button's label follows the record: continue for state 2, retry
         * for states 3, 6, 7, 8, 9 and 10, and download for state 5 or no record.
         */
        private void handleWhenNotInstall() {
            secondeButton.setVisibility(View.GONE);

            firstButton.setVisibility(View.VISIBLE);
            if (downloadResult != null) {
                if (downloadResult.mDownloadState == 2) { // 下载暂停
                    firstButton.setText(R.string.continue_download);
                    calcProgressAndRender(downloadResult);
                    firstButton.setNextFocusDownId(R.id.btn_detail_extra);

                    thirdButton.setVisibility(View.VISIBLE);
                    thirdButton.setText(R.string.cancel_download);
                    thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn1));
                    thirdButton.setBackgroundResource(R.drawable.btn_detail_update);
                    thirdButton.setOnClickListener(cancelClickListener);
                } else if (downloadResult.mDownloadState == 3
                        || downloadResult.mDownloadState == 8
                        || downloadResult.mDownloadState == 10
                        || downloadResult.mDownloadState == 6
                        || downloadResult.mDownloadState == 7
                        || downloadResult.mDownloadState == 9) {
                    firstButton.setText(R.string.retry);
                    calcProgressAndRender(downloadResult);
                    firstButton.setNextFocusDownId(R.id.btn_detail_extra);

                    thirdButton.setVisibility(View.VISIBLE);
                    thirdButton.setText(R.string.cancel_download);
                    thirdButton.setTextColor(getResources().getColorStateList(R.color.detail_btn1));
                    thirdButton.setBackgroundResource(R.drawable.btn_detail_update);
                    thirdButton.setOnClickListener(cancelClickListener);
                } else if (downloadResult.mDownloadState == 5) {
                    firstButton.setText(R.string.download);
                    firstButton.setNextFocusDownId(R.id.btn_detail_download);
                    iconImageView.setProgress(0, downloadResult);

                    thirdButton.setVisibility(View.GONE);
                    presentFocus(thirdButton);
                } else if (downloadResult.mDownloadState == 4) {
                    File apk = new File(downloadResult.mFilePath);
                    if (apk.exists()) {
                        firstButton.setText(R.string.install);
                        secondeButton.setVisibility(View.GONE);
                        thirdButton.setVisibility(View.GONE);
                    }
                } else {
                    thirdButton.setVisibility(View.GONE);
                    presentFocus(thirdButton);
                }
            } else { // 无下载状态
                firstButton.setText(R.string.download);
                firstButton.setNextFocusDownId(R.id.btn_detail_download);
                iconImageView.setProgress(0, downloadResult);

                thirdButton.setVisibility(View.GONE);
                presentFocus(thirdButton);
            }
            // Every branch ends with the download listener on the first button, so retry and
            // continue both enqueue the request again.
            firstButton.setOnClickListener(downLoadClickListener);
        }
    }

    /**
     * Param is the record type passed in. getDownloadInfo lets the icon callback in initData read
     * the record of whichever status is current.
     */
    private interface Status<Param> {
        void handleStatus(Param param);

        DownloadInfo getDownloadInfo();
    }

    /**
     * Pager adapter for the intro video and pictures. It rebuilds the activity's urls list, and
     * its pages follow isFullScreened and introWidthRatio when they are created.
     */
    private class IntroPicAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public IntroPicAdapter(List<String> strs, String vid) {
            // Replaces the shared urls list. The video comes first when vid is set, then the
            // pictures in order. A vid plus 3 pictures gives 4 pages, with the video at index 0.
            urls = new ArrayList<IntroUrl>();
            inflater = LayoutInflater.from(DetailActivity.this);
            if (!TextUtils.isEmpty(vid)) {
                urls.add(new IntroUrl(vid, true));
            }
            if (CollectionUtil.isNotEmpty(strs)) {
                for (String url : strs) {
                    urls.add(new IntroUrl(url, false));
                }
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Bitmaps may also be held by the image loader's cache, so they are not recycled here;
         * the drawable is only cleared from the view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View v = ((View) object).findViewById(R.id.img_detail_intro_pic);
                if (v != null && v instanceof ImageView) {
                    ImageView iv = (ImageView) v;
                    if(iv.getDrawable() != null && iv.getDrawable() instanceof BitmapDrawable){
                        iv.setImageBitmap(null);
                    }else {
                        iv.setImageDrawable(null);
                    }
                }

                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy every page, so after notifyDataSetChanged in
            // toggleFullscreen every page is rebuilt and instantiateItem applies the new width,
            // padding and margins.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Every page uses the same width ratio. 0.6 inline lets the next page show beside the
            // current one.
            return introWidthRatio;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final IntroUrl iu = urls.get(position);
            View childView = inflater.inflate(iu.isVideo ? R.layout.item_detail_intro_video
                    : R.layout.item_detail_intro_pic, null);
            View currentView;

            if (iu.isVideo) {
                // Each video page created becomes the activity's recommendVideoView, which the
                // lifecycle and pager listeners control.
                recommendVideoView = (RecommendVideoView) childView
                        .findViewById(R.id.img_detail_intro_pic);
                if (recommendVideoView != null) {
                    recommendVideoView.setVideoData(iu.url);
                    recommendVideoView.setErrorText(getResources().getString(
                            R.string.no_video_info_detail));
                    setErrorAndLoadingSize();
                    recommendVideoView.startPlay();
                }
                currentView = recommendVideoView;
            } else {
                ImageView picImageView = (ImageView) childView
                        .findViewById(R.id.img_detail_intro_pic);
                currentView = picImageView;
                Profile.getImageLoader().get(iu.url,
                        ImageLoader.getImageListener(picImageView, 0, 0),
                        picImageView.getMeasuredWidth(), picImageView.getMeasuredHeight());
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentView
                    .getLayoutParams();
            final int paddingLeft = isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px6);
            final int paddingRight = isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px6);
            final int paddingTop = isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px6);
            final int paddingBottom= isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px7) ;
            if (lp != null) {
                lp.setMargins(0, 0,
                        isFullScreened ? 0 : getResources().getDimensionPixelOffset(R.dimen.px20),
                        0);
                currentView
                        .setBackgroundResource(isFullScreened ? 0
                                : R.drawable.home_recommend_item_background);
                currentView.setLayoutParams(lp);
                currentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            currentView.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
            // Clicking any intro page toggles fullscreen.
            currentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullscreen();
                }
            });
            // Down from a page goes to the full-description button only while that button is
            // visible, matching setIntroPicFocus.
            if (mFullDesc.getVisibility() == View.VISIBLE) {
                currentView.setNextFocusDownId(R.id.btnFullDesc);
            } else {
                currentView.setNextFocusDownId(-1);
            }
            // The last page's right-focus target is set to its own view id. All other pages use -1
            // for the default focus search.
            if (position == getCount() - 1) {
                currentView.setNextFocusRightId(R.id.img_detail_intro_pic);
            } else {
                currentView.setNextFocusRightId(-1);
            }
            container.addView(childView);
            return childView;
        }
    }

    private class PageChangeListener implements DetailIntroViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Playback stops as soon as a page starts moving. onPageSelected starts it again only
            // when the newly selected page is the video.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                if (recommendVideoView != null) {
                    recommendVideoView.stopPlay();
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            deciedeShowBtns(position);
            IntroUrl iu = urls.get(position);
            if (iu != null && iu.isVideo) {
                if (recommendVideoView != null) {
                    recommendVideoView.startPlay();
                }
            }
        }
    }

    /**
     * The error text and loading indicator of the video view are larger in fullscreen (px60 and
     * px96) than inline (px36 and px64).
     */
    private void setErrorAndLoadingSize() {
        if (null != recommendVideoView) {
            if (isFullScreened) {
                recommendVideoView.setErrorTextSize(getResources().getDimension(R.dimen.px60));
                recommendVideoView.setLoadingSize(
                        getResources().getDimensionPixelOffset(R.dimen.px96),
                        getResources().getDimensionPixelOffset(R.dimen.px96));
            } else {
                recommendVideoView.setErrorTextSize(getResources().getDimension(R.dimen.px36));
                recommendVideoView.setLoadingSize(
                        getResources().getDimensionPixelOffset(R.dimen.px64),
                        getResources().getDimensionPixelOffset(R.dimen.px64));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recommendVideoView != null) {
            // The player is released when the page is paused. onResume calls startPlay again.
            recommendVideoView.releasePlay();
        }
    }

    /**
     * Builds up to 10 related apps in two passes over the server results. The first takes apps
     * that are not installed, in server order. The second fills the remaining slots with results
     * not yet taken, compared by object identity. For example, 15 results with 4 uninstalled give
     * those 4 plus the first 6 installed ones.
     */
    private void filterResults() {
        if (categoryApps == null) {
            categoryApps = new ArrayList<AppDetail>();
        }
        categoryApps.clear();

        for (int i = 0; i < category.results.size(); i++) {
            if (categoryApps.size() < MAX_CATEGORY_SIZE) {
                AppDetail appDetail = category.results.get(i);
                NativeApp installed = AppManagementService.getInstance(this).findSingleApp(
                        appDetail.package_name);
                if (installed == null) {
                    categoryApps.add(appDetail);
                }
            }
        }

        if (categoryApps.size() < MAX_CATEGORY_SIZE) {
            for (int i = 0; i < category.results.size(); i++) {
                if (categoryApps.size() < MAX_CATEGORY_SIZE) {
                    boolean alreadyRecommended = false;
                    AppDetail app = category.results.get(i);
                    if (CollectionUtil.isNotEmpty(categoryApps)) {
                        for (int j = 0; j < categoryApps.size(); j++) {
                            if (app == categoryApps.get(j)) {
                                alreadyRecommended = true;
                                break;
                            }
                        }
                    }
                    if (!alreadyRecommended) {
                        categoryApps.add(app);
                    }
                }
            }
        }
    }

    /**
     * Reacts to an install or removal reported by the observer. Only the package shown here passes
     * the early return, so the related-list updates below act on this same package.
     */
    public void handleNativeApp(final NativeApp app, final int actionIndex, final boolean isUpgrade) {
        if (app == null) {
            return;
        }
        String name = app.getPackageName();
        if (TextUtils.isEmpty(name) || !name.equals(appDetail.package_name)) {
            return;
        }
        if (status != null) {
            firstButton.setEnabled(true);
            thirdButton.setEnabled(true);
            DownloadInfo result = ((MarketApplication) MarketApplication.sInstance)
                    .getManagementServiceInstance().queryDownloadInfoByPkgName(
                            appDetail.package_name, appDetail.version_code);

            // Idle and Downloaded are refreshed from the new record. A Downloaded status whose
            // record is gone or not in state 4 drops back to IdleStatus.
            if (status instanceof IdleStatus || status instanceof DownloadedStatus) {
                if (!(status instanceof DownloadedStatus)
                        || (result != null && result.mDownloadState == 4)) {
                    status.handleStatus(result);
                } else {
                    status = new IdleStatus();
                    status.handleStatus(result);
                }
            }
        }
        switch (actionIndex) {
            // Action 1: if this package sits in the related list, its slot is given to the next
            // result that is neither shown nor installed. If no such result exists, the slot is
            // left as is.
            case 1:
                if (CollectionUtil.isNotEmpty(categoryApps)) {
                    for (int i = 0; i < categoryApps.size(); i++) {
                        AppDetail rapp = categoryApps.get(i);
                        if (name.equals(rapp.package_name)) {
                            AppDetail waitingtApp = getWaitingtApp(name, i);
                            if (waitingtApp != null) {
                                initItenView(i, waitingtApp);
                            }
                            break;
                        }
                    }
                }
                break;
            // Action 2: the list is walked until this package is found, collecting the indexes of
            // installed entries along the way. If the package is not found, the first installed
            // slot shows this package's result again. For example, [A installed, B, C] with D
            // removed gives slot 0 = D.
            case 2:
                AppDetail detail;
                if (CollectionUtil.isNotEmpty(categoryApps)) {
                    boolean isneedChange = true;
                    ArrayList<Integer> positionList = new ArrayList<Integer>();
                    for (int i = 0; i < categoryApps.size(); i++) {
                        detail = categoryApps.get(i);
                        NativeApp installed = AppManagementService.getInstance(this)
                                .findSingleApp(detail.package_name);
                        if (installed != null) {
                            positionList.add(i);
                        }
                        if (name.equals(detail.package_name)) {
                            isneedChange = false;
                            break;
                        }
                    }
                    if (isneedChange && positionList.size() > 0) {
                        int position = positionList.get(0);
                        for (int i = 0; i < category.results.size(); i++) {
                            detail = category.results.get(i);
                            if (name.equals(detail.package_name)) {
                                if (detail != null) {
                                    initItenView(position, detail);
                                    categoryApps.set(position, detail);
                                }
                                break;
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does the same slot replacement as actions 1 and 2 of handleNativeApp, keyed by the package
     * added and package removed broadcast actions and for any package. A null action is ignored.
     */
    public void refreshCategoryApps(String pkgName, String action) {
        if (action == null) {
            return;
        }
        AppDetail detail;
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (CollectionUtil.isNotEmpty(categoryApps)) {
                for (int i = 0; i < categoryApps.size(); i++) {
                    AppDetail rapp = categoryApps.get(i);
                    if (pkgName.equals(rapp.package_name)) {
                        AppDetail waitingtApp = getWaitingtApp(pkgName, i);
                        if (waitingtApp != null) {
                            initItenView(i, waitingtApp);
                        }
                        break;
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (CollectionUtil.isNotEmpty(categoryApps)) {
                boolean isneedChange = true;
                ArrayList<Integer> positionList = new ArrayList<Integer>();
                for (int i = 0; i < categoryApps.size(); i++) {
                    detail = categoryApps.get(i);
                    NativeApp installed = AppManagementService.getInstance(this)
                            .findSingleApp(detail.package_name);
                    if (installed != null) {
                        positionList.add(i);
                    }
                    if (pkgName.equals(detail.package_name)) {
                        isneedChange = false;
                        break;
                    }
                }
                if (isneedChange && positionList.size() > 0) {
                    int position = positionList.get(0);
                    for (int i = 0; i < category.results.size(); i++) {
                        detail = category.results.get(i);
                        if (pkgName.equals(detail.package_name)) {
                            if (detail != null) {
                                initItenView(position, detail);
                                categoryApps.set(position, detail);
                            }
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebinds the related view at the same index as categoryApps: the app data, the tag read by
     * the click listener, and the up-focus rule used in showRelated.
     */
    private void initItenView(int position, AppDetail app) {
        if (relativeContainer != null) {
            CommonAppView applayout = (CommonAppView) relativeContainer.getChildAt(position);
            applayout.setAppDetail(app);
            applayout.findViewById(R.id.rl_root).setTag(app);
            if (mFullDesc.getVisibility() == View.VISIBLE) {
                applayout.findViewById(R.id.rl_root).setNextFocusUpId(R.id.btnFullDesc);
            } else {
                applayout.findViewById(R.id.rl_root).setNextFocusUpId(-1);
            }
        }
    }

    /**
     * Returns the first server result whose package name is not already shown and that is not
     * installed. It also writes that result into categoryApps at position. Returns null when every
     * result is shown or installed, and then leaves the list unchanged.
     */
    public AppDetail getWaitingtApp(String pkgName, int position) {
        for (int i = 0; i < category.results.size(); i++) {
            boolean alreadyRecommended = false;
            AppDetail detail = category.results.get(i);
            if (CollectionUtil.isNotEmpty(categoryApps)) {
                for (int j = 0; j < categoryApps.size(); j++) {
                    if (detail.package_name.equals(categoryApps.get(j).package_name)) {
                        alreadyRecommended = true;
                        break;
                    }
                }
            }
            if (!alreadyRecommended) {
                NativeApp installed = AppManagementService.getInstance(this).findSingleApp(
                        detail.package_name);
                if (installed == null) {
                    categoryApps.set(position, detail);
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Registered with the management service in initData and removed in onDestroy. It forwards
     * every app change to handleNativeApp.
     */
    private class AppExcutorObserver implements INativeAppObserver {
        @Override
        public void notifyAppChanged(final NativeApp app, final int actionIndex, boolean isUpgrade) {
            handleNativeApp(app, actionIndex, isUpgrade);
        }
    }

    /**
     * The last download state seen across all messages, for any package. It starts at 10 so that
     * the first message is never dropped.
     */
    private int mLastState = 10;

    @Override
    public void handleDownloadProgressAndState(Message msg) {
        if (msg == null) {
            return;
        }
        if (appDetail == null) {
            return;
        }
        Intent intent = (Intent) msg.obj;
        String downloadId = intent.getStringExtra("download_id");
        String pkgName = intent.getStringExtra("package_name");
        String name = intent.getStringExtra("app_title");
        float percent = intent.getFloatExtra("download_percent", 0);
        long totalSize = intent.getLongExtra("total_size", 0);
        int state = intent.getIntExtra("download_state", 0);
        // A state-1 message that comes directly after a state-2 message is dropped but still
        // recorded. For example, states 2, 1, 1 ignore the first 1 and apply the second.
        if (state == 1
                && mLastState == 2) {
            mLastState = state;
            return;
        } else {
            mLastState = state;
            DownloadInfo info = new DownloadInfo();
            info.mDownloadId = downloadId;
            info.mPackageName = pkgName;
            info.mName = name;
            info.mPercent = percent;
            info.mTotalSize = totalSize;
            info.mDownloadState = state;
            handleDownloadInfo(info);
        }
    }

    /**
     * Reacts to an install being started for a finished download. The buttons switch to installing
     * only when auto-install is enabled in this application's preferences, the status is
     * Downloaded, and the event's package matches the one shown.
     */
    public void onEventMainThread(EventAppInstalling appInstalling) {
        Log.d(TAG, "onEventMainThread, appInstalling");
        String packageName = appInstalling.getPackageName();

        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean auto_install = settings.getBoolean("auto_install", false);
        if (status != null && status instanceof DownloadedStatus && auto_install
                && !TextUtils.isEmpty(packageName) && appDetail != null
                && !TextUtils.isEmpty(appDetail.package_name)
                && packageName.equals(appDetail.package_name)) {
            secondeButton.setVisibility(View.GONE);
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(R.string.installing);
            // The disabled first button is enabled again by onResume or handleNativeApp once the
            // install outcome is known.
            firstButton.setEnabled(false);
        }
    }
}
