/*
 * GridView implements getAdapter with the method it inherits from the platform; listeners are
 * typed on this interface rather than the platform one.
 */
package com.youku.lib.support.v4.widget;

import android.view.View;
import android.widget.Adapter;

/**
 * The library's adapter views ({@link GridView}) and their item click callback, which receives
 * the library view itself.
 */
public interface AdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    T getAdapter();
}
