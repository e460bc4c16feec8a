/*
 * toggleFullscreen reads a Boolean tag on the view to choose the direction. It then walks from the
 * view up through its ancestors, stopping before the one whose id is android.R.id.content, and
 * expands or restores each. expand writes state into tags and restore reads it back, so calls must
 * alternate on the same view with the tree unchanged between them. The display size is static
 * state shared by all calls.
 */
package com.youku.lib.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.youku.lib.R;

/**
 * Shows one view over the whole window and back: on the way in, the view and each ancestor up to
 * the window content fill their parent with no padding or margins and every sibling along that
 * chain is hidden; the original sizes, margins, paddings and visibilities are kept in view tags
 * and put back on the way out.
 */
public class FullScreenUtil {

    /**
     * Zero until initParamsWithDisplay runs; expand then falls back to MATCH_PARENT for the
     * target.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;

    /** Reads the display size of activity; call once after setContentView. */
    public static void initParamsWithDisplay(Activity activity) {
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        // Display size in pixels as the default display reports it, for example 1920 by 1080.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static void toggleFullscreen(View view) {
        if (view == null) {
            return;
        }
        // No tag, or FALSE, means the view is at normal size, so the first call expands.
        boolean full = Boolean.TRUE.equals(view.getTag(R.id.view_full_screen));
        // For example, with a target inside a FrameLayout inside a LinearLayout under content,
        // three views change, and content's other children are hidden as siblings of the
        // LinearLayout. If content is never reached, the walk stops where the parent is not a
        // View.
        for (View v = view; v != null && v.getId() != android.R.id.content; v = parentView(v)) {
            if (full) {
                restore(v);
            } else {
                expand(v, v == view);
            }
        }
        // The flag is kept only on the target, so toggling back must pass the same view.
        view.setTag(R.id.view_full_screen, !full);
        view.requestLayout();
    }

    private static View parentView(View v) {
        ViewParent p = v.getParent();
        return p instanceof View ? (View) p : null;
    }

    private static void expand(View v, boolean isTarget) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Width and height, then left, top, right and bottom margins; the margins stay 0 when the
        // params carry none.
        int[] saved = {lp.width, lp.height, 0, 0, 0, 0};
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            saved[2] = m.leftMargin;
            saved[3] = m.topMargin;
            saved[4] = m.rightMargin;
            saved[5] = m.bottomMargin;
            m.setMargins(0, 0, 0, 0);
        }
        v.setTag(R.id.view_layout_params, saved);
        v.setTag(R.id.padding_left, v.getPaddingLeft());
        v.setTag(R.id.padding_top, v.getPaddingTop());
        v.setTag(R.id.padding_right, v.getPaddingRight());
        v.setTag(R.id.padding_bottom, v.getPaddingBottom());
        v.setPadding(0, 0, 0, 0);
        // The target takes the display size when known; ancestors fill their parents.
        lp.width = isTarget && sScreenWidth > 0 ? sScreenWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = isTarget && sScreenHeight > 0 ? sScreenHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        // setLayoutParams makes the new width, height and margins take effect.
        v.setLayoutParams(lp);
        ViewParent p = v.getParent();
        if (p instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) p;
            for (int i = 0; i < g.getChildCount(); i++) {
                View sibling = g.getChildAt(i);
                if (sibling != v) {
                    // Each sibling's visibility is saved before hiding, so one that was INVISIBLE
                    // comes back INVISIBLE.
                    sibling.setTag(R.id.view_visibility, sibling.getVisibility());
                    sibling.setVisibility(View.GONE);
                }
            }
        }
    }

    private static void restore(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        Object tag = v.getTag(R.id.view_layout_params);
        // A view with no saved params, for example one never expanded, is left untouched, siblings
        // included.
        if (lp == null || !(tag instanceof int[])) {
            return;
        }
        int[] saved = (int[]) tag;
        lp.width = saved[0];
        lp.height = saved[1];
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(saved[2], saved[3], saved[4], saved[5]);
        }
        v.setLayoutParams(lp);
        v.setPadding((Integer) v.getTag(R.id.padding_left), (Integer) v.getTag(R.id.padding_top),
                (Integer) v.getTag(R.id.padding_right), (Integer) v.getTag(R.id.padding_bottom));
        // Clearing the tag makes a repeated restore on this view do nothing.
        v.setTag(R.id.view_layout_params, null);
        ViewParent p = v.getParent();
        if (p instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) p;
            for (int i = 0; i < g.getChildCount(); i++) {
                View sibling = g.getChildAt(i);
                Object vis = sibling.getTag(R.id.view_visibility);
                // Only siblings with a saved visibility change, and their tag is cleared so a
                // later restore leaves them alone.
                if (sibling != v && vis instanceof Integer) {
                    sibling.setVisibility((Integer) vis);
                    sibling.setTag(R.id.view_visibility, null);
                }
            }
        }
    }
}
