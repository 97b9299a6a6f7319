/*
 * Describes one photo slot of a layout: its rectangle edges, optional scale, enable flag, image
 * source and decode size, plus runtime-only bitmaps, view and loading task. The transient fields
 * are dropped when a frame is serialized, so after deserialization bitmap, thumbnail, bitmapCopy,
 * imageView and loadTask are null and must be set again.
 */
package com.norsato.beautypluscamera.model;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Frame in layout
 */
public class BFrame implements Serializable {

    public Float rectLeft;
    public Float rectTop;
    public Float rectRight;
    public Float rectBottom;

    public Float scaleX;
    public Float scaleY;

    public Boolean enabled;
    public String imagePath;
    public String imageUrl;

    public transient Bitmap bitmap;
    public transient Bitmap thumbnail;
    public transient Bitmap bitmapCopy;
    public transient ImageView imageView;
    public transient AsyncTask<String, Void, Bitmap> loadTask;

    public String imageKey;
    public boolean edited;
    public int decodeHeight;
    public int decodeWidth;

    public BFrame(float left, float top, float right, float bottom, float scaleX, float scaleY, boolean enabled, String imagePath, String imageUrl) {
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.enabled = enabled;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
    }

    /**
     * The right and bottom edges are also passed as scaleX and scaleY, so a frame with right 0.5
     * and bottom 1 gets a scale of 0.5 by 1.
     */
    public BFrame(float left, float top, float right, float bottom, boolean enabled, String imagePath, String imageUrl) {
        this(left, top, right, bottom, right, bottom, enabled, imagePath, imageUrl);
    }

    /**
     * Unlike the other constructors, this leaves scaleX, scaleY and imageUrl null.
     */
    public BFrame(float left, float top, float right, float bottom, boolean enabled, String imagePath) {
        this.rectLeft = left;
        this.rectTop = top;
        this.rectRight = right;
        this.rectBottom = bottom;
        this.enabled = enabled;
        this.imagePath = imagePath;
    }

    /**
     * Copies the rect, flags, path, key and decode size but not scale, imageUrl, thumbnail, view
     * or task. A live bitmap is duplicated with createBitmap, and bitmapCopy points to that same
     * new instance, so recycling one recycles both.
     */
    public BFrame(BFrame other) {
        rectLeft = other.rectLeft;
        rectTop = other.rectTop;
        rectRight = other.rectRight;
        rectBottom = other.rectBottom;
        enabled = other.enabled;
        imagePath = other.imagePath;
        edited = other.edited;

        decodeWidth = other.decodeWidth;
        decodeHeight = other.decodeHeight;

        imageKey = other.imageKey;

        if (other.bitmap != null && !other.bitmap.isRecycled()) {
            this.bitmap = Bitmap.createBitmap(other.bitmap);
            bitmapCopy = bitmap;
        }
    }

    public void bindImage(String key, ImageView imgView) {
        imageKey = key;
        imageView = imgView;
    }
}
