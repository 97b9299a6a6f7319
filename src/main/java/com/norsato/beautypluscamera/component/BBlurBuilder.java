package com.norsato.beautypluscamera.component;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: scales it by {@code scale}, then runs a box blur of {@code radius}
 * pixels across and down, three times over (close to a Gaussian blur). Returns the small blurred
 * copy and leaves the input as it is.
 */
public class BBlurBuilder {

    public static Bitmap blur(Bitmap image, float scale, int radius) {
        // Math.max keeps at least one pixel: a 10x10 image at scale 0.01 gives 1x1 instead of 0x0.
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // When the size is unchanged, createScaledBitmap can return the input itself, which must
        // not be recycled.
        if (small != image) {
            small.recycle();
        }
        // Each pass turns pixels into turned (h by w) and back, so after every pass pixels is w by
        // h again.
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, width, height, radius);
            blurRows(turned, pixels, height, width, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Averages each pixel of every row of in (w by h) with its r neighbours on both sides, edges
    // repeated, and writes the result turned a quarter: out is h by w, so two calls blur both ways.
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        // A sum is at most 255 * div per channel, so an int holds it. With radius 0, div is 1 and
        // nothing changes.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            // The first window is centred on x = 0; indices below 0 repeat the first pixel.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha from going negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
                // The window slides by one: it adds the pixel r + 1 ahead and drops the one r
                // behind, both clamped to the row ends.
                int pIn = in[row + Math.min(x + r + 1, w - 1)];
                int pOut = in[row + Math.max(x - r, 0)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
