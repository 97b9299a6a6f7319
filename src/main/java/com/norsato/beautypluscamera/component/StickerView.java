/*
 * Keeps a bitmap and one Matrix that maps bitmap pixels to view pixels; drawing, the edit border,
 * hit testing and every gesture go through that matrix. Between events onTouchEvent tracks the
 * last point, finger distance and finger angle, turning one-finger moves into translations and
 * two-finger moves into a scale and a rotation about the bitmap's mapped centre. A down on the
 * bitmap calls onTouchDown, and an up with no movement calls onTap; subclasses override these two
 * hooks to change what a listener is told.
 */
package com.norsato.beautypluscamera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A bitmap drawn through {@link #matrix}: one finger drags it, two fingers scale it (within the
 * min and max scale) and rotate it about its centre. A border marks it while in edit. A touch that
 * starts outside the bitmap is left to the views below.
 */
public class StickerView extends ImageView {

    /**
     * Starts as the identity, so bitmap pixel (x, y) is drawn at view (x, y) until a gesture or a
     * subclass changes it.
     */
    public Matrix matrix = new Matrix();
    protected Bitmap bitmap;
    protected boolean inEdit;
    private OperationListener operationListener;
    /**
     * Limits on the total scale, as measured by currentScale, that a pinch may reach.
     */
    private float minScale = 0.01f;
    private float maxScale = 100f;
    private float lastX, lastY, lastDistance, lastAngle;
    /**
     * Becomes true once the finger passes touchSlop or a second finger lands; at ACTION_UP it
     * decides whether the touch was a tap.
     */
    private boolean moved;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OperationListener {
        // A touch went down on the sticker.
        void onSelect(StickerView stickerView);

        // The sticker was tapped without moving.
        void onEdit(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void setMinScale(float scale) {
        minScale = scale;
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // The matrix is kept, so a swapped or filtered bitmap shows where the old one was.
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    // The bitmap's centre where it is drawn now.
    public PointF getCenterPoint() {
        // Needs a bitmap; with a null bitmap this throws.
        float[] p = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    // The bitmap's corners where they are drawn: top-left, top-right, bottom-right, bottom-left.
    protected float[] getCorners() {
        float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            // The border joins the four mapped corners, so it tilts with the sticker when rotated
            // instead of being an axis-aligned box.
            float[] p = getCorners();
            Path border = new Path();
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[4], p[5]);
            border.lineTo(p[6], p[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
        }
    }

    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into bitmap pixels with the inverse matrix; a matrix that
        // cannot be inverted, such as one with zero scale, makes no touch a hit.
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Edges count as inside: with a 200 by 100 bitmap, a point that maps to (200, 50) is a
        // hit.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // The length of the matrix's first column stays correct after rotation: scale 2 rotated 90
        // degrees gives MSCALE_X 0 and MSKEW_Y 2, and hypot gives 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for the down leaves the whole gesture to views underneath, since
                // this view then gets none of its later events.
                if (!isInBitmap(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                onTouchDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                // A second finger makes the touch a pinch, so it can never end as a tap.
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with a finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    PointF center = getCenterPoint();
                    float distance = distance(event);
                    // lastDistance is zero when both fingers were on the same pixel at
                    // POINTER_DOWN; scaling is then skipped, so nothing is divided by zero.
                    if (lastDistance > 0) {
                        float scale = currentScale();
                        // The wanted scale is clamped, then divided by the current scale to give
                        // the step for postScale: at scale 1 with maxScale 1.5, doubling the
                        // finger distance asks for 2, is clamped to 1.5, and posts a step of 1.5.
                        float factor = Math.max(minScale, Math.min(maxScale, scale * distance / lastDistance)) / scale;
                        matrix.postScale(factor, factor, center.x, center.y);
                    }
                    // The rotation is the change in finger angle since the last move, about the
                    // same centre as the scale, so the centre stays where it is.
                    matrix.postRotate(angle(event) - lastAngle, center.x, center.y);
                    lastDistance = distance;
                    lastAngle = angle(event);
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Movement under touchSlop is ignored until the first real drag, and
                    // lastX/lastY are not updated, so small moves add up across events.
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        break;
                    }
                    moved = true;
                    matrix.postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onTap();
                }
                break;
            default:
                break;
        }
        // Once a down has been accepted, every later event of the gesture is consumed here.
        return true;
    }

    protected void onTouchDown() {
        if (operationListener != null) {
            operationListener.onSelect(this);
        }
    }

    protected void onTap() {
        if (operationListener != null) {
            operationListener.onEdit(this);
        }
    }
}
