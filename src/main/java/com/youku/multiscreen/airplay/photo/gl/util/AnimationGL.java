package com.youku.multiscreen.airplay.photo.gl.util;

import java.util.List;

/**
 * A linear GL view animation over a duration: any of translate (x, y, z), rotate (degrees about
 * x, y, z), scale (x, y) and alpha, each from a start to an end value. The clock starts at the
 * first frame after startAnimation; at the end the listener is told once.
 */
public class AnimationGL {

    public interface AnimationListenerGL {
        void onAnimationEnd();
    }

    private final float[] translate = new float[6];
    private final float[] rotate = new float[6];
    private final float[] scale = new float[4];
    private final float[] alpha = new float[2];
    private boolean isTranslate, isRotate, isScale, isAlpha;

    private long duration;
    private long startTime = -1;
    private float progress;
    private boolean started;
    private boolean ended;
    private AnimationListenerGL listener;
    private GLView mView;

    /** The animation the view draws with: the first one still in the list, or null. */
    public static AnimationGL getAnimByList(List<AnimationGL> list) {
        if (list == null) {
            return null;
        }
        synchronized (list) {
            return list.isEmpty() ? null : list.get(0);
        }
    }

    public void setTranslate(float fromX, float fromY, float fromZ, float toX, float toY, float toZ) {
        set(translate, fromX, fromY, fromZ, toX, toY, toZ);
        isTranslate = true;
    }

    public void setRotate(float fromX, float fromY, float fromZ, float toX, float toY, float toZ) {
        set(rotate, fromX, fromY, fromZ, toX, toY, toZ);
        isRotate = true;
    }

    public void setScale(float fromX, float fromY, float toX, float toY) {
        set(scale, fromX, fromY, toX, toY);
        isScale = true;
    }

    public void setAlpha(float from, float to) {
        set(alpha, from, to);
        isAlpha = true;
    }

    private static void set(float[] dst, float... values) {
        System.arraycopy(values, 0, dst, 0, dst.length);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationListener(AnimationListenerGL listener) {
        this.listener = listener;
    }

    public void setmView(GLView view) {
        this.mView = view;
    }

    public void startAnimation() {
        started = true;
        ended = false;
        startTime = -1;
        progress = 0;
    }

    /** Moves the animation to drawTime (ms); it has ended once the duration has passed. */
    void run(long drawTime) {
        if (!started || ended) {
            return;
        }
        if (startTime < 0) {
            startTime = drawTime;
        }
        long elapsed = drawTime - startTime;
        progress = duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration);
        ended = progress >= 1f;
    }

    boolean isEnded() {
        return ended;
    }

    void fireAnimationEnd() {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    private float value(float[] values, int index, int count) {
        float from = values[index];
        float to = values[index + count];
        return from + (to - from) * progress;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public boolean isScale() {
        return isScale;
    }

    public boolean isAlpha() {
        return isAlpha;
    }

    public float getCurrentX() {
        return value(translate, 0, 3);
    }

    public float getCurrentY() {
        return value(translate, 1, 3);
    }

    public float getCurrentZ() {
        return value(translate, 2, 3);
    }

    public float getCurrentRotateX() {
        return value(rotate, 0, 3);
    }

    public float getCurrentRotateY() {
        return value(rotate, 1, 3);
    }

    public float getCurrentRotateZ() {
        return value(rotate, 2, 3);
    }

    public float getCurrentScaleX() {
        return value(scale, 0, 2);
    }

    public float getCurrentScaleY() {
        return value(scale, 1, 2);
    }

    public float getCurrentAlpha() {
        return value(alpha, 0, 1);
    }
}
