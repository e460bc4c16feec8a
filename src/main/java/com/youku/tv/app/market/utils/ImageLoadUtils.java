/*
 * Wraps the shared image loader for the home tiles: one loader sizes by dimension resources,
 * another by pixels with optional rounded corners, and a third shows or hides the controller icons
 * of a tile. All of them do nothing for a missing view or address, so the view keeps its earlier
 * image.
 */
package com.youku.tv.app.market.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.baseproject.volley.toolbox.ImageRequest;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;

/**
 * Picture loading of the home tiles through the shared image loader, and the controller icons a
 * tile shows for the devices its app supports.
 */
public class ImageLoadUtils {

    /** Loads url into view, scaled to the size of the two dimension resources. */
    public static void loadImage(Context context, ImageView view, String url, int widthDimenRes, int heightDimenRes) {
        // A null view or empty address is ignored, leaving the view's current image.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The dimension resources become pixel sizes that the loader requests the picture at.
        int w = context.getResources().getDimensionPixelSize(widthDimenRes);
        int h = context.getResources().getDimensionPixelSize(heightDimenRes);
        ImageLoader loader = Profile.getImageLoader();
        loader.get(url, ImageLoader.getImageListener(view, R.drawable.img_default, R.drawable.img_default), w, h);
    }

    /**
     * Loads url into view at widthPx x heightPx with corners rounded by radius, showing
     * defaultRes until it arrives and errorRes if it fails.
     */
    public static void loadImage(Context context, ImageView view, String url, int widthPx, int heightPx,
            final float radius, int defaultRes, int errorRes) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Profile.getImageLoader().get(url, ImageLoader.getImageListener(view, defaultRes, errorRes), widthPx, heightPx,
                new ImageRequest.BitmapHandlerCallBack() {
                    @Override
                    public Bitmap bitmapHandler(Bitmap bitmap) {
                        // Corners are rounded only when radius is above 0; otherwise the loaded
                        // bitmap is used as it is.
                        return radius > 0 ? GeneralUtil.getRoundedCornerBitmap(bitmap, radius) : bitmap;
                    }
                });
    }

    /**
     * Shows in item's controller_container one icon per device of app (x1 for gamepad, mouse,
     * remote, somatic) and hides the row when the app names none.
     */
    public static void handleControllerIcon(View item, AppDetail app) {
        View container = item.findViewById(R.id.controller_container);
        boolean any = false;
        // |= does not short-circuit, so every icon is shown or hidden on each call; app.devices
        // must not be null.
        any |= show(item, R.id.iv_controller_x1, R.drawable.home_x1, app.devices.contains(MarketApplication.CONTROLLER_GAMEPAD));
        any |= show(item, R.id.iv_controller_mouse, R.drawable.home_mouse, app.devices.contains(MarketApplication.CONTROLLER_MOUSE));
        any |= show(item, R.id.iv_controller_remote, R.drawable.home_remote, app.devices.contains(MarketApplication.CONTROLLER_REMOTE));
        any |= show(item, R.id.iv_controller_somatic, R.drawable.home_somatic, app.devices.contains(MarketApplication.CONTROLLER_SOMATIC));
        // The whole row is hidden when no icon is shown.
        if (container != null) {
            container.setVisibility(any ? View.VISIBLE : View.GONE);
        }
    }

    private static boolean show(View item, int id, int drawable, boolean visible) {
        ImageView icon = (ImageView) item.findViewById(id);
        if (icon != null) {
            if (visible) {
                // The drawable is set only for shown icons; hidden ones keep whatever they had.
                icon.setImageResource(drawable);
            }
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return visible;
    }
}
