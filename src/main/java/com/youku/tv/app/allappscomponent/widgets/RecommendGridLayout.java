/*
 * Inflates the recommendation grid layout and registers as a native app observer with
 * AppManagementService at construction. It removes itself when detached from the window. Every
 * constructor funnels into init. notifyAppChanged has an empty body, so change notifications reach
 * this view but do not alter it.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.tv.app.allappscomponent.core.INativeAppObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

public class RecommendGridLayout extends RelativeLayout  implements INativeAppObserver {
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
		View.inflate(getContext(), R.layout.layout_recommend_grid, this);
		// The view registers even though it ignores the notifications, and onDetachedFromWindow
		// undoes the registration.
		AppManagementService.getInstance().registerNativeAppObserver(this);
	}


	@Override
	protected void onDetachedFromWindow() {
		AppManagementService.getInstance().removeNativeAppObserver(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void notifyAppChanged(App app, int actionIndex, boolean isUpgrade) {
		
	}

}
