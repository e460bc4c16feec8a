/*
 * Builds one triangle-strip mesh for the roll's side: rings from top to bottom, 37 columns each,
 * joined by repeated vertices, with texture s running 0..0.25 around the circumference and t
 * running 0..1 down the height.
 */
package com.youku.multiscreen.airplay.photo.gl.util.model;

import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The roll of the column transitions: the side of an upright cylinder (or cone frustum) of bottom
 * radius r1, top radius r2 and the given height, centred on the origin, in n stacked rings. Its
 * circumference carries a quarter of the photo's width (the column animations size the radius
 * for that); drawSelf shifts that window along the photo by startTx.
 */
public class Light_Tower {

    /** Share of the texture width wrapped once around the roll. */
    private static final float TEXTURE_SPAN = 0.25f;
    /**
     * There are 36 segments around the circle; each ring has 37 columns because the seam column is
     * written twice.
     */
    private static final int SLICES = 36;

    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTextureBuffer;
    private final int vCount;

    public Light_Tower(float r1, float r2, float height, int n) {
        // An n below 1 still builds one ring.
        int rings = Math.max(1, n);
        int perRing = (SLICES + 1) * 2;
        // rings are joined by two repeated vertices (degenerate triangles) into one strip
        vCount = rings * perRing + (rings - 1) * 2;
        // With n = 3 this gives 3 x 74 + 2 x 2 = 226 vertices, so 678 position floats and 452
        // texture floats.
        float[] v = new float[vCount * 3];
        float[] t = new float[vCount * 2];
        int iv = 0, it = 0;
        for (int ring = 0; ring < rings; ring++) {
            float f0 = (float) ring / rings;
            float f1 = (float) (ring + 1) / rings;
            float y0 = height / 2 - height * f0;
            float y1 = height / 2 - height * f1;
            // The radius runs from r2 at the top edge (f = 0) to r1 at the bottom (f = 1), in step
            // with y running from +height/2 to -height/2.
            float rTop = r2 + (r1 - r2) * f0;
            float rBottom = r2 + (r1 - r2) * f1;
            for (int s = 0; s <= SLICES; s++) {
                double a = 2 * Math.PI * s / SLICES;
                float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
                // At s = 36 the position is the same as at s = 0, but the texture coordinate is
                // 0.25 rather than 0, so the seam segment samples its own slice instead of running
                // back across the span.
                float tx = TEXTURE_SPAN * s / SLICES;
                if (ring > 0 && s == 0) {
                    // repeat the last vertex and the first of this ring
                    System.arraycopy(v, iv - 3, v, iv, 3);
                    System.arraycopy(t, it - 2, t, it, 2);
                    iv += 3;
                    it += 2;
                    // The copied last vertex of the previous ring and this first top vertex, each
                    // written twice in a row, form zero-area triangles that bridge the rings
                    // without drawing anything.
                    v[iv++] = rTop * cos; v[iv++] = y0; v[iv++] = rTop * sin;
                    t[it++] = tx; t[it++] = f0;
                }
                v[iv++] = rTop * cos; v[iv++] = y0; v[iv++] = rTop * sin;
                t[it++] = tx; t[it++] = f0;
                v[iv++] = rBottom * cos; v[iv++] = y1; v[iv++] = rBottom * sin;
                t[it++] = tx; t[it++] = f1;
            }
        }
        mVertexBuffer = buffer(v);
        mTextureBuffer = buffer(t);
    }

    static FloatBuffer buffer(float[] values) {
        // Direct, native-order storage as GL vertex pointers need, at 4 bytes per float, with
        // position reset to 0 so reads start at the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void drawSelf(int texId, float startTx) {
        ShaderManager.drawPortrait(mVertexBuffer, mTextureBuffer, texId, startTx, 0, 1f, vCount);
    }
}
