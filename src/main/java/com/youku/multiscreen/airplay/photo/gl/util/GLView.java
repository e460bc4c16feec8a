/*
 * Holds the per-view animation list, which startAnimation fills from any thread and runAnimation
 * drains on the draw thread, both under the list's own lock.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of everything the photo renderer draws: a shown flag and a list of running AnimationGL
 * animations, advanced once per frame by runAnimation (finished ones are removed and their
 * listeners told). Subclasses draw in drawSelf and load GL textures in initTexture.
 */
public class GLView {

    /** Running animations; the draw thread and the callers that start animations lock it. */
    protected List<AnimationGL> lstAnim = new ArrayList<AnimationGL>();
    /** Set when the texture must be (re)loaded on the GL thread before the next draw. */
    protected boolean isNeadReadTexture;

    private boolean isShow;

    public GLView() {
    }

    public void startAnimation(AnimationGL anim) {
        // Locking here pairs with runAnimation, so an animation added in the middle of a frame is
        // never seen half-inserted; a null animation is ignored.
        synchronized (lstAnim) {
            if (anim != null) {
                // The animation is bound to this view and started before runAnimation can see it.
                anim.setmView(this);
                anim.startAnimation();
                lstAnim.add(anim);
            }
        }
    }

    /**
     * Advances every running animation to drawTime; the finished ones leave the list, then their
     * listeners run (outside the lock, so a listener may start the next animation).
     */
    public void runAnimation(long drawTime) {
        List<AnimationGL> ended = null;
        synchronized (lstAnim) {
            for (int i = 0; i < lstAnim.size(); i++) {
                AnimationGL anim = lstAnim.get(i);
                anim.run(drawTime);
                if (anim.isEnded()) {
                    if (ended == null) {
                        ended = new ArrayList<AnimationGL>();
                    }
                    ended.add(anim);
                    // The i-- cancels the loop's i++, so the element shifted into slot i is not
                    // skipped; with [a, b] and a ended, b still runs this frame.
                    lstAnim.remove(i--);
                }
            }
        }
        // ended stays null when nothing finished, so a frame with no endings allocates no list.
        if (ended != null) {
            for (AnimationGL anim : ended) {
                anim.fireAnimationEnd();
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void drawSelf(long drawTime) {
    }

    /**
     * Empty here; a subclass loads its textures here, on the GL thread, when isNeadReadTexture
     * asks for it.
     */
    public void initTexture() {
    }

    public void onDistory() {
    }
}
