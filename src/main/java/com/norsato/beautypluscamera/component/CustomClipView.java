/*
 * Draws a collage cell's children clipped to a rounded rectangle the size of the view, then
 * strokes an accent border along the same shape when highlighted. The clip path is rebuilt on
 * every draw from the current size and cornerRadius.
 */
package com.norsato.beautypluscamera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.model.BFrame;

/**
 * Holds the image of one collage cell (the given frame) and clips it to its bounds with corners
 * rounded by cornerRadius pixels; while highlighted a border is drawn over it.
 */
public class CustomClipView extends FrameLayout {

    /**
     * Public, and setting it does not redraw, so a change shows on the next draw; zero gives
     * square corners.
     */
    public float cornerRadius;
    private boolean highlighted;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomClipView(BFrame frame, Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, for example 9 pixels on a density 3 screen.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (highlighted) {
            // The stroke is centred on the path, so the rectangle is inset by half the stroke
            // width to keep the whole border inside the view, for example 4.5 pixels for a 9-pixel
            // stroke.
            float inset = borderPaint.getStrokeWidth() / 2;
            bounds.inset(inset, inset);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
