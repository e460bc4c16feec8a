/*
 * Home-screen tile that inflates common_home_item and shows an app's cover plus a badge for each
 * supported input device. Image size, cover URL and device drawable ids are only read when
 * setAppDetail runs, so they must be set before it. The corner radius is read when a loaded bitmap
 * is rounded. The cover comes from an UpgradeAppDetail's ready drawable, or otherwise from the
 * cover URL or icon URL through the shared image loader. The size and margin setters change layout
 * params immediately.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.baseproject.volley.toolbox.ImageRequest;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.market.utils.GeneralUtil;

public class HomeAppView extends FrameLayout {

    private static final String TAG = HomeAppView.class.getSimpleName();
    private AppDetail mAppDetail;
    private String mCoverUrl;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Corner radius in pixels for loaded covers; defaults to the px6 dimension.
     */
    private float mRadius;
    private boolean mIsFullCover = false;

    private ImageView mAppIconView;
    private ImageView mX1IconView;
    private ImageView mMouseIconView;
    private ImageView mRemoteIconView;
    private ImageView mSomaticIconView;

    private View mControllerLayout;
    /**
     * Badge drawables default to the home_* set and can be swapped before setAppDetail.
     */
    private int mX1DrawableId;
    private int mMouseDrawableId;
    private int mRemoteDrawableId;
    private int mSomaticDrawableId;


    public HomeAppView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's views become children of this FrameLayout, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.common_home_item, this, true);

        mAppIconView = (ImageView) findViewById(R.id.iv_cover);
        mX1IconView = (ImageView) findViewById(R.id.iv_controller_x1);
        mMouseIconView = (ImageView) findViewById(R.id.iv_controller_mouse);
        mRemoteIconView = (ImageView) findViewById(R.id.iv_controller_remote);
        mSomaticIconView = (ImageView) findViewById(R.id.iv_controller_somatic);
        mControllerLayout = (View) findViewById(R.id.controller_layout);

        mRadius = context.getResources().getDimensionPixelSize(R.dimen.px6);

        mX1DrawableId = R.drawable.home_x1;
        mMouseDrawableId = R.drawable.home_mouse;
        mRemoteDrawableId = R.drawable.home_remote;
        mSomaticDrawableId = R.drawable.home_somatic;

        setFocusable(true);
        setClickable(true);

    }

    public HomeAppView(Context context) {
        // Delegates with null attrs, so the log runs only after the tile is fully built.
        this(context, null);

        Log.d(TAG, "HomeAppView");
    }

    public void setWidth(int width) {
        // Needs existing layout params, e.g. from being added to a parent. getWidth is the last
        // laid-out width, so before the first layout any positive width is applied.
        if (width > 0 && getWidth() != width) {
            getLayoutParams().width = width;

            requestLayout();
            invalidate();
        }
    }

    public void setHeight(int height) {
        if (height > 0 && getHeight() != height) {
            getLayoutParams().height = height;

            requestLayout();
            invalidate();
        }
    }

    public void setCoverViewWidth(int width) {
        Log.d(TAG, "setCoverWidth");

        // Compares against the requested layout width, not the measured one, so repeating the same
        // value does nothing.
        if (width > 0 && mAppIconView.getLayoutParams().width != width) {
            mAppIconView.getLayoutParams().width = width;

            requestLayout();
            invalidate();
        }

    }

    public void setCoverViewHeight(int height) {
        if (height > 0 && mAppIconView.getLayoutParams().height != height) {
            mAppIconView.getLayoutParams().height = height;

            requestLayout();
            invalidate();
        }
    }

    public void setCoverViewMargin(int left, int top, int right, int bottom) {
        int width = mAppIconView.getLayoutParams().width;
        int height = mAppIconView.getLayoutParams().height;

        // New RelativeLayout params keep only the current width and height plus these margins, so
        // other rules on the old params are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        mAppIconView.setLayoutParams(params);
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }


    public void setRectRadius(float radius) {
        // A negative radius is ignored.
        if (radius < 0) {
            return;
        }
        if (mRadius != radius) {
            mRadius = radius;
        }
    }

    public boolean isFullCover() {
        return mIsFullCover;
    }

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

    public void setFullCover(boolean fullCover) {
        this.mIsFullCover = fullCover;

        if (fullCover) {
            // MATCH_PARENT in both directions drops any margins or size set earlier. Passing false
            // only clears the flag and leaves the layout as it is.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mAppIconView.setLayoutParams(params);
        }
    }

    public void setAppDetail(AppDetail appDetail) {
        this.mAppDetail = appDetail;

        parseAppDetail();
    }

    private void parseAppDetail() {
        if (mAppDetail != null) {
            String url = mCoverUrl;
            // The cover URL wins: a null or empty mCoverUrl falls back to mAppDetail.icon.
            if (TextUtils.isEmpty(url)) {
                url = mAppDetail.icon;
            }

            // Explicitly set sizes are kept. Otherwise the cover's layout width and height are
            // used, which may be the negative MATCH_PARENT or WRAP_CONTENT constants.
            checkImageSize();

            // Upgrade entries already carry a drawable, so there is no network load and no corner
            // rounding.
            if (mAppDetail instanceof UpgradeAppDetail) {
                UpgradeAppDetail upgrade = (UpgradeAppDetail) mAppDetail;
                mAppIconView.setImageDrawable(upgrade.iconDrawable);
            } else {
                // The same loading image is used while loading and on error. The loaded bitmap
                // goes through the callback, which rounds it with mRadius before display.
                Profile.getImageLoader().get(url,
                        ImageLoader.getImageListener(mAppIconView, R.drawable.model_image_loading_bg, R.drawable.model_image_loading_bg),
                        mImageWidth, mImageHeight, new ImageRequest.BitmapHandlerCallBack() {

                            @Override
                            public Bitmap bitmapHandler(Bitmap bitmap) {
                                return GeneralUtil.getRoundedCornerBitmap(bitmap, mRadius);
                            }
                        });
            }

            // Each recognised device string makes its badge visible. This method only ever shows
            // badges and hides the row; it never reverses either.
            if (mAppDetail.devices != null && mAppDetail.devices.size() > 0) {
                if (mAppDetail.devices.contains("mouse")) {
                    mMouseIconView.setImageResource(mMouseDrawableId);
                    mMouseIconView.setVisibility(View.VISIBLE);
                }

                // The "gamepad" device maps to the X1 badge.
                if (mAppDetail.devices.contains("gamepad")) {
                    mX1IconView.setImageResource(mX1DrawableId);
                    mX1IconView.setVisibility(View.VISIBLE);
                }

                if (mAppDetail.devices.contains("remote_control")) {
                    mRemoteIconView.setImageResource(mRemoteDrawableId);
                    mRemoteIconView.setVisibility(View.VISIBLE);
                }

                if (mAppDetail.devices.contains("somatic")) {
                    mSomaticIconView.setImageResource(mSomaticDrawableId);
                    mSomaticIconView.setVisibility(View.VISIBLE);
                }
            } else {
                // A null or empty device list hides the whole controller row.
                mControllerLayout.setVisibility(View.GONE);
            }

            requestLayout();
            invalidate();

        }
    }

    private void checkImageSize() {
        Log.d(TAG, "checkImageSize");

        if (mImageWidth <= 0) {
            // Only a non-positive size is replaced, so values from setImageWidth or setImageHeight
            // take priority.
            mImageWidth = mAppIconView.getLayoutParams().width;
        }

        if (mImageHeight <= 0) {
            mImageHeight = mAppIconView.getLayoutParams().height;
        }
    }

    public void removeIconBackground(boolean flag) {
        if (flag) {
            // Resource id 0 removes the background entirely.
            mAppIconView.setBackgroundResource(0);
        } else {
            mAppIconView.setBackgroundResource(R.drawable.home_recommend_item_background);
        }
    }
}
