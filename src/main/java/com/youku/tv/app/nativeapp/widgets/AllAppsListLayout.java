/*
 * Shows every native app as a vertical list backed by AllAppsListAdapter and keeps the list in
 * step with AppManagementService. init creates the adapter before it registers as an observer, so
 * notifyAppChanged can always pass changes straight to adapter.refresh. The initial list is loaded
 * after registration, and the observer is removed when the view is detached.
 */
package com.youku.tv.app.nativeapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.adapter.AllAppsListAdapter;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

public class AllAppsListLayout extends RelativeLayout implements INativeAppObserver {
    private ListView list;
    private AllAppsListAdapter adapter;

    public AllAppsListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AllAppsListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsListLayout(Context context) {
        this(context, null);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_allapps_list, this);
        list = (ListView) findViewById(R.id.list);
        adapter = new AllAppsListAdapter(getContext());
        list.setAdapter(adapter);
        AppManagementService.getInstance(getContext()).registerNativeAppObserver(this);

        // Unlike the grid layout, this hands the list to the adapter with no emptiness check.
        adapter.setDataList(AppManagementService.getInstance(getContext()).getAllAppList(false));
    }

    @Override
    protected void onDetachedFromWindow() {
        AppManagementService.getInstance(getContext()).removeNativeAppObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void notifyAppChanged(NativeApp app, int action, boolean needRefreshAll) {
        adapter.refresh(app, action, needRefreshAll);
    }
}
