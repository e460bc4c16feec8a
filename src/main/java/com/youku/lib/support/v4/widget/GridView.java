/*
 * setOnItemClickListener here is an overload taking the library listener. It wraps that listener
 * in a platform one that passes this GridView as parent, and a null argument clears any listener.
 */
package com.youku.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Platform GridView that reports item clicks through the library's
 * {@link AdapterView.OnItemClickListener}.
 */
public class GridView extends android.widget.GridView implements AdapterView<ListAdapter> {

    public GridView(Context context) {
        super(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        // null clears whatever platform listener was set, through either overload.
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Passes the outer GridView, the same object as the platform parent but typed as
                // the library interface.
                listener.onItemClick(GridView.this, view, position, id);
            }
        });
    }
}
