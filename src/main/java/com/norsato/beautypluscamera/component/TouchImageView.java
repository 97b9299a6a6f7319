/*
 * Keeps the drawable in matrix scale mode and manages that image matrix. fill() resets the matrix
 * to a centre-crop whenever the drawable or the view size changes. Touch handling copies the
 * current matrix and applies a pan or a pinch, then show() installs it after sliding the image so
 * no view edge is left bare. Zoom stays between the fill scale and MAX_ZOOM times it, so the image
 * is never smaller than the view.
 */
package com.norsato.beautypluscamera.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image that fills its view (centre-crop) and can be panned with one finger and zoomed with two,
 * up to MAX_ZOOM times the fill; it always covers the view. A tap without movement is a click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private float lastX, lastY, lastDistance;
    private boolean moved;
    private final int touchSlop;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fill();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fill();
    }

    private boolean hasImage() {
        Drawable d = getDrawable();
        // With a zero size there is nothing to scale against yet, so fill and touch handling wait
        // until both the image and the view have real sizes.
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    // The scale at which the image just covers the view.
    private float fillScale() {
        Drawable d = getDrawable();
        // The larger ratio makes both sides cover: a 1000 by 500 image in a 400 by 400 view gives
        // max(0.4, 0.8) = 0.8, so it shows at 800 by 400, cropped at the sides.
        return Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    private void fill() {
        if (!hasImage()) {
            return;
        }
        Drawable d = getDrawable();
        float scale = fillScale();
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // Centres the scaled image; for the example above the x offset is (400 - 800) / 2 = -200.
        m.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(m);
    }

    // Moves the image back where it leaves an edge of the view uncovered, then shows it.
    private void show(Matrix m) {
        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        m.mapRect(r);
        // Because the image is at least as large as the view, at most one gap can occur on each
        // axis; for example, a left edge at 30 is moved by -30.
        float dx = r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasImage()) {
            return super.onTouchEvent(event);
        }
        Matrix m = new Matrix(getImageMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    if (lastDistance > 0) {
                        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), 0);
                        m.mapRect(r);
                        // The current scale is read from how wide the image's top edge maps, which
                        // holds because this matrix only ever scales and translates.
                        float scale = r.width() / getDrawable().getIntrinsicWidth();
                        // For example, with a fill scale of 0.8 and a current scale of 3.0,
                        // spreading the fingers by 1.5 asks for 4.5 and is clamped to 3.2.
                        float target = Math.max(fillScale(), Math.min(fillScale() * MAX_ZOOM, scale * distance / lastDistance));
                        // The zoom pivots on the midpoint between the fingers, so the spot under
                        // them stays in place before show() corrects the edges.
                        m.postScale(target / scale, target / scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // The first drag waits until the finger leaves touchSlop, so a tap is not
                    // turned into a pan.
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        break;
                    }
                    moved = true;
                    m.postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                show(m);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A touch with no pan and no second finger counts as a click, so a click
                    // listener set on this view runs.
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
