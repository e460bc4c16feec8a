/*
 * Builds one textured triangle in two small direct buffers: three corners of the chosen quarter,
 * with texture coordinates mapped linearly from the quarter's bounds into (tx, ty, tw, th).
 */
package com.youku.multiscreen.airplay.photo.gl.util.model;

import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

import java.nio.FloatBuffer;

/**
 * One half of a w x h quarter of a photo, for the four-leaf fold. The quarter touches the point
 * (sx, sy): type / 2 picks it clockwise from the top left (0 top left, 1 top right, 2 bottom
 * right, 3 bottom left) and it is cut along its diagonal through (sx, sy); an even type is the half
 * on the horizontal side, an odd one the half on the vertical side. (tx, ty, tw, th) is the part
 * of the texture the quarter shows.
 */
public class TriangleModel {

    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTextureBuffer;

    public TriangleModel(float w, float h, float sx, float sy, float tx, float ty, float tw, float th, int type) {
        // The % 4 wraps a type of 8 and up back to the first quarters.
        int quarter = (type / 2) % 4;
        float dx = (quarter == 1 || quarter == 2) ? w : -w;   // towards the outer corner
        // For example, quarter 0 gives dx = -w and dy = h, so the outer corner lies up and to the
        // left of (sx, sy).
        float dy = (quarter == 0 || quarter == 1) ? h : -h;
        // corners: the shared point, the outer corner, and the corner along x or along y
        float[] inner = { sx, sy };
        float[] outer = { sx + dx, sy + dy };
        float[] side = type % 2 == 0 ? new float[] { sx + dx, sy } : new float[] { sx, sy + dy };
        float[][] corners = { inner, outer, side };
        float left = Math.min(sx, sx + dx);
        // left and top form the quarter's top-left corner, which is the origin of its texture
        // rectangle.
        float top = Math.max(sy, sy + dy);
        float[] v = new float[9];
        float[] t = new float[6];
        for (int i = 0; i < 3; i++) {
            v[i * 3] = corners[i][0];
            v[i * 3 + 1] = corners[i][1];
            v[i * 3 + 2] = 0f;
            // texture s grows to the right, t downwards
            t[i * 2] = tx + tw * (corners[i][0] - left) / w;
            // For type 0 with w = h = 1 at (0, 0): inner (0, 0) maps to (tx + tw, ty + th), outer
            // (-1, 1) to (tx, ty), and side (-1, 0) to (tx, ty + th).
            t[i * 2 + 1] = ty + th * (top - corners[i][1]) / h;
        }
        mVertexBuffer = Light_Tower.buffer(v);
        mTextureBuffer = Light_Tower.buffer(t);
    }

    public void drawSelf(int texId, float startTx) {
        // Draws 3 vertices, the single triangle.
        ShaderManager.drawPortrait(mVertexBuffer, mTextureBuffer, texId, startTx, 0, 1f, 3);
    }
}
