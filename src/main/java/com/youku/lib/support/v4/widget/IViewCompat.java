/*
 * Declares two operations, one per axis, that take a ViewGroup and an int offset.
 */
package com.youku.lib.support.v4.widget;

import android.view.ViewGroup;

interface IViewCompat {

    public void offsetChildrenTopAndBottom(ViewGroup view, int offset);

    public void offsetChildrenLeftAndRight(ViewGroup view, int offset);
}
