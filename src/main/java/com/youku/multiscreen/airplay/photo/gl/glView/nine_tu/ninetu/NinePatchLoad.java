package com.youku.multiscreen.airplay.photo.gl.glView.nine_tu.ninetu;

import android.graphics.Bitmap;

/**
 * Reads a raw ".9.png" (one that aapt did not compile, as in assets): the black marks of the
 * 1-pixel border give the stretchable ranges, the bitmap inside the border is the image.
 */
public class NinePatchLoad {

    private static final int BLACK = 0xFF000000;

    /** The chunk of a raw nine-patch bitmap, or null when the border has no stretch marks. */
    public static NinePatchChunk load(Bitmap raw) {
        if (raw == null || raw.getWidth() < 3 || raw.getHeight() < 3) {
            return null;
        }
        int w = raw.getWidth() - 2;
        int h = raw.getHeight() - 2;
        int[] top = new int[w];
        int[] left = new int[h];
        for (int x = 0; x < w; x++) {
            top[x] = raw.getPixel(x + 1, 0);
        }
        for (int y = 0; y < h; y++) {
            left[y] = raw.getPixel(0, y + 1);
        }
        int[] horizontal = patches(top);
        int[] vertical = patches(left);
        if (horizontal.length == 0 || vertical.length == 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(raw, 1, 1, w, h);
        int leftW = horizontal[0];
        int rightW = w - horizontal[horizontal.length - 1];
        int topH = vertical[0];
        int bottomH = h - vertical[vertical.length - 1];
        return new NinePatchChunk(image, leftW, w - leftW - rightW, rightW, topH, h - topH - bottomH, bottomH,
                horizontal, vertical, horizontal[0] == 0, vertical[0] == 0);
    }

    /** Start and end (exclusive) of each run of black pixels, as pairs. */
    private static int[] patches(int[] line) {
        int[] runs = new int[line.length + 1];
        int n = 0;
        boolean in = false;
        for (int i = 0; i < line.length; i++) {
            boolean mark = line[i] == BLACK;
            if (mark != in) {
                runs[n++] = i;
                in = mark;
            }
        }
        if (in) {
            runs[n++] = line.length;
        }
        int[] result = new int[n];
        System.arraycopy(runs, 0, result, 0, n);
        return result;
    }
}
