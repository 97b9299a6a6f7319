package com.norsato.magicfilter;

import android.graphics.Bitmap;

import com.norsato.magicfilter.filter.helper.BMagicFilterFactory;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;
import com.norsato.magicfilter.helper.BSavePictureTask;
import com.norsato.magicfilter.widget.MagicCameraView;
import com.norsato.magicfilter.widget.MagicImageView;

import java.io.File;

/**
 * Drives one filter view: the active filter (BMagicFilterFactory), its intensity and, for the
 * camera, the beauty level. The last built engine is reachable through getInstance().
 */
public class MagicEngine {
    private static MagicEngine instance;

    private final MagicImageView view;
    private float intensity = 1f;
    private int beautyLevel;

    private MagicEngine(MagicImageView view) {
        this.view = view;
        // The camera's beauty bar starts with its top tab (5) selected.
        beautyLevel = view instanceof MagicCameraView ? 5 : 0;
        view.setEngine(this);
    }

    public static MagicEngine getInstance() {
        return instance;
    }

    public void setFilter(BMagicFilterType type) {
        BMagicFilterFactory.setFilterType(type);
        view.render();
    }

    /**
     * @param level 0 (no filter) to 5 (full filter)
     */
    public void setIntensity(int level) {
        intensity = Math.max(0, Math.min(5, level)) / 5f;
        view.render();
    }

    /**
     * @param level 0 (off) to 5 (strongest smoothing); applies to the camera only
     */
    public void setBeautyLevel(int level) {
        beautyLevel = Math.max(0, Math.min(5, level));
        view.render();
    }

    public void render() {
        view.render();
    }

    public void release() {
        view.release();
        if (instance == this) {
            instance = null;
        }
    }

    public void savePicture(File file, BSavePictureTask.OnPictureSaveListener listener) {
        ((MagicCameraView) view).savePicture(file, listener);
    }

    public void switchCamera() {
        ((MagicCameraView) view).switchCamera();
    }

    public void startRecording() {
        ((MagicCameraView) view).startRecording();
    }

    public void stopRecording() {
        ((MagicCameraView) view).stopRecording();
    }

    /**
     * Returns a new bitmap: the active filter at the current intensity, then, if asked, beauty.
     */
    public Bitmap process(Bitmap source, boolean beauty) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        BMagicFilterFactory.apply(pixels, BMagicFilterFactory.getFilterType(), intensity);
        if (beauty && beautyLevel > 0) {
            beautify(pixels, w, h, beautyLevel);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Skin smoothing: a box blur blended in by level, less across edges, plus slight brightening.
     */
    static void beautify(int[] pixels, int w, int h, int level) {
        int radius = Math.max(1, level * Math.min(w, h) / 300);
        int[] blur = boxBlur(boxBlur(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], q = blur[i];
            int diff = Math.abs(((p >> 8) & 0xff) - ((q >> 8) & 0xff));
            float a = level * 0.15f * Math.max(0f, 1f - diff / 48f);
            int out = p & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int c = (p >> shift) & 0xff;
                int v = (int) (c + (((q >> shift) & 0xff) - c) * a) + level * 3;
                out |= (v > 255 ? 255 : v) << shift;
            }
            pixels[i] = out;
        }
    }

    /**
     * One pass of a running-sum box blur along lines of length len; step is the distance between
     * neighbours in a line, lineStep between line starts.
     */
    private static int[] boxBlur(int[] in, int len, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[base + Math.max(0, Math.min(len - 1, k)) * step];
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < len; x++) {
                int n = 2 * r + 1;
                out[base + x * step] = 0xff000000 | (sr / n) << 16 | (sg / n) << 8 | (sb / n);
                int add = in[base + Math.min(len - 1, x + r + 1) * step];
                int sub = in[base + Math.max(0, x - r) * step];
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
        return out;
    }

    public static class Builder {
        public MagicEngine build(MagicImageView view) {
            instance = new MagicEngine(view);
            return instance;
        }
    }
}
