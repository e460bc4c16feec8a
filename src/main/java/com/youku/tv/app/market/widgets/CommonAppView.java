/*
 * An abstract card widget that shows one market app. Subclasses draw the left part (a cover or
 * icon); this class fills the right part with a state bubble, title, size or version, download
 * count and supported-controller icons. The constructor has the subclass inflate the layout, then
 * looks up the shared right-part views. setAppDetail fills in a missing download ID, renders both
 * parts and subscribes to the application's management service. App-change callbacks and download
 * results from that service refresh the state bubble, and the subscription is dropped when the
 * view leaves its window.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;

public abstract class CommonAppView extends FrameLayout
		implements INativeAppObserver {
	private static final String TAG = CommonAppView.class.getSimpleName();
	protected int mImageWidth;
	protected int mImageHeight;
	protected float mRadius;
	protected AppDetail mAppDetail;
	private String mCoverUrl;
	private ImageView mMouseIconView, mRemoteIconView, mSomaticIconView;
	private ImageView mX1IconView;
	private TextView mAppInstalledCountView;
	protected ImageView mStateIconView;
	private TextView mAppNameView;
	private TextView mAppSizeView;
	private TextView mAppVersionView;
	protected View mRootView;
	private int mMouseDrawableId;
	private int mRemoteDrawableId;
	protected boolean mShowVersion = false;
	private RelativeLayout inner_container;
	private int mSomaticDrawableId;
	private int mX1DrawableId;

	public CommonAppView(Context context) {
		this(context, null);
		Log.d(TAG, "CommonAppView");
	}

	public CommonAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This abstract call runs inside the superclass constructor, before any subclass field
		// initializers. It must inflate a layout that holds inner_container and every right-part
		// ID looked up next. It must also assign mRootView, which parseRightPart and the setChild*
		// methods use without null checks.
		initLayoutAndLeftPart(context);
		inner_container = (RelativeLayout) findViewById(R.id.inner_container);
		initRightPart(context);
		// The radius is only stored in mRadius for subclasses to use; a later setRectRadius call
		// replaces this 20.
		setRectRadius(20);
	}

	protected abstract void initLayoutAndLeftPart(Context context);

	protected abstract void parseLeftPart(String icon);

	/**
	 * The layout must contain every ID looked up here, because parseRightPart uses these views
	 * without null checks. The controller drawable fields get their default 1x resources here.
	 */
	protected void initRightPart(Context context) {
		mStateIconView = (ImageView) findViewById(R.id.iv_state);
		mAppNameView = (TextView) findViewById(R.id.tv_title);
		mAppSizeView = (TextView) findViewById(R.id.tv_size);
		mAppInstalledCountView = (TextView) findViewById(R.id.tv_install_count);
		mAppVersionView = (TextView) findViewById(R.id.tv_version);
		mX1IconView = (ImageView) findViewById(R.id.iv_controller_x1);
		mMouseIconView = (ImageView) findViewById(R.id.iv_controller_mouse);
		mRemoteIconView = (ImageView) findViewById(R.id.iv_controller_remote);
		mSomaticIconView = (ImageView) findViewById(R.id.iv_controller_somatic);
		mX1DrawableId = R.drawable.controller_x1_1x;
		mMouseDrawableId = R.drawable.controller_mouse_1x;
		mRemoteDrawableId = R.drawable.controller_remote_1x;
		mSomaticDrawableId = R.drawable.controller_somatic_1x;
		// setFocusable and setClickable are overridden below, so both of these calls go through
		// those overrides.
		setFocusable(true);
		setClickable(true);
	}

	/**
	 * Ignores a non-positive width and a width equal to the current laid-out width. Otherwise it
	 * writes into the existing layout params, which must already be set, and requests a new
	 * layout.
	 */
	public void setWidth(int width) {
		if (width > 0) {
			if (getWidth() != width) {
				getLayoutParams().width = width;
				requestLayout();
				invalidate();
			}
		}
	}

	public void setHeight(int height) {
		if (height > 0) {
			if (getHeight() != height) {
				getLayoutParams().height = height;
				requestLayout();
				invalidate();
			}
		}
	}

	/**
	 * set the state of the true view container
	 * 
	 * @param duplicateParent
	 *            if the parent state should be transfered to child or not.
	 */
	public void setChildDuplicateParentState(boolean duplicateParent) {
		mRootView.setDuplicateParentStateEnabled(duplicateParent);
	}

	/**
	 * set whether the true view container is focusable or not. We use the whole
	 * widget as focusable.
	 * 
	 * @param focusable
	 */
	public void setChildFocusable(boolean focusable) {
		mRootView.setFocusable(focusable);
	}

	/**
	 * set whether the true view container is focusable in touch mode or not. We
	 * use the whole widget as focusable.
	 * 
	 * @param focusable
	 */
	public void setChildFocusableInTouchMode(boolean focusable) {
		mRootView.setFocusableInTouchMode(focusable);
	}

	/**
	 * Forwards only while the view is already focusable, so once focusability is off this method
	 * cannot turn it back on.
	 */
	@Override
	public void setFocusable(boolean focusable) {
		if (isFocusable()) {
			super.setFocusable(focusable);
		}
	}

	/**
	 * The clickable flag itself is never changed here. While the view is clickable, the value goes
	 * to setFocusable, so setClickable(false) removes focusability from a focusable view.
	 */
	@Override
	public void setClickable(boolean clickable) {
		if (isClickable()) {
			setFocusable(clickable);
		}
	}

	// The CoverView Default to be warpview,Subclasses need to implement that
	// interface
	public void setCoverViewWidth(int width) {

	}

	// The CoverView Default to be warpview,Subclasses need to implement that
	// interface
	public void setCoverViewHeight(int height) {

	}

	// The CoverView Default to be warpview,Subclasses need to implement that
	// interface
	public void setCoverViewMargin(int level, int vertical, int right,
			int bottom) {

	}

	/**
	 * 
	 * @return int width of rect cover view
	 */
	public int getImageWidth() {
		return mImageWidth;
	}

	/**
	 * 
	 * @param imageWidth
	 *            the rect cover view's width
	 */
	public void setImageWidth(int imageWidth) {
		mImageWidth = imageWidth;
	}

	/**
	 * 
	 * @return int height of rect cover view
	 */
	public int getImageHeight() {
		return mImageHeight;
	}

	/**
	 * 
	 * @param imageHeight
	 *            the rect cover view's height
	 */
	public void setImageHeight(int imageHeight) {
		mImageHeight = imageHeight;
	}

	/**
	 * 
	 * @return string url of cover picture
	 */
	public String getCoverUrl() {
		return mCoverUrl;
	}

	/**
	 * 
	 * @param coverUrl
	 *            url of cover picture
	 */
	public void setCoverUrl(String coverUrl) {
		mCoverUrl = coverUrl;
	}

	/**
	 * 
	 * @param radius
	 *            the radius of rect round rectangle
	 */
	public void setRectRadius(float radius) {
		mRadius = radius;
	}

	/**
	 * A changed controller drawable ID shows only after the next parseRightPart, that is, the next
	 * setAppDetail.
	 */
	public int getX1DrawableId() {
		return mX1DrawableId;
	}

	public void setX1DrawableId(int x1DrawableId) {
		mX1DrawableId = x1DrawableId;
	}

	public int getMouseDrawableId() {
		return mMouseDrawableId;
	}

	public void setMouseDrawableId(int mouseDrawableId) {
		mMouseDrawableId = mouseDrawableId;
	}

	public int getRemoteDrawableId() {
		return mRemoteDrawableId;
	}

	public void setRemoteDrawableId(int remoteDrawableId) {
		mRemoteDrawableId = remoteDrawableId;
	}
	
	public int getSomaticDrawableId() {
		return mSomaticDrawableId;
	}

	public void setSomaticDrawableId(int somaticDrawableId) {
		mSomaticDrawableId = somaticDrawableId;
	}

	/**
	 * appDetail must be non-null. When it has no download ID, one is generated from the package
	 * name and version code and written back into the caller's AppDetail object. The view renders
	 * first and then registers.
	 */
	public void setAppDetail(AppDetail appDetail) {
		mAppDetail = appDetail;
		if (TextUtils.isEmpty(mAppDetail.downloadID))
			mAppDetail.downloadID = DownloadIDGenerator.genDownloadID(
					mAppDetail.package_name, mAppDetail.version_code);
		parseAppDetail();
		registerObserver();
	}

	/**
	 * Does nothing when the management service is not available, and the view then gets no
	 * app-change callbacks. The current download record is looked up by package name and version
	 * code, not by download ID. handleDownloadInfo applies it later on the UI thread.
	 */
	protected void registerObserver() {
		if (((MarketApplication) MarketApplication.sInstance)
				.getManagementServiceInstance() != null) {
			if (!TextUtils.isEmpty(mAppDetail.downloadID)) {
				Log.d(TAG, "setAppDetail, registerObserver, mAppDetail.downloadID = "
						+ mAppDetail.downloadID);
				handleDownloadInfo(((MarketApplication) MarketApplication.sInstance)
						.getManagementServiceInstance()
						.queryDownloadInfoByPkgName(mAppDetail.package_name,
								mAppDetail.version_code));
			}
			((MarketApplication) MarketApplication.sInstance)
					.getManagementServiceInstance().registerNativeAppObserver(
							this);
		}
	}

	/**
	 * Called from onDetachedFromWindow, so a detached view stops receiving notifyAppChanged
	 * callbacks.
	 */
	protected void removeObserver() {
		if (((MarketApplication) MarketApplication.sInstance)
				.getManagementServiceInstance() != null)
			((MarketApplication) MarketApplication.sInstance)
					.getManagementServiceInstance().removeNativeAppObserver(
							this);
	}

	/**
	 * An explicitly set cover URL wins over the app icon, so setCoverUrl must come before
	 * setAppDetail to take effect. checkImageSize is an empty hook that subclasses can override to
	 * adjust sizes before the left part is built.
	 */
	private void parseAppDetail() {
		String url;
		if (mAppDetail != null) {
			url = mCoverUrl;
			if (TextUtils.isEmpty(url)) {
				url = mAppDetail.icon;
			}
			Log.d("XXXXX", "url = " + url);
			checkImageSize();
			parseLeftPart(url);
			parseRightPart();
		}
	}

	/**
	 * Rebuilds every right-part view from mAppDetail. Later changes to mShowVersion or the
	 * drawable IDs appear only when the detail is set again.
	 */
	protected void parseRightPart() {
		int resId = getDrawableIdByPkgName(mAppDetail.package_name);
		mStateIconView.setImageResource(resId);
		// Only the installed bubble forces the state view visible. For any other bubble, its
		// visibility stays as the layout or a subclass left it.
		if (resId == R.drawable.bubble_installed) {
			if (mStateIconView.getVisibility() != View.VISIBLE)
				mStateIconView.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(mAppDetail.title))
			mAppNameView.setVisibility(View.GONE);
		else {
			mAppNameView.setVisibility(View.VISIBLE);
			mAppNameView.setText(mAppDetail.title);
		}
		// Without version mode, size and download count are each hidden when empty. The count is
		// shown as Chinese for "downloaded N times", so total_download "1200" gives 下载1200次.
		if (!mShowVersion) {
			if (TextUtils.isEmpty(mAppDetail.size)) {
				mAppSizeView.setVisibility(View.GONE);
			} else {
				mAppSizeView.setVisibility(View.VISIBLE);
				mAppSizeView.setText(mAppDetail.size);
			}
			if (TextUtils.isEmpty(mAppDetail.total_download)) {
				mAppInstalledCountView.setVisibility(View.GONE);
			} else {
				mAppInstalledCountView.setVisibility(View.VISIBLE);  
                mAppInstalledCountView.setText("下载" + mAppDetail.total_download + "次");
			}
		} else {
			// In version mode the size view is shown even when the size is empty, and the count
			// view is left untouched. The version falls back to the installed versionName or to
			// "1.0"; for example, an empty version with no installed package shows V1.0.
			mAppSizeView.setVisibility(View.VISIBLE);
			mAppSizeView.setText(mAppDetail.size);
			String version = mAppDetail.version;
			Log.d(TAG, "mAppDetail.version = " + mAppDetail.version);
			if (TextUtils.isEmpty(mAppDetail.version)) {
				version = getAppVersion();
			}
			Log.d(TAG, "version = " + version);
			mAppVersionView.setVisibility(View.VISIBLE);
			mAppVersionView.setText("V"
					+ version);
		}
		// Each recognised device key toggles one icon, and unknown keys are ignored. For devices
		// ["mouse", "gamepad"], the container shows, the mouse and X1 icons appear with their
		// current drawable IDs, and the remote and somatic icons are hidden. A null or empty list
		// hides the whole container.
		if (mAppDetail.devices != null && mAppDetail.devices.size() > 0) {
			mRootView.findViewById(R.id.controller_container).setVisibility(
					View.VISIBLE);
			if (mAppDetail.devices.contains("mouse")) {
				mMouseIconView.setImageResource(mMouseDrawableId);
				mMouseIconView.setVisibility(View.VISIBLE);
			} else {
				mMouseIconView.setVisibility(View.GONE);
			}
			if (mAppDetail.devices.contains("gamepad")) {
				mX1IconView.setImageResource(mX1DrawableId);
				mX1IconView.setVisibility(View.VISIBLE);
			} else {
				mX1IconView.setVisibility(View.GONE);
			}
			if (mAppDetail.devices.contains("remote_control")) {
				mRemoteIconView.setImageResource(mRemoteDrawableId);
				mRemoteIconView.setVisibility(View.VISIBLE);
			} else {
				mRemoteIconView.setVisibility(View.GONE);
			}
			if (mAppDetail.devices.contains("somatic")) {
				mSomaticIconView.setImageResource(mSomaticDrawableId);
				mSomaticIconView.setVisibility(View.VISIBLE);
			} else {
				mSomaticIconView.setVisibility(View.GONE);
			}
		} else {
			mRootView.findViewById(R.id.controller_container).setVisibility(
					View.GONE);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Returns the installed package's versionName. It returns "1.0" both when the package is not
	 * installed and when its versionName is empty.
	 */
	private String getAppVersion() {
		Log.d(TAG, "getAppVersion, mAppDetail.version = " + mAppDetail.version);
		try {
			PackageInfo info = getContext().getPackageManager().getPackageInfo(
					mAppDetail.package_name, PackageManager.GET_CONFIGURATIONS);
			if (!TextUtils.isEmpty(info.versionName)) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	protected void checkImageSize() {
	}

	/**
	 * Picks the state bubble from the installed-app record and the download record for this
	 * detail's version. An install with an equal or higher version code and no pending upgrade
	 * gets the installed bubble. An older or upgradable install gets the update bubble, and no
	 * install gets the default drawable. In those last two cases, download state 4 switches to the
	 * downloaded bubble: installed code 10, detail code 12 and state 4 give bubble_downloaded.
	 */
	protected int getDrawableIdByPkgName(String pkgName) {
		int id = R.drawable.color_00000000;
		NativeApp app = null;
		if (((MarketApplication) MarketApplication.sInstance)
				.getManagementServiceInstance() != null) {
			app = ((MarketApplication) MarketApplication.sInstance)
					.getManagementServiceInstance().findSingleApp(pkgName);
		}
		// The app is found by pkgName, but the download is queried with mAppDetail's package name,
		// so callers pass that same name.
		DownloadInfo downloadInfo = null;
		if (((MarketApplication) MarketApplication.sInstance)
				.getManagementServiceInstance() != null) {
			downloadInfo = ((MarketApplication) MarketApplication.sInstance)
					.getManagementServiceInstance().queryDownloadInfoByPkgName(
							mAppDetail.package_name, mAppDetail.version_code);
		}
		if (app != null) {
			if (app.getVersionCode() >= mAppDetail.version_code
					&& !app.isUpgrade()) {
				id = R.drawable.bubble_installed;
				Log.d(TAG, "bubble_installed");
			} else {
				id = getDrawableIdByDownloadState(downloadInfo,
						R.drawable.bubble_update);
				Log.d(TAG, "bubble_update");
			}
		} else {
			id = getDrawableIdByDownloadState(downloadInfo, id);
		}
		return id;
	}

	/**
	 * Returns the fallback unchanged unless downloadInfo is non-null and in state 4.
	 */
	private int getDrawableIdByDownloadState(DownloadInfo downloadInfo, int deafule) {
		if (downloadInfo != null) {
			Log.d(TAG, "getDrawableIdByDownloadState, DownloadInfo.mDownloadState = "
					+ downloadInfo.mDownloadState);
			switch (downloadInfo.mDownloadState) {
			case 4:
				deafule = R.drawable.bubble_downloaded;
				Log.d(TAG, "bubble_downloaded");
				break;
			}
		}
		return deafule;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeObserver();
		super.onDetachedFromWindow();
	}

	@Override
	public void notifyAppChanged(NativeApp app, int action, boolean succ) {
		String name;
		if (app != null) {
			name = app.getPackageName();
			if (!TextUtils.isEmpty(name)) {
				if (name.equals(mAppDetail.package_name))
					mStateIconView
							.setImageResource(getDrawableIdByPkgName(mAppDetail.package_name));
			}
		}
	}

	/**
	 * Posting to the view's queue applies the result on the UI thread, so callers may run on any
	 * thread.
	 */
	public void handleDownloadInfo(final DownloadInfo result) {
		post(new Runnable() {
			@Override
			public void run() {
				// update UI
				handlResult(result);
			}
		});
	}
	
	/**
	 * Only state 4 refreshes the bubble, and it recomputes it from the management service rather
	 * than from the result's fields. A null result or any other state changes nothing.
	 */
	public void handlResult(DownloadInfo result)
	{
		if (result != null) {
			switch (result.mDownloadState) {
			case 4:
				int resId = getDrawableIdByPkgName(mAppDetail.package_name);
				Log.d(TAG, "title = " + mAppDetail.title);
				mStateIconView.setImageResource(resId);
				break;
			}
		}
	}

	/**
	 * Replaces the layout params with new wrap-content FrameLayout params that carry only these
	 * margins, so any width or height set earlier through setWidth or setHeight is discarded.
	 */
	public void setAppMargin(int l, int t, int r, int b) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = l;
		lp.topMargin = t;
		lp.rightMargin = r;
		lp.bottomMargin = b;
		setLayoutParams(lp);
	}

	/**
	 * Read only by parseRightPart, so it must be set before setAppDetail.
	 */
	public void setShowVersion(boolean showVersion) {
		mShowVersion = showVersion;
	}

	/**
	 * Styles inner_container, not this outer view.
	 */
	public void setSpecialBackgroundDrawable(int selectorResId) {
		inner_container.setBackgroundResource(selectorResId);
	}

	@Override
	public String toString() {
		if (mAppDetail != null && mAppDetail.title != null) {
			return TAG + ":" + mAppDetail.title;
		} else {
			return super.toString();
		}
	}

}
