/*
 * Shows all installed apps in a list and keeps it in step with AppManagementService. init creates
 * and attaches the adapter before it registers the observer and loads the list, so
 * notifyAppChanged always finds an adapter. The observer is removed on detach.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.youku.tv.app.allappscomponent.adapter.AllAppsListAdapter;
import com.youku.tv.app.allappscomponent.core.INativeAppObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

public class AllAppsListLayout extends RelativeLayout implements
		INativeAppObserver {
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
		View.inflate(getContext(), R.layout.layout_allapps_list, this);
		list = (ListView) findViewById(R.id.list);
		adapter = new AllAppsListAdapter(getContext());
		list.setAdapter(adapter);
		AppManagementService.getInstance().registerNativeAppObserver(this);
		// Unlike the grid layout, this passes the list to setDataList even when it is empty.
		adapter.setDataList(AppManagementService.getInstance()
				.getAllAppList(false));
	}

	@Override
	protected void onDetachedFromWindow() {
		AppManagementService.getInstance().removeNativeAppObserver(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void notifyAppChanged(App app, int actionIndex, boolean isUpgrade) {
		// Each change goes straight to the adapter's refresh.
		adapter.refresh(app, actionIndex, isUpgrade);
	}
}
