/*
 * CommonAppView variant that uses the no_progress_game_and_app_item layout and takes the cover
 * icon from one of three sources. parseLeftPart uses an upgrade detail's own drawable. Otherwise
 * it loads the given URL through ImageLoadUtils at the stored size and radius, or, with no URL,
 * reads the icon from the APK file of a download record found through the application's management
 * service. The cover-size setters and checkImageSize work on the cover view cached when the layout
 * is inflated.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.market.utils.ImageLoadUtils;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.io.File;

public class NoProgressAppView extends CommonAppView{

    private static final String TAG = NoProgressAppView.class.getSimpleName();
    
    /**
     * Cover view cached by initLayoutAndLeftPart and read by every other method here.
     */
    private ImageView mAppIconView;
    public NoProgressAppView(Context context) {
        // Delegates with null attributes, so both constructors take the same path.
        this(context, null);
        Log.d(TAG , "CommonAppView");
    }

    public NoProgressAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayoutAndLeftPart(Context context) {
        // Inflated with attachToRoot true, so mRootView is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.no_progress_game_and_app_item, this, true);
        mAppIconView = (ImageView) findViewById(R.id.iv_cover);
    }

    public void setCoverViewWidth(int width) {
        Log.d(TAG , "setCoverWidth");
        if (width > 0 && mAppIconView.getLayoutParams().width != width) {
            mAppIconView.getLayoutParams().width = width;
            this.requestLayout();
            this.invalidate();
        }
    }

    public void setCoverViewHeight(int height) {
        if (height > 0 && mAppIconView.getLayoutParams().height != height) {
            mAppIconView.getLayoutParams().height = height;
            this.requestLayout();
            this.invalidate();
        }
    }
    
    public void setCoverViewMargin(int left, int top, int right, int bottom) {
        int width = mAppIconView.getLayoutParams().width;
        int height = mAppIconView.getLayoutParams().height;
        RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(width, height);
        layoutP.setMargins(left, top, right, bottom);
        mAppIconView.setLayoutParams(layoutP);
    }
    
    /**
     * Fills a width or height that is still 0 or less from the cover's layout params, so sizes set
     * beforehand win.
     */
    @Override
    protected void checkImageSize() {
        Log.d(TAG , "checkImageSize");
        if (mImageWidth <= 0) {
            mImageWidth = mAppIconView.getLayoutParams().width;
        }

        if (mImageHeight <= 0) {
            mImageHeight = mAppIconView.getLayoutParams().height;
        }
    }
    
    @Override
    protected void parseLeftPart( String url) {
        // look up the download record of this package
        DownloadInfo info = null;
        // The service is looked up twice; when it is absent, info stays null and the APK fallback
        // is skipped.
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            info = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance()
                .queryDownloadInfoByPkgName(mAppDetail.package_name, mAppDetail.version_code);
        }
        
        // An UpgradeAppDetail always uses its own drawable, even when a URL is given.
        if (mAppDetail instanceof UpgradeAppDetail) {
            UpgradeAppDetail upgradeAppDetail = (UpgradeAppDetail)mAppDetail;
            mAppIconView.setImageDrawable(upgradeAppDetail.iconDrawable);
        } 
        else {
            if (TextUtils.isEmpty(url)) {
                // no url: take the icon from the downloaded apk
                if (info != null && info.mDownloadState == 4) {
                    String filepath = info.mFilePath;
                    if (!TextUtils.isEmpty(filepath)) {
                        Drawable drawable = AppManagementService.getInstance(this.getContext()).getDrawableFromApk(new File(filepath));
                        if (drawable != null) {
                            mAppIconView.setImageDrawable(drawable);
                        }
                    }
                }
            } else {
                // url not empty, load it
                ImageLoadUtils.loadImage(
                        this.getContext(), mAppIconView, url, mImageWidth, mImageHeight, mRadius,
                        R.drawable.model_image_loading_bg, R.drawable.model_image_loading_bg);
            }
        }

    }
}
