/*
 * Checks that both focus layouts enlarge the focused child to 1.1 times its size and bring the
 * child that lost focus back to 1. The animator layout shows this through the view's scale
 * properties once the main looper has run its animations. The animation layout shows it through a
 * ScaleAnimation that the test evaluates by hand. Each test builds buttons with fixed ids through
 * the button helper and attaches the layout to an activity before it requests focus.
 */
package com.youku.lib.focuslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The TV focus layouts enlarge the focused child and shrink the one that lost focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings("deprecation")
public class FocusLayoutTest {

    @Test
    public void animatorLayoutScalesFocusedChild() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TvAnimatorFocusLayout layout = new TvAnimatorFocusLayout(activity);
        Button first = button(activity, layout, 0, 7);
        Button second = button(activity, layout, 200, 8);
        activity.setContentView(layout);

        first.requestFocus();
        // Advancing the paused main looper by 400 ms lets the scale animation run to its end; an
        // assertion made straight after requestFocus would see the starting value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1.1f, first.getScaleX(), 0.001f);
        assertEquals(1.1f, first.getScaleY(), 0.001f);

        second.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Once focus moves on, the former child is back at scale 1 while the new one reaches 1.1.
        assertEquals(1f, first.getScaleX(), 0.001f);
        assertEquals(1.1f, second.getScaleX(), 0.001f);
    }

    @Test
    public void animatorLayoutRestoresTaggedViewOnceOnForwardFocus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TvAnimatorFocusLayout layout = new TvAnimatorFocusLayout(activity);
        button(activity, layout, 0, 7);
        Button second = button(activity, layout, 200, 8);
        activity.setContentView(layout);
        // The tag holds the id of the view that should take focus back; 8 is second's id, and the
        // assertion below shows the tag becomes -1 after one use.
        layout.setTag(TvAnimatorFocusLayout.TAG_RESTORE_FOCUS_VIEW, 8);

        // A forward focus request with no previous rect would normally land on the first child, so
        // second being focused shows the tag was honoured.
        assertTrue(layout.requestFocus(View.FOCUS_FORWARD, null));
        assertTrue(second.isFocused());
        assertEquals(-1, layout.getTag(TvAnimatorFocusLayout.TAG_RESTORE_FOCUS_VIEW));
    }

    @Test
    public void animationLayoutScalesFocusedChild() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TvAnimationFocusLayout layout = new TvAnimationFocusLayout(activity);
        Button first = button(activity, layout, 0, 7);
        // its redraw reaches three levels up
        FrameLayout outer = new FrameLayout(activity);
        FrameLayout middle = new FrameLayout(activity);
        FrameLayout inner = new FrameLayout(activity);
        outer.addView(middle);
        middle.addView(inner);
        inner.addView(layout);
        activity.setContentView(outer);

        first.requestFocus();
        Animation anim = first.getAnimation();
        assertTrue(anim instanceof ScaleAnimation);
        // The animation is evaluated directly, with no draw pass. It is initialised with the
        // child's 100x50 size and a 400x300 parent, started at time 0 and sampled at 1000 ms, past
        // its end, so the matrix holds the final scale.
        anim.initialize(100, 50, 400, 300);
        anim.setStartTime(0);
        Transformation t = new Transformation();
        anim.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertEquals(1.1f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(1.1f, m[Matrix.MSCALE_Y], 0.001f);
    }

    /**
     * Adds a focusable 100x50 button at (x, 0) with the given id, so a restore tag can name that
     * child.
     */
    private static Button button(Activity a, AbsoluteLayout layout, int x, int id) {
        Button b = new Button(a);
        b.setId(id);
        b.setFocusable(true);
        layout.addView(b, new AbsoluteLayout.LayoutParams(100, 50, x, 0));
        return b;
    }
}
