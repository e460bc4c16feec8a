/*
 * Renders one app tile whose cover image carries a download-progress overlay, using fields
 * inherited from CommonAppView. Setup inflates the item layout, takes its DownloadStateView and
 * turns progress on. The cover size and margin overrides write straight into that view's layout
 * params. parseLeftPart looks up download info for the app's package name and version code, picks
 * a cover source and draws the starting progress. handlResult then refreshes the tile from later
 * DownloadInfo updates, switching on their state.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.io.File;

public class ProgressAppView extends CommonAppView {

	private final static String TAG = ProgressAppView.class.getSimpleName();
	
	private DownloadStateView mDownloadStateView;

	public ProgressAppView(Context context) {
		// Delegates to the two-argument constructor, so this log line runs only after the
		// superclass constructor has finished.
		this(context, null);
		Log.d(TAG, "CommonAppView");
	}

	public ProgressAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initLayoutAndLeftPart(Context context) {
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.common_game_and_app_item, this, true);
		// The iv_cover view in this layout must be a DownloadStateView, or this cast throws
		// ClassCastException.
		mDownloadStateView = (DownloadStateView) findViewById(R.id.iv_cover);
		mDownloadStateView.setSmallIcon(true);
		showProgress(true); 
	}

	@Override
	public void setRectRadius(float radius) {
		// A negative radius is ignored, while zero is passed on to the state view.
		if (radius < 0)
			return;
		
		mDownloadStateView.setRectAdius(radius);
	}
	
	@Override
	public void setCoverViewWidth(int width) {
		Log.d(TAG, "setCoverWidth");
		// Only a positive width that differs from the current one changes anything. The params
		// object is edited in place, so requestLayout is what makes the new width take effect.
		if(width > 0 && mDownloadStateView.getLayoutParams().width != width) {
			(mDownloadStateView.getLayoutParams()).width = width;
			requestLayout();
			invalidate();
		}
	}
	
	@Override
	public void setCoverViewHeight(int height) {
		if(height > 0 && mDownloadStateView.getLayoutParams().height != height) {
			(mDownloadStateView.getLayoutParams()).height = height;
			requestLayout();
			invalidate();
		}
	}
	
	@Override
	public void setCoverViewMargin(int left, int top, int right, int bottom) {
		int width = mDownloadStateView.getLayoutParams().width;
		int height = mDownloadStateView.getLayoutParams().height;
		// Fresh params keep the current width and height, but no other rule set on the old
		// RelativeLayout params is carried over.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.setMargins(left, top, right, bottom);
		mDownloadStateView.setLayoutParams(p);
	}	

	@Override
	protected void checkImageSize() {
		Log.d(TAG, "checkImageSize");

		// Only unset (<= 0) sizes are filled from the layout params. For example, with mImageWidth
		// at 0 and a params width of 200 it becomes 200, while an explicit 150 stays 150.
		if (mImageWidth <= 0)
			mImageWidth = mDownloadStateView.getLayoutParams().width;

		if (mImageHeight <= 0)
			mImageHeight = mDownloadStateView.getLayoutParams().height;
	}

	private void showProgress(boolean show) {
		if (mDownloadStateView != null) {
			mDownloadStateView.showProgress(show);
		}
	}

	@Override
	protected void parseLeftPart(String url) {
		DownloadInfo downloadInfo = null;
		// If there is no management service instance, downloadInfo stays null and
		// calcProgressAndRender draws nothing.
		if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
			downloadInfo = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().queryDownloadInfoByPkgName(mAppDetail.package_name,  mAppDetail.version_code);
		}
		// Upgrade items show their preloaded icon drawable, and the url argument is not used.
		if (mAppDetail instanceof UpgradeAppDetail) {
			UpgradeAppDetail upgraddetail = (UpgradeAppDetail) mAppDetail;
			mDownloadStateView.setImageDrawable(upgraddetail.iconDrawable);
		} else {
			Log.d("XXXXX", "download url = " + url);

			mDownloadStateView.setDefaultImageResId(R.drawable.model_image_loading_bg);
			// With no url, the default loading background stays unless an icon can be read from
			// the APK at mFilePath.
			if (TextUtils.isEmpty(url)) {
				// 如果下载信息不为空，并且已经下载完成，那么则调用DownloadInfo设置进去
				if (downloadInfo != null && downloadInfo.mDownloadState == 4) {
					final String filePath = downloadInfo.mFilePath;
					if (!TextUtils.isEmpty(filePath)) {
						Drawable d = AppManagementService.getInstance(getContext()).getDrawableFromApk(new File(filePath));
						if (d != null) {
							mDownloadStateView.setImageDrawable(d);
						}
					}
				}
			} else {
				// The image is requested at the size checkImageSize resolved.
				mDownloadStateView.setImageUrl(url, mImageWidth, mImageHeight);
			}

		}
		
		// Runs after every cover branch, so upgrade items also show their current progress.
		calcProgressAndRender(downloadInfo);
	}

	private void calcProgressAndRender(DownloadInfo info) {
		// Null info leaves the overlay as it was.
		if (null != info) {
			float percentf = info.mPercent;
			Log.d(TAG, "calcProgressAndRender, percentf = " + percentf);
			mDownloadStateView.setProgress(percentf, info);
		}
	}

	/**
	 * to update the state progress etc. for each item according to the DownloadInfo
	 */
	@Override
	public void handlResult(DownloadInfo downloadInfo) {
		Log.d("DownloadStateImageView", "handlResult");
		if (null == downloadInfo) {
			return;
		}
		Log.d("DownloadStateImageView", "handlResult, info.mName = "
				+ downloadInfo.mName + "; info.mDownloadState = "
				+ downloadInfo.mDownloadState);

		Log.d(TAG, "handlResult, DownloadInfo.getState() = "
				+ downloadInfo.mDownloadState);
		// Most listed states pass mPercent through. States 1 and 4 reset progress to 0, and state
		// 4 also sets the state icon. Unlisted states change nothing.
		switch (downloadInfo.mDownloadState) {
		case 0:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			calcProgressAndRender(downloadInfo);
			break;

		case 1:
			mDownloadStateView.setProgress(0.0F, downloadInfo);
			break;
		case 4:
			@SuppressWarnings("deprecation")
			int resId = getDrawableIdByPkgName(mAppDetail.package_name);

			Log.d(TAG, "title = " + mAppDetail.title);

			mStateIconView.setImageResource(resId);
			mDownloadStateView.setProgress(0.0F, downloadInfo);
			break;
		// Behaves like the first group of cases and is kept separate only for its log line.
		case 5:
			Log.d("DownloadStateImageView", "handlResult, STATUS_CANCEL, calcProgressAndRender");
			calcProgressAndRender(downloadInfo);
			break;
		default:
			break;
		}
		
	}
	
	

}
