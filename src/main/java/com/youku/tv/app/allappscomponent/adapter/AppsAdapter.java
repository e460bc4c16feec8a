/*
 * Adapter for App items that keeps its own list. refresh filters the list to visible apps, sorts
 * it with the current strategy and notifies listeners. getView asks the subclass to build each row
 * through getAppView, then tags the row with its App. The default strategy depends on the platform
 * version.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.sort.ISortStrategy;
import com.youku.tv.app.allappscomponent.sort.LastInstallStrategy;
import com.youku.tv.app.allappscomponent.sort.NameASCStrategy;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AppsAdapter extends AbsArrayAdapter<App> {
    private ISortStrategy mStrategy;
    private List<App> mApps;
    protected String mSpecialPkgName;
    
    public AppsAdapter(Context ctx) {
        super(ctx);
        init();
    }

    private void init() {
        setStrategy(loadDefaultStrategy());
        mApps = new ArrayList<App>();
    }
    
    private ISortStrategy loadDefaultStrategy(){
        // From Honeycomb upward, apps are ordered by last install; on older versions they are
        // ordered by ascending name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return new LastInstallStrategy();
        }else{
            return new NameASCStrategy();
        }
    }
    
    public void setStrategy(ISortStrategy strategy){
        // A null strategy is ignored, so the default set in init stays in place.
        if (strategy != null) {
            mStrategy = strategy;
        }
    }
    
    /**
     * An empty pkgName keeps the previous special name, and a null or empty apps list leaves the
     * stored list unchanged. For example, refresh(empty, "x") with three stored apps keeps those
     * three, re-sorts them and still notifies.
     */
    public final void refresh(List<App> apps, String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            mSpecialPkgName = pkgName;
        }
        
        if (CollectionUtil.isNotEmpty(apps)) {
            mApps.clear();
            for (App app : apps) {
                // Only visible apps are kept; if none are visible, the list is left empty and the
                // change is still notified.
                if (app.isVisible()) {
                    mApps.add(app);
                }
            }
        }
        
        if (CollectionUtil.isNotEmpty(apps) || CollectionUtil.isNotEmpty(mApps)) {
            doSort(mApps);
            notifyDataSetChanged();
        }
    }
    
    private void doSort(List<App> apps) {
        if (CollectionUtil.isNotEmpty(apps)) {
            mStrategy.sort(apps);
        }
    }
    
    @Override
    public int getCount() {
        return CollectionUtil.isNotEmpty(mApps) ? mApps.size() : 0;
    }

    @Override
    public final App getItem(int position) {
        return CollectionUtil.isNotEmpty(mApps) ? mApps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        App app = getItem(position);
        View v = getAppView(position, app, convertView, parent);
        // The App is stored as the view's tag, so code holding the view can read the App back from
        // it.
        v.setTag(app);
        return v;
    }
    
    protected abstract View getAppView(int position, App app, View convertView, ViewGroup parent);
}
