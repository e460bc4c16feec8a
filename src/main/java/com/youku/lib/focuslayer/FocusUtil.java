/*
 * All state lives in view tags. A colleague carries a marker tag and a weak reference to its saved
 * view, and remmberFocusStateByTag puts per-direction weak references on single views.
 * handleFocusKeyEvent finds the next view with FocusFinder, compares the colleagues of the current
 * and next views, and redirects only when they differ. A saved view is used only while it is still
 * shown under its colleague, and the weak references do not keep removed views reachable.
 */
package com.youku.lib.focuslayer;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.youku.lib.R;

import java.lang.ref.WeakReference;

/**
 * D-pad focus memory. A "focus colleague" is a view group tagged with
 * {@link #VIEW_ID_MARK_FOCUS_COLLEAGUE}; each keeps the view that last held focus inside it, and
 * when the D-pad moves focus into a colleague from outside, that view gets focus back instead of
 * the one nearest on screen. Inside a colleague, {@link #remmberFocusStateByTag} records which
 * view a move came from, so the opposite key returns there. A next-focus id of
 * {@link #VIEW_ID_MY_SELF} keeps focus where it is.
 */
public class FocusUtil {

    /**
     * Tag key whose presence marks a group as a colleague; saveColleagueAndFocusView stores 1, but
     * any non-null value counts.
     */
    public static final int VIEW_ID_MARK_FOCUS_COLLEAGUE = R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE;
    /**
     * A next-focus id with this value makes handleFocusKeyEvent swallow that direction.
     */
    public static final int VIEW_ID_MY_SELF = R.id.VIEW_ID_MY_SELF;
    /**
     * Tag key for the weak reference to a colleague's saved view.
     */
    private static final int VIEW_ID_KEEP_FOCUS_HISTORY = R.id.VIEW_ID_KEEP_FOCUS_HISTORY;

    /** Remembers focus as the saved view of the nearest colleague above it. */
    public static void saveFocus(View focus) {
        // A null view, or one with no colleague above it, is ignored.
        if (focus == null) {
            return;
        }
        View colleague = findColleague(focus);
        if (colleague != null) {
            colleague.setTag(VIEW_ID_KEEP_FOCUS_HISTORY, new WeakReference<View>(focus));
        }
    }

