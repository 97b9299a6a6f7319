/*
 * Adds first placement, a delete handle and a separate listener to StickerView. Placement waits
 * for the first draw with a non-zero width, since the view size is not known before that.
 * setBitmap clears the placed flag so a new bitmap is placed afresh, while setImageBitmap keeps
 * the current matrix. A down on the handle reports onDelete and goes no further.
 */
package com.norsato.beautypluscamera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * An added sticker: it starts in the middle of its view, its longer side a third of the view's
 * shorter side; it drags, scales and rotates like {@link StickerView}. While in edit a delete
 * corner sits on its top-left corner. A touch on it brings it to the front.
 */
public class StickerView1 extends StickerView {

    private OperationListener listener;
    private boolean placed;
    private final float deleteRadius;
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView1 view);

        void onTop(StickerView1 view);
    }

    public StickerView1(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        deletePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        placed = false;
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!placed && getWidth() > 0) {
            // For example, a 900 by 1200 view and a 400 by 200 bitmap give 900 / 3 / 400 = 0.75,
            // so the bitmap shows at 300 by 150 with offset (300, 525).
            float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            // Pinch limits are relative to the placed size: from a quarter of it to four times it.
            setMinScale(scale / 4);
            setMaxScale(scale * 4);
            placed = true;
        }
        super.onDraw(canvas);
        if (inEdit) {
            float[] p = getCorners();
            float d = deleteRadius / 2;
            canvas.drawCircle(p[0], p[1], deleteRadius, deletePaint);
            canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, crossPaint);
            canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && inEdit && bitmap != null) {
            float[] p = getCorners();
            // The hit area is 1.5 times the drawn circle's radius. It is checked before
            // StickerView's bitmap hit test, so the handle also works where it sticks out past the
            // bitmap.
            if (Math.hypot(event.getX() - p[0], event.getY() - p[1]) <= deleteRadius * 1.5f) {
                if (listener != null) {
                    listener.onDelete();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTouchDown() {
        // Replaces the onSelect report: the view moves to the front of its parent, then the
        // listener hears onTop and onEdit, in that order, on every down that lands on the bitmap.
        bringToFront();
        if (listener != null) {
            listener.onTop(this);
            listener.onEdit(this);
        }
    }
}
