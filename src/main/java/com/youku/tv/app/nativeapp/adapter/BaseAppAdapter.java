/*
 * Base list adapter that keeps NativeApp entries ordered by a pluggable ISortStrategy. The default
 * strategy is LastInstallStrategy on Honeycomb and later, and NameASCStrategy before that.
 * setDataList replaces the whole list, and refresh applies one add, remove or replace matched by
 * package name. Both re-sort and then notify the view. Subclasses supply the row views.
 */
package com.youku.tv.app.nativeapp.adapter;

import android.content.Context;
import android.os.Build;
import android.widget.BaseAdapter;

import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.sort.ISortStrategy;
import com.youku.tv.app.nativeapp.sort.LastInstallStrategy;
import com.youku.tv.app.nativeapp.sort.NameASCStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAppAdapter extends BaseAdapter {
    private Context mContext;
    private List<NativeApp> mApps;
    private ISortStrategy mStrategy;
    protected String mSpecialPkgName;

    protected Context getContext() {
        return mContext;
    }

    public BaseAppAdapter(Context ctx) {
        this.mContext = ctx;
        init();
    }

    private void init() {
        mStrategy = loadDefaultStrategy();
        mApps = new ArrayList<NativeApp>();
    }

    private ISortStrategy loadDefaultStrategy() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
                new LastInstallStrategy() : new NameASCStrategy();
    }

    /**
     * A null strategy is ignored. The current list is not re-sorted here; the new order first
     * applies at the next setDataList or refresh.
     */
    public void setStrategy(ISortStrategy strategy) {
        if (strategy != null) {
            this.mStrategy = strategy;
            notifyDataSetChanged();
        }
    }

    public final void setDataList(List<NativeApp> appList) {
        if (appList != null) {
            // Keeps the caller's list object itself, not a copy, so later refresh calls change
            // that same list.
            mApps = appList;
            doSort(mApps);
            notifyDataSetChanged();
        }
    }

    public final void refresh(NativeApp app, int actionIndex, boolean isUpgrade) {
        if (app != null) {
            // 1: add the app, 2: remove it, 3: replace the existing entry
            switch (actionIndex) {
            case 1:
                mApps.add(app);
                break;

            case 2:
                // Only the first entry with a matching package name is removed.
                for (Iterator<NativeApp> iter = mApps.iterator();iter.hasNext();) {
                    NativeApp a = iter.next();
                    if (app.getPackageName().equals(a.getPackageName())) {
                        iter.remove();
                        break;
                    }
                }
                break;

            case 3:
                // Removes the first entry with the same package name, then appends the new one. If
                // nothing matched, this acts as a plain add.
                for (Iterator<NativeApp> iter = mApps.iterator(); iter.hasNext() ;) {
                    NativeApp a = iter.next();
                    if (app.getPackageName().equals(a.getPackageName())) {
                        iter.remove();
                        break;
                    }
                }
                mApps.add(app);
                break;

            default:
                break;
            }

            // Runs for every action, including an unknown index that changed nothing.
            doSort(mApps);
            notifyDataSetChanged();
        }
    }

    private void doSort(List<NativeApp> apps) {
        mStrategy.sort(apps);
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public final NativeApp getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when sorting moves an app.
        return position;
    }
}
