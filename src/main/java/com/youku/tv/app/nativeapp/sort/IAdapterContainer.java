/*
 * Declares a single accessor through which an implementer exposes its BaseAppAdapter.
 */
package com.youku.tv.app.nativeapp.sort;

import com.youku.tv.app.nativeapp.adapter.BaseAppAdapter;

public interface IAdapterContainer {
    public BaseAppAdapter getAdapter();
}
