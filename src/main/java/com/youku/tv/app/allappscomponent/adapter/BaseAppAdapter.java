/*
 * Backs an Android list of apps kept in the order of a pluggable ISortStrategy. The list is
 * re-sorted and the view notified whenever the list is replaced or an app is installed, removed or
 * replaced. The default strategy depends on the platform level.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.os.Build;
import android.widget.BaseAdapter;

import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.sort.ISortStrategy;
import com.youku.tv.app.allappscomponent.sort.LastInstallStrategy;
import com.youku.tv.app.allappscomponent.sort.NameASCStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用适配器抽象类，实现了排序策略
 */
public abstract class BaseAppAdapter extends BaseAdapter {

	private Context mContext;

	protected Context getContext() {
		return mContext;
	}

	public BaseAppAdapter(Context ctx) {
		mContext = ctx;
		init();
	}

	private void init() {
		mStrategy = loadDefaultStrategy();
		mApps = new ArrayList<App>();
	}

	/**
	 * 加载默认的排序策略：API 11及以上使用按最近安装时间排序，以下使用按名称排序
	 * @return
	 */
	private ISortStrategy loadDefaultStrategy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new LastInstallStrategy();
		}
		return new NameASCStrategy();
	}

	private List<App> mApps;
	private ISortStrategy mStrategy;

	/**
	 * 设置排序策略
	 * @param s
	 */
	public void setStrategy(ISortStrategy s) {
		if (s != null) {
			mStrategy = s;
			// The new strategy is not applied to the current list here; it takes effect at the
			// next setDataList or refresh.
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置数据列表
	 * @param list
	 */
	public final void setDataList(List<App> list) {
		if (list != null) {
			// Keeps the caller's list, not a copy, so later refresh calls add to and remove from
			// that same list.
			mApps = list;
			doSort(mApps);
			notifyDataSetChanged();
		}
	}

	/**
	 * 数据通知
	 * @param a
	 * @param actionIndex 1：安装，2：卸载，3：替换
	 */
	public final void refresh(App a, int actionIndex, boolean changedActivity) {
		if (a != null) {
			switch (actionIndex) {
				case 1:
					// Appends without checking for an existing entry with this package name.
					mApps.add(a);
					break;
				case 2:
					for (Iterator<App> ite = mApps.iterator(); ite.hasNext(); ) {
						App app = ite.next();
						if (a.getPackageName().equals(app.getPackageName())) {
							ite.remove();
							break;
						}
					}
					break;
				case 3:
					// Replace drops only the first entry with the same package name, then appends
					// the new App.
					for (Iterator<App> ite = mApps.iterator(); ite.hasNext(); ) {
						App app = ite.next();
						if (a.getPackageName().equals(app.getPackageName())) {
							ite.remove();
							break;
						}
					}
					mApps.add(a);
					break;
				default:
					break;
			}
			// Runs for any actionIndex, including unknown ones that changed nothing.
			doSort(mApps);
			notifyDataSetChanged();
		}
	}

	/**
	 * 执行排序
	 * @param list
	 */
	private void doSort(List<App> list) {
		mStrategy.sort(list);
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public final App getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected String mSpecialPkgName;

}
