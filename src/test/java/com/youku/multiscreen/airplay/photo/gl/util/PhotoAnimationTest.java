/*
 * Drives an ImageViewGL through an AnimationGL by passing explicit millisecond clock values to
 * runAnimation. It reads back the model matrix and alpha between drawStartMatrix and
 * drawEndMatrix. A separate case steps PhotoShowManager's effect index with keyUp and keyDown to
 * show that it wraps around ten effects.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.youku.multiscreen.airplay.photo.gl.photo.photoshow.PhotoShowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo show's transition logic (no GL renderer here): view animations and effect cycling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoAnimationTest {

    @Test
    public void viewAnimationMovesTheViewAndFiresListenerAtItsEnd() {
        ImageViewGL view = new ImageViewGL(0, 0, 0, 0, 800, 450);
        AnimationGL slideIn = new AnimationGL();
        slideIn.setTranslate(-800, 0, 0, 0, 0, 0);
        slideIn.setAlpha(0, 1);
        slideIn.setDuration(1400);
        final int[] ends = { 0 };
        slideIn.setAnimationListener(new AnimationGL.AnimationListenerGL() {
            @Override
            public void onAnimationEnd() {
                ends[0]++;
            }
        });
        view.startAnimation(slideIn);

        // Timing is counted from the first call at 10000, so 10700 is halfway through 1400 ms. x
        // runs from -800 to 0 and so sits at -400, and alpha sits at 0.5.
        view.runAnimation(10000);
        view.runAnimation(10700);
        // Resets the matrix stack so that entry 12, the x translation, reflects only this view.
        MatrixState.setInitStack();
        view.drawStartMatrix();
        assertEquals(-400f, MatrixState.getMMatrix()[12], 0.01f);
        assertEquals(0.5f, view.mAlpha, 0.01f);
        // drawEndMatrix leaves the translation at 0, and the listener has not fired before the
        // end.
        view.drawEndMatrix();
        assertEquals(0f, MatrixState.getMMatrix()[12], 0f);
        assertEquals(0, ends[0]);

        // 11400 is the end of the animation. The listener has fired once after the next call, the
        // list then holds no active animation, and the view stays at x 0.
        view.runAnimation(11400);
        view.runAnimation(11500);
        assertEquals(1, ends[0]);
        assertNull(AnimationGL.getAnimByList(view.lstAnim));
        view.drawStartMatrix();
        assertEquals(0f, MatrixState.getMMatrix()[12], 0f);
        view.drawEndMatrix();
    }

    @Test
    public void upAndDownKeysCycleTheTenEffects() {
        PhotoShowManager show = new PhotoShowManager(RuntimeEnvironment.getApplication(), 1400, 700);
        // From 8, keyUp goes to 9 and then wraps to 0; keyDown from 0 wraps to 9, so indices run
        // from 0 to 9.
        show.setAnmIndex(8);
        show.keyUp();
        assertEquals(9, show.getAnmIndex());
        show.keyUp();
        assertEquals(0, show.getAnmIndex());
        show.keyDown();
        assertEquals(9, show.getAnmIndex());
    }
}
