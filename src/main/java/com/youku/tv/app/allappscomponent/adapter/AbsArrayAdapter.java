/*
 * Base adapter that keeps the Context passed to its constructor and exposes it to subclasses
 * through getContext.
 */
package com.youku.tv.app.allappscomponent.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class AbsArrayAdapter<T> extends BaseAdapter {
    private Context mContext;
    
    protected Context getContext() {
        return mContext;
    }

    public AbsArrayAdapter(Context ctx) {
        mContext = ctx;
    }
}
