package com.norsato.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norsato.magicfilter.MagicEngine;
import com.norsato.magicfilter.utils.BICallBack;

/**
 * Shows its bitmap through the engine's filter. setImageBitmap sets the unfiltered source;
 * getBitmap returns the filtered result.
 */
public class MagicImageView extends ImageView {
    protected MagicEngine engine;
    private volatile Bitmap source;
    private Bitmap result;

    private final Runnable showResult = new Runnable() {
        @Override
        public void run() {
            MagicImageView.super.setImageBitmap(result);
        }
    };

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(MagicEngine engine) {
        this.engine = engine;
        render();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        render();
    }

    /**
     * Filters the source again; may run off the main thread, the view is updated on it.
     */
    public void render() {
        synchronized (this) {
            result = (source == null || engine == null) ? source : filter(source);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showResult.run();
        } else {
            post(showResult);
        }
    }

    protected Bitmap filter(Bitmap bitmap) {
        return engine.process(bitmap, false);
    }

    public synchronized Bitmap getBitmap() {
        return result;
    }

    /**
     * Hands the filtered result to the callback.
     */
    public void capture(BICallBack callBack) {
        callBack.onResult(getBitmap());
    }

    /**
     * Drops the source and the result, so the next setImageBitmap starts clean.
     */
    public void reset() {
        setImageBitmap(null);
    }

    /**
     * Lets go of the bitmaps without recycling them: callers may still hold the result.
     */
    public void release() {
        reset();
    }
}
