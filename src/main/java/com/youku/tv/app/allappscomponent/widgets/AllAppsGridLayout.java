/*
 * Shows all installed apps in a six-column grid and keeps it up to date as an observer of
 * AppManagementService. Every constructor ends in init. init inflates the layout, configures the
 * grid and top bar, registers the observer, wires item clicks and then loads the initial list. The
 * initial list goes through handleNativeApps into setDataList. Single-app change notifications go
 * through handleNativeApp into the adapter's refresh. Both paths create and attach the adapter if
 * it does not exist yet. The observer is removed when the view is detached from its window.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.lib.support.v4.widget.AdapterView;
import com.youku.lib.support.v4.widget.GridView;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.tv.app.allappscomponent.adapter.AllAppsGridAdapter;
import com.youku.tv.app.allappscomponent.core.INativeAppObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

import java.util.List;

public class AllAppsGridLayout extends RelativeLayout implements
		INativeAppObserver {
	private GridView grid;
	/**
	 * Created by whichever handle method runs first. The click listener reads it, and init's final
	 * call guarantees it is set once construction finishes.
	 */
	private AllAppsGridAdapter adapter;

	public AllAppsGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AllAppsGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AllAppsGridLayout(Context context) {
		this(context, null);
	}

	private void init() {
		View.inflate(getContext(), R.layout.layout_allapps_grid, this);
		grid = (GridView) findViewById(R.id.grid);
		grid.setNumColumns(6);
		grid.setSelector(new ColorDrawable(getResources().getColor(R.color.translucent_background)));
		// The matching removal happens only in onDetachedFromWindow.
		AppManagementService.getInstance().registerNativeAppObserver(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the adapter's current data, so the app opened is the one
				// shown in the clicked cell.
				App app = adapter.getItem(position);
				AppManagementService.getInstance()
						.openApp(app, getContext());
			}
		});

		TopBarLoginStatus topBar = (TopBarLoginStatus)findViewById(R.id.top_bar);
		topBar.setPromptMessage(R.string.allapp_tip);
		topBar.setCatId(getResources().getInteger(R.integer.cat_id_apps));
		// Loaded last, after the grid, click listener and top bar are set up.
		handleNativeApps(AppManagementService.getInstance().getAllAppList(
				false));
	}

	private void handleNativeApps(List<App> allAppList) {
		if (adapter == null) {
			adapter = new AllAppsGridAdapter(getContext());
			grid.setAdapter(adapter);
		}
		// A null or empty list leaves the adapter's existing data as it was instead of clearing
		// it.
		if (CollectionUtil.isNotEmpty(allAppList)) {
			adapter.setDataList(allAppList);
		}
	}

	private void handleNativeApp(App app, int actionIndex, boolean isUpgrade) {
		if (adapter == null) {
			adapter = new AllAppsGridAdapter(getContext());
			grid.setAdapter(adapter);
		}
		// The single change is passed on with its actionIndex and isUpgrade flag, and the adapter
		// applies them to its own data.
		adapter.refresh(app, actionIndex, isUpgrade);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppManagementService.getInstance().removeNativeAppObserver(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void notifyAppChanged(App app, int actionIndex, boolean isUpgrade) {
		handleNativeApp(app, actionIndex, isUpgrade);
	}
}