    /** Marks colleague as a focus colleague and sets (or, with null, clears) its saved view. */
    public static void saveColleagueAndFocusView(View colleague, View focus) {
        if (colleague == null) {
            return;
        }
        colleague.setTag(VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        // Passing null stores null, so the colleague keeps its mark but has no saved view.
        colleague.setTag(VIEW_ID_KEEP_FOCUS_HISTORY, focus == null ? null : new WeakReference<View>(focus));
    }

    /** The view saved in colleague, if it is still shown inside it; else null. */
    public static View getSavedFocusViewFromColleague(View colleague) {
        if (colleague == null) {
            return null;
        }
        // Returns null for a missing tag, a collected view, a view not shown, or a view no longer
        // inside colleague.
        return usable(colleague.getTag(VIEW_ID_KEEP_FOCUS_HISTORY), colleague);
    }

    public static boolean handleFocusKeyEvent(KeyEvent event, Window window) {
        // Saves the view being left by default.
        return handleFocusKeyEvent(event, window, true);
    }

    /**
     * Handles a D-pad key down in window: consumes it when the focused view's next-focus id for
     * that direction is {@link #VIEW_ID_MY_SELF}, and moves focus to the saved view when the next
     * view lies in another colleague. With saveLeaving, the view being left is first saved in its
     * own colleague. Returns false when the default focus search should run.
     */
    public static boolean handleFocusKeyEvent(KeyEvent event, Window window, boolean saveLeaving) {
        // Only key downs count, so the key up of a handled press falls through to default
        // handling.
        if (event == null || window == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction = keyCode2Direction(event.getKeyCode());
        View focused = window.getCurrentFocus();
        if (direction == 0 || focused == null) {
            return false;
        }
        // For example, if a view's nextFocusRightId is VIEW_ID_MY_SELF, pressing right is consumed
        // and focus stays.
        if (nextFocusId(focused, direction) == VIEW_ID_MY_SELF) {
            return true;
        }
        View root = window.getDecorView();
        if (!(root instanceof ViewGroup)) {
            return false;
        }
        // Uses the same search as default handling, so next is where focus would otherwise go.
        View next = FocusFinder.getInstance().findNextFocus((ViewGroup) root, focused, direction);
        if (next == null) {
            return false;
        }
        View from = findColleague(focused);
        View to = findColleague(next);
        // A move inside one colleague, or into a view with no colleague, keeps default handling.
        if (to == null || to == from) {
            return false;
        }
        // The view being left is saved before the target is read, so it is recorded even when the
        // target has nothing saved.
        if (saveLeaving && from != null) {
            saveFocus(focused);
        }
        View saved = getSavedFocusViewFromColleague(to);
        // For example, moving from list A into list B: A saves its current item, and B's saved
        // item gets focus instead of the nearest one. Returns false, falling back to default
        // handling, when B has nothing usable or its saved view refuses focus.
        return saved != null && saved != focused && saved.requestFocus(direction);
    }

    /**
     * Within root, moves focus back to the view recorded for this direction on the focused view,
     * if it is in the same colleague and can take focus.
     */
    public static boolean handleFocusKeyEventIntraFocusColleagueByTag(KeyEvent event, ViewGroup root) {
        // Unlike handleFocusKeyEvent, this reads the target from the focused view's tags rather
        // than from FocusFinder, and root bounds both the search and the target.
        if (event == null || root == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int key = directionTag(keyCode2Direction(event.getKeyCode()));
        View focused = root.findFocus();
        if (key == 0 || focused == null) {
            return false;
        }
        // The target must still be shown inside root; a stale or collected reference gives null.
        View target = usable(focused.getTag(key), root);
        // Jumps only within one colleague; two views that both have no colleague also count as the
        // same.
        if (target == null || target == focused || findColleague(target) != findColleague(focused)) {
            return false;
        }
        return target.isFocusable() && target.requestFocus();
    }

    /** View.FOCUS_* for a D-pad key code, 0 for any other key. */
    public static int keyCode2Direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /**
     * Records on newFocus that the opposite direction leads back to oldFocus; with both, also
     * records on oldFocus that direction leads to newFocus.
     */
    public static void remmberFocusStateByTag(View oldFocus, View newFocus, int direction, boolean both) {
        if (oldFocus == null || newFocus == null || oldFocus == newFocus) {
            return;
        }
        // For example, moving right from A to B stores on B, under the left key, a reference back
        // to A, so pressing left on B returns to A.
        int back = directionTag(opposite(direction));
        if (back != 0) {
            newFocus.setTag(back, new WeakReference<View>(oldFocus));
        }
        int forth = directionTag(direction);
        // With both set, A also gets B under the right key.
        if (both && forth != 0) {
            oldFocus.setTag(forth, new WeakReference<View>(newFocus));
        }
    }

    /**
     * Returns the nearest marked ancestor, never v itself; null when there is none up to the root.
     */
    private static View findColleague(View v) {
        ViewParent p = v.getParent();
        while (p instanceof View) {
            View pv = (View) p;
            if (pv.getTag(VIEW_ID_MARK_FOCUS_COLLEAGUE) != null) {
                return pv;
            }
            p = pv.getParent();
        }
        return null;
    }

    /**
     * Walks every ancestor, so the view may sit at any depth below ancestor.
     */
    private static View usable(Object tag, View ancestor) {
        if (!(tag instanceof WeakReference)) {
            return null;
        }
        Object o = ((WeakReference<?>) tag).get();
        if (!(o instanceof View)) {
            return null;
        }
        View v = (View) o;
        if (!v.isShown()) {
            return null;
        }
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return v;
            }
        }
        return null;
    }

    /**
     * NO_ID for an unknown direction, which never equals VIEW_ID_MY_SELF.
     */
    private static int nextFocusId(View v, int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return v.getNextFocusUpId();
            case View.FOCUS_DOWN:
                return v.getNextFocusDownId();
            case View.FOCUS_LEFT:
                return v.getNextFocusLeftId();
            case View.FOCUS_RIGHT:
                return v.getNextFocusRightId();
            default:
                return View.NO_ID;
        }
    }

    private static int opposite(int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return View.FOCUS_DOWN;
            case View.FOCUS_DOWN:
                return View.FOCUS_UP;
            case View.FOCUS_LEFT:
                return View.FOCUS_RIGHT;
            case View.FOCUS_RIGHT:
                return View.FOCUS_LEFT;
            default:
                return 0;
        }
    }

    /**
     * 0 means there is no tag key; callers check for it before reading or writing tags.
     */
    private static int directionTag(int direction) {
        switch (direction) {
            case View.FOCUS_UP:
                return R.id.VIEW_ID_NEXT_UP;
            case View.FOCUS_DOWN:
                return R.id.VIEW_ID_NEXT_DOWN;
            case View.FOCUS_LEFT:
                return R.id.VIEW_ID_NEXT_LEFT;
            case View.FOCUS_RIGHT:
                return R.id.VIEW_ID_NEXT_RIGHT;
            default:
                return 0;
        }
    }
}
