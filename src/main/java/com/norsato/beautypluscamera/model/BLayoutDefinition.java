/*
 * Describes one collage template: its aspect ratio, frames, tags and a background image source. It
 * derives a shape class and an on-screen size from the ratio. decodeBitmap decodes the background
 * on first use and getDrawable wraps it once; both results are cached in transient fields, so they
 * are lost on serialization and rebuilt on the next call. releaseResources undoes that caching,
 * recycles each frame's bitmaps and cancels each frame's loading task, so it belongs at the point
 * where neither the layout nor its frames are drawn any more.
 */
package com.norsato.beautypluscamera.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.baseclass.BBaseActivity;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout Template
 */
public class BLayoutDefinition implements Serializable {

    public Integer id;
    public Integer layoutType;
    public Float aspectWidth;
    public Float aspectHeight;
    public LayoutShape shape;
    String drawablePrefix = "drawable://";
    public List<String> tags = new ArrayList<>();
    public List<BFrame> frames = new ArrayList<>();
    public String source;
    public String iconResource;
    public boolean showBorder;

    private transient Drawable cachedDrawable;
    private transient Bitmap decodedBitmap;

    public enum LayoutShape {
        PORTRAIT,
        SQUARE,
        LANDSCAPE
    }

    private BLayoutDefinition(int layoutId, ArrayList<BFrame> frames, float aspectWith, float aspectHeight, int layoutType) {
        this.id = layoutId;
        this.frames = frames;
        this.aspectWidth = aspectWith;
        this.aspectHeight = aspectHeight;
        this.layoutType = layoutType;

        // Shape is derived only here and in updateShape, so any code that changes aspectWidth or
        // aspectHeight must call updateShape again.
        updateShape();
    }

    public BLayoutDefinition(int layoutId, ArrayList<BFrame> frames, String source, String iconRes, float aspectWith, float aspectHeight, int layoutType) {
        this(layoutId, frames, aspectWith, aspectHeight, layoutType);
        this.source = source;
        this.iconResource = iconRes;
    }

    private void recycleDecodedBitmap() {
        if (this.decodedBitmap != null) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
    }

    /**
     * Fits the ratio to the full screen width, then shrinks both sides if the height would exceed
     * the screen height minus three action-bar heights and BBaseActivity.reservedHeight. Example:
     * a 3:4 ratio on a 1080 by 1920 screen, with an action bar of 168 and a reserved height of 0,
     * gives a height of 1440. That is over the limit of 1416, so the result is 1062 by 1416.
     */
    public Point computeSize(Context context) {
        BAppUtilityMethods methods = BAppUtilityMethods.getInstance();

        DisplayMetrics dm = methods.getDisplayMetrics(context);

        int actionButtonHeight = methods.getActionBarHeight(context);

        float ratio = aspectWidth / aspectHeight;

        float height = (float) dm.widthPixels / ratio;
        float width = (float) dm.widthPixels;

        if (height > (dm.heightPixels - (3 * actionButtonHeight) - BBaseActivity.reservedHeight)) {
            height = dm.heightPixels - (3 * actionButtonHeight) - BBaseActivity.reservedHeight;
            width = height * ratio;
        }

        return new Point((int) width, (int) height);
    }

    public Drawable getDrawable(Resources resources) {
        if (cachedDrawable == null) {
            Bitmap map = decodeBitmap(resources);
            if (map != null) {
                cachedDrawable = new BitmapDrawable(resources, map);
            }
        }
        return cachedDrawable;
    }

    // Update shape definition
    public void updateShape() {
        // Example: 4 by 3 gives a ratio of 1.33 and LANDSCAPE, and equal sides give SQUARE. If
        // both aspect values are zero the ratio is NaN, which fails both tests and yields
        // PORTRAIT.
        shape = aspectWidth / aspectHeight == 1f ? LayoutShape.SQUARE : aspectWidth / aspectHeight > 1f ? LayoutShape.LANDSCAPE : LayoutShape.PORTRAIT;
    }

    public void loadIcon(ImageView imageView, Context context, int position) {
        // iconResource must hold a numeric drawable id, because parseInt throws on any other text.
        Glide.with(context).load(Integer.valueOf(Integer.parseInt(iconResource)))
                .placeholder(R.drawable.norsato_no_photo)
                .into(imageView);
    }

    public Bitmap decodeBitmap(Resources resources) {
        if (source == null)
            return null;
        // If not pre-loaded, fetch it otherwise return loaded value
        if (decodedBitmap == null) {
            // If the value is number, then we assume it's a drawable resource id
            if (TextUtils.isDigitsOnly(source)) {
                int id = Integer.parseInt(source);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false; // avoid density scaling if drawable exists in multiple densities

                // decodeResource returns null when the id cannot be decoded, which leaves the
                // cache empty, so the next call tries again.
                decodedBitmap = BitmapFactory.decodeResource(resources, id, options);
            } else {
                // otherwise decode it as a file path
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false; // avoid density scaling if drawable exists in multiple densities
                decodedBitmap = BitmapFactory.decodeFile(source, options);
            }
        }

        return decodedBitmap;
    }

    // Try to free used resources when this layout is no longer needed
    public void releaseResources() {
        recycleDecodedBitmap();

        if (cachedDrawable != null) {
            // Only the reference is dropped. The bitmap inside this drawable was recycled just
            // above, so a drawable a caller got earlier must not be drawn again.
            cachedDrawable = null;
        }

        // Recycle loaded bitmaps
        for (int i = 0; i < frames.size(); i++) {
            BFrame frame = frames.get(i);
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                frame.bitmap.recycle();
                frame.bitmap = null;
            }

            if (frame.thumbnail != null && !frame.thumbnail.isRecycled()) {
                frame.thumbnail.recycle();
                frame.thumbnail = null;
            }

            if (frame.loadTask != null) {
                // cancel(true) also interrupts the task's thread if the task is already running.
                frame.loadTask.cancel(true);
                frame.loadTask = null;
            }
        }
    }
}
