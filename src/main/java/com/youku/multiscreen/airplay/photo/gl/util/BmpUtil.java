/*
 * Builds a new ARGB bitmap that holds the photo, then a transparent gap, then the photo's lower
 * half mirrored and faded out by a gradient-masked draw.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Bitmap helpers of the photo album: a photo with its mirror image fading out below it.
 */
public class BmpUtil {

    private static final int REFLECTION_GAP = 4;

    /** The bitmap, a small gap, then its lower half flipped and fading to transparent. */
    public static Bitmap composeBitmapWithReflection(Bitmap original) {
        if (original == null) {
            return null;
        }
        int width = original.getWidth();
        int height = original.getHeight();
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        // Takes rows height/2 onward, height/2 of them, flipped by the -1 y scale; a 200x100 photo
        // gives a 200x50 reflection.
        Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, flip, false);
        // For a 200x100 photo this is 100 + 50 + 4 = 154 rows, with the reflection drawn from row
        // 104; the gap rows are never drawn and stay transparent.
        Bitmap result = Bitmap.createBitmap(width, height + height / 2 + REFLECTION_GAP, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, height, 0, result.getHeight() + REFLECTION_GAP, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        // DST_IN scales what is already drawn by the gradient's alpha, so the reflection fades
        // from 0x70 opacity at the photo's edge down to none.
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight() + REFLECTION_GAP, fade);
        // Only the temporary copy is recycled; the caller still owns the original.
        reflection.recycle();
        return result;
    }
}
