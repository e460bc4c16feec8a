/*
 * Shows one app as a card: the constructor inflates the no_progress_game_and_app_item layout into
 * this FrameLayout and caches its cover, title, size, version and controller-icon views.
 * setAppDetail is the entry point: it fills in a missing downloadID, then parseAppDetail picks the
 * cover URL, settles the image size and calls parseLeftPart for the icon and parseRightPart for
 * the text and controller icons. Both parse steps are protected, so subclasses can change how each
 * part is filled. The controller drawable ids are read during parseRightPart, so their setters
 * take effect only when called before setAppDetail.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.UpgradeAppDetail;

public class NativeAppView extends FrameLayout {
    private static final String TAG = NativeAppView.class.getSimpleName();
    
    /**
     * Requested cover size; values of 0 or less are replaced by the cover view's layout size in
     * checkImageSize.
     */
    protected int mImageWidth;
    protected int mImageHeight;
    /**
     * Optional cover URL; when empty, parseAppDetail uses the detail's icon instead.
     */
    private String mCoverUrl;
    /**
     * Corner radius, 20 by default from the constructor; only stored in this class.
     */
    protected float mRadius;

    private RelativeLayout inner_container;
    private ImageView mAppIconView;
    private TextView mAppNameView;
    private TextView mAppSizeView;
    private TextView mAppVersionView;
    protected View mRootView;
    protected AppDetail mAppDetail;
    
    
    private ImageView mX1IconView;
    private ImageView mMouseIconView;
    private ImageView mRemoteIconView;
    private ImageView mSomaticIconView;
    
    /**
     * Drawable ids for the controller icons, defaulting to the 1x resources set in initRightPart.
     */
    private int mX1DrawableId;
    private int mMouseDrawableId;
    private int mRemoteDrawableId;
    private int mSomaticDrawableId;
    /**
     * Delegates to the two-argument constructor with null attributes, so both paths inflate the
     * same layout.
     */
    public NativeAppView(Context context) {
        this(context, null);
        Log.d(TAG , "CommonAppView");
    }

    public NativeAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Inflated with attachToRoot true, so the returned mRootView is this FrameLayout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.no_progress_game_and_app_item, this, true);
        mAppIconView = (ImageView) findViewById(R.id.iv_cover);
        inner_container = (RelativeLayout)findViewById(R.id.inner_container);
        // initRightPart is protected and runs from the constructor, so a subclass override runs
        // before that subclass's own field initializers.
        initRightPart(context);
        setRectRadius(20);
    }
    
    protected void initRightPart(Context context) {
        mAppNameView = (TextView) findViewById(R.id.tv_title);
        mAppSizeView = (TextView) findViewById(R.id.tv_size);
        mAppVersionView = (TextView) findViewById(R.id.tv_version);
        mX1IconView = (ImageView) findViewById(R.id.iv_controller_x1);
        mMouseIconView = (ImageView) findViewById(R.id.iv_controller_mouse);
        mRemoteIconView = (ImageView) findViewById(R.id.iv_controller_remote);
        mSomaticIconView = (ImageView) findViewById(R.id.iv_controller_somatic);
        
        mX1DrawableId = R.drawable.controller_x1_1x;
        mMouseDrawableId = R.drawable.controller_mouse_1x;
        mRemoteDrawableId = R.drawable.controller_remote_1x;
        mSomaticDrawableId = R.drawable.controller_somatic_1x;
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Ignores non-positive widths and the current width; otherwise writes the layout params width
     * and requests a new layout. Layout params must already exist, that is, the view has been
     * given params or added to a parent.
     */
    public void setWidth(int width) {
        if (width > 0 && this.getWidth() != width) {
            this.getLayoutParams().width = width;
            this.requestLayout();
            this.invalidate();
        }
    }

    public void setHeight(int height) {
        if (height > 0 && this.getHeight() != height) {
            this.getLayoutParams().height = height;
            this.requestLayout();
            this.invalidate();
        }
    }

    public void setChildDuplicateParentState(boolean duplicate) {
        mRootView.setDuplicateParentStateEnabled(duplicate);
    }
    public void setChildFocusable(boolean focusable) {
        mRootView.setFocusable(focusable);
    }
    
    public void setChildFocusableInTouchMode(boolean focusable) {
        mRootView.setFocusableInTouchMode(focusable);
    }

    @Override
    public void setFocusable(boolean focusable) {
        if (isFocusable()) {
            super.setFocusable(focusable);
        }
    }
    
    @Override
    public void setClickable(boolean clickable) {
        if (isClickable()) {
            this.setFocusable(clickable);
        }
    }
    
    /**
     * Resizes only the cover image's layout params; a value of 0 or less, or equal to the current
     * one, is ignored.
     */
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
    
    /**
     * Replaces the cover's params with new RelativeLayout params carrying only its current width
     * and height plus the given margins; layout rules from the XML are not carried over.
     */
    public void setCoverViewMargin(int left, int top, int right, int bottom) {
        int width = mAppIconView.getLayoutParams().width;
        int height = mAppIconView.getLayoutParams().height;
        RelativeLayout.LayoutParams layoutP = new RelativeLayout.LayoutParams(width, height);
        layoutP.setMargins(left, top, right, bottom);
        mAppIconView.setLayoutParams(layoutP);
    }
    
    /**
     * Fills a width or height that is still 0 or less from the cover view's layout params, so an
     * explicit setImageWidth or setImageHeight wins. Constants such as WRAP_CONTENT (-2) are
     * copied as they are.
     */
    protected void checkImageSize() {
        Log.d(TAG , "checkImageSize");
        if (mImageWidth <= 0) {
            mImageWidth = mAppIconView.getLayoutParams().width;
        }

        if (mImageHeight <= 0) {
            mImageHeight = mAppIconView.getLayoutParams().height;
        }
    }
    
    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int mImageWidth) {
        this.mImageWidth = mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int mImageHeight) {
        this.mImageHeight = mImageHeight;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    public void setRectRadius(float radius) {
        this.mRadius = radius;
    }
    
    public int getX1DrawableId() {
        return mX1DrawableId;
    }

    public void setX1DrawableId(int mX1DrawableId) {
        this.mX1DrawableId = mX1DrawableId;
    }

    public int getMouseDrawableId() {
        return mMouseDrawableId;
    }

    public void setMouseDrawableId(int mMouseDrawableId) {
        this.mMouseDrawableId = mMouseDrawableId;
    }

    public int getRemoteDrawableId() {
        return mRemoteDrawableId;
    }

    public void setRemoteDrawableId(int mRemoteDrawableId) {
        this.mRemoteDrawableId = mRemoteDrawableId;
    }

    public int getSomaticDrawableId() {
        return mSomaticDrawableId;
    }

    public void setSomaticDrawableId(int mSomaticDrawableId) {
        this.mSomaticDrawableId = mSomaticDrawableId;
    }

    /**
     * appDetail must not be null. A missing downloadID is derived from package name and version
     * code and written into the passed object itself.
     */
    public void setAppDetail(AppDetail appDetail) {
        this.mAppDetail = appDetail;
        if (TextUtils.isEmpty(mAppDetail.downloadID)) {
            mAppDetail.downloadID = DownloadIDGenerator.genDownloadID(
                    mAppDetail.package_name, mAppDetail.version_code);
        }
        parseAppDetail();
    }

    private void parseAppDetail() {
        if (mAppDetail != null) {
            // A cover URL set through setCoverUrl takes precedence over the detail's own icon.
            String url = mCoverUrl;

            if (TextUtils.isEmpty(url)) {
                url = mAppDetail.icon;
            }
            
            Log.d("XXXXX" , "url = " + url);
            
            // Runs before parseLeftPart, which may use mImageWidth and mImageHeight.
            checkImageSize();
            
            parseLeftPart(url);
            parseRightPart();
        }
    }

    /**
     * Takes the icon from the detail's iconDrawable; mAppDetail must be an UpgradeAppDetail or the
     * cast throws ClassCastException.
     */
    protected void parseLeftPart(String url) {
        UpgradeAppDetail upgradeAppDetail = (UpgradeAppDetail)mAppDetail;
        mAppIconView.setImageDrawable(upgradeAppDetail.iconDrawable);
    }

    protected void parseRightPart() {
        // name
        if (TextUtils.isEmpty(mAppDetail.title)) {
            mAppNameView.setVisibility(View.GONE);
        } else {
            mAppNameView.setVisibility(View.VISIBLE);
            mAppNameView.setText(mAppDetail.title);
        }

        // size
        mAppSizeView.setVisibility(View.VISIBLE);
        mAppSizeView.setText(mAppDetail.size);

        // version
        String version = mAppDetail.version;
        Log.d(TAG , "mAppDetail.version = " + mAppDetail.version);
        // When the detail carries no version, the installed package's version name is used, or
        // "1.0"; the result gets a V prefix, so version 2.3 shows as V2.3.
        if (TextUtils.isEmpty(mAppDetail.version)) {
            version = getAppVersion();
        }
        
        Log.d(TAG , "version = " + version);
        mAppVersionView.setVisibility(View.VISIBLE);
        mAppVersionView.setText("V" + version);

        // The controller row appears only for a non-empty device list; each icon shows when its
        // device string is present, with "gamepad" mapping to the X1 icon.
        if (mAppDetail.devices != null && mAppDetail.devices.size() > 0) {
            mRootView.findViewById(R.id.controller_container).setVisibility(View.VISIBLE);
            // set controller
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
            mRootView.findViewById(R.id.controller_container).setVisibility(View.GONE);
        }
        
        // Shown and hidden views can change the card's size, so a new layout pass is requested.
        this.requestLayout();
        this.invalidate();
    }

    /**
     * 没有版本值时取当前包名的版本号，取不到则为 "1.0"
     */
    private String getAppVersion() {
        Log.d(TAG , "getAppVersion, mAppDetail.version = " + mAppDetail.version);
        PackageInfo packageInfo;
        try {
            // Looks the package up by name; a package that is not installed throws
            // NameNotFoundException, which is logged and leads to "1.0".
            packageInfo = getContext()
                    .getPackageManager()
                    .getPackageInfo(mAppDetail.package_name, 16384);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "1.0";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Replaces this view's params with new FrameLayout params of WRAP_CONTENT size, so a width or
     * height set through setWidth or setHeight is discarded.
     */
    public void setAppMargin(int left, int top, int right, int bottom){
        LayoutParams appParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        appParams.leftMargin = left;
        appParams.topMargin = top;
        appParams.rightMargin = right;
        appParams.bottomMargin = bottom;
        this.setLayoutParams(appParams);
    }
    
    public void setSpecialBackgroundDrawable(int resID){
        // Sets the background on the inner container, not on this view.
        inner_container.setBackgroundResource(resID);
    }
    
    @Override
    public String toString() {
        // Falls back to the default toString when there is no detail or no title.
        if (mAppDetail != null && mAppDetail.title != null) {
            return TAG + ":" + mAppDetail.title;
        }
        return super.toString();
    }
}
