/*
 * Keeps static matrix state for one GL thread: callers set the camera and frustum, reset the model
 * matrix with setInitStack, wrap each object's transforms in push/pop, then read getFinalMatrix.
 * Nothing is synchronized.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

import android.opengl.Matrix;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The renderer's matrices, as static state of the GL thread: camera (view), frustum (projection)
 * and the current model matrix with a push/pop stack. getFinalMatrix is projection x view x model.
 */
public class MatrixState {

    private static final float[] mProjMatrix = new float[16];
    private static final float[] mVMatrix = new float[16];
    /**
     * Not final because popMatrix replaces the array instead of copying into it.
     */
    private static float[] currMatrix = new float[16];
    private static final Deque<float[]> mStack = new ArrayDeque<float[]>();

    static {
        Matrix.setIdentityM(mProjMatrix, 0);
        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(currMatrix, 0);
    }

    /** Resets the model matrix to identity and empties the stack. */
    public static void setInitStack() {
        Matrix.setIdentityM(currMatrix, 0);
        mStack.clear();
    }

    public static void pushMatrix() {
        // A clone is pushed, so later translate, rotate and scale calls, which change currMatrix
        // in place, leave the saved copy intact.
        mStack.push(currMatrix.clone());
    }

    public static void popMatrix() {
        // Popping an empty stack keeps the current matrix.
        if (!mStack.isEmpty()) {
            currMatrix = mStack.pop();
        }
    }

    public static void translate(float x, float y, float z) {
        // android.opengl.Matrix post-multiplies (model = model x T), so the transform called last
        // is the first one applied to a vertex.
        Matrix.translateM(currMatrix, 0, x, y, z);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(currMatrix, 0, x, y, z);
    }

    public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
            float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public static void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public static float[] getFinalMatrix() {
        float[] mv = new float[16];
        float[] mvp = new float[16];
        // View x model first, then projection x that: clip = P x V x M x vertex.
        Matrix.multiplyMM(mv, 0, mVMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(mvp, 0, mProjMatrix, 0, mv, 0);
        return mvp;
    }

    /**
     * Returns the live array, not a copy; after the next popMatrix it is no longer the current
     * model matrix.
     */
    public static float[] getMMatrix() {
        return currMatrix;
    }
}
