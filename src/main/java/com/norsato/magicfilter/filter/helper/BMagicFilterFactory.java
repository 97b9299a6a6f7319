package com.norsato.magicfilter.filter.helper;

import android.graphics.Bitmap;

/**
 * Holds the active filter and applies a filter to pixels on the CPU.
 */
public class BMagicFilterFactory {
    private static BMagicFilterType filterType = BMagicFilterType.NONE;

    /**
     * Starts a filter session on NONE, the type a new filter list shows selected.
     */
    public static void init() {
        resetFilter();
    }

    public static void resetFilter() {
        filterType = BMagicFilterType.NONE;
    }

    public static BMagicFilterType getFilterType() {
        return filterType;
    }

    public static void setFilterType(BMagicFilterType type) {
        filterType = type;
    }

    /**
     * Returns a new bitmap: source through the filter, blended with the source by intensity 0..1.
     */
    public static Bitmap apply(Bitmap source, BMagicFilterType type, float intensity) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        apply(pixels, type, intensity);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static void apply(int[] pixels, BMagicFilterType type, float intensity) {
        // Blending by intensity is the same as scaling the matrix's distance from identity.
        float[] m = new float[20];
        for (int i = 0; i < 20; i++) {
            m[i] = ((i % 6 == 0) ? 1 : 0) + (type.matrix[i] - ((i % 6 == 0) ? 1 : 0)) * intensity;
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            pixels[i] = (p & 0xff000000)
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[4]) << 16
                    | clamp(m[5] * r + m[6] * g + m[7] * b + m[9]) << 8
                    | clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
        }
    }

    static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
