/* Stand-in for the ColorSeekBar library (not available to this build): a bar drawn as a colour
 * gradient, white through the hues to black; touching it picks the colour under the finger. */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks colours only from a fixed eight-colour gradient, white through the hues to black, blended
 * linearly between neighbours, whereas the library lets the colours be set; the AttributeSet goes
 * only to View, so none of the library's layout attributes is read, and the listener fires on
 * every touch event over the bar.
 */
public class ColorSeekBar extends View {

    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float thumbRadius;
    private int maxPosition = 100;
    private int position;
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        // There is no alpha bar: alphaBarPosition is always 0.
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        thumbPaint.setStrokeWidth(thumbRadius / 4);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        position = Math.min(position, maxPosition);
        invalidate();
    }

    public int getColor() {
        float at = (float) position / maxPosition * (COLORS.length - 1);
        int i = Math.min((int) at, COLORS.length - 2);
        float t = at - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(thumbRadius * 3), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bar.set(getPaddingLeft() + thumbRadius, h / 2f - thumbRadius / 2, w - getPaddingRight() - thumbRadius, h / 2f + thumbRadius / 2);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, thumbRadius / 2, thumbRadius / 2, barPaint);
        float x = bar.left + bar.width() * position / maxPosition;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, bar.centerY(), thumbRadius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, bar.centerY(), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bar.width() <= 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float fraction = Math.max(0, Math.min(1, (event.getX() - bar.left) / bar.width()));
        position = Math.round(fraction * maxPosition);
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(position, 0, getColor());
        }
        return true;
    }
}
