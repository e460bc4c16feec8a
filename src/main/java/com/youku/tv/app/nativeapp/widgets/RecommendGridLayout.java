/*
 * Inflates the recommendation grid layout, registers with AppManagementService as a native-app
 * observer when constructed, and unregisters when detached from its window. notifyAppChanged has
 * an empty body, so changes delivered to it have no effect on this view.
 */
package com.youku.tv.app.nativeapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

public class RecommendGridLayout extends RelativeLayout implements INativeAppObserver {
    public static final String TAG = "RecommendGridLayout";

    public RecommendGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecommendGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendGridLayout(Context context) {
        this(context, null);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_recommend_grid, this);
        AppManagementService.getInstance(getContext()).registerNativeAppObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made in init; the superclass detach runs afterward.
        AppManagementService.getInstance(getContext()).removeNativeAppObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void notifyAppChanged(NativeApp app, int action, boolean needRefreshAll) {
    }
}
