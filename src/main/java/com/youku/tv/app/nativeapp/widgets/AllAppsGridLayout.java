/*
 * Shows every native app in a six-column grid and keeps the grid current through
 * AppManagementService. On construction it inflates its layout, registers itself as an observer,
 * makes a grid click open the clicked app, sets up the top bar, and then loads the app list into
 * an adapter once. Later changes arrive through notifyAppChanged and go to the adapter's refresh.
 * Detaching from the window removes the observer.
 */
package com.youku.tv.app.nativeapp.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.lib.support.v4.widget.AdapterView;
import com.youku.lib.support.v4.widget.GridView;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.adapter.AllAppsGridAdapter;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

import java.util.List;

public class AllAppsGridLayout extends RelativeLayout implements INativeAppObserver {
    private GridView grid;
    private AllAppsGridAdapter adapter;

    public AllAppsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors lead here, so init runs once for each instance.
        init();
    }

    public AllAppsGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsGridLayout(Context context) {
        this(context, null);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_allapps_grid, this);
        grid = (GridView) findViewById(R.id.grid);
        grid.setNumColumns(6);
        grid.setSelector(new ColorDrawable(getResources().getColor(R.color.translucent_background)));
        // Registration happens before the adapter exists, so a callback that arrives before the
        // first load goes through handleNativeApp, which creates the adapter when needed.
        AppManagementService.getInstance(getContext()).registerNativeAppObserver(this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is set by handleNativeApps at the end of init, so it exists before
                // any click can be handled.
                NativeApp app = adapter.getItem(position);
                AppManagementService.getInstance(getContext()).openApp(app, getContext());
            }
        });

        TopBarLoginStatus topBar = (TopBarLoginStatus) findViewById(R.id.top_bar);
        topBar.setPromptMessage(R.string.allapp_tip);
        topBar.setCatId(getResources().getInteger(R.integer.cat_id_apps));

        List<NativeApp> appList = AppManagementService.getInstance(getContext()).getAllAppList(false);
        handleNativeApps(appList);
    }

    private void handleNativeApps(List<NativeApp> appList) {
        // Created lazily, because either the initial load or an observer callback may reach the
        // adapter first.
        if (adapter == null) {
            adapter = new AllAppsGridAdapter(getContext());
            grid.setAdapter(adapter);
        }
        // When CollectionUtil.isNotEmpty rejects the list, the adapter keeps the data it already
        // had instead of being cleared.
        if (CollectionUtil.isNotEmpty(appList)) {
            adapter.setDataList(appList);
        }
    }

    private void handleNativeApp(NativeApp app, int action, boolean needRefreshAll) {
        if (adapter == null) {
            adapter = new AllAppsGridAdapter(getContext());
            grid.setAdapter(adapter);
        }
        adapter.refresh(app, action, needRefreshAll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in init and runs before the superclass detach.
        AppManagementService.getInstance(getContext()).removeNativeAppObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void notifyAppChanged(NativeApp app, int action, boolean needRefreshAll) {
        handleNativeApp(app, action, needRefreshAll);
    }
}
