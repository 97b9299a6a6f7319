/*
 * Makes the view it is set on follow the finger. A touch down records the offset from the raw
 * screen point to the view's position and tells the listener, and each move places the view at the
 * new raw point plus that offset.
 */
package com.norsato.beautypluscamera.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag the view this listener is set on; each touch down is reported first.
 */
public class BMultiTouchListenerText implements View.OnTouchListener {

    private float offsetX, offsetY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onOperation(BMultiTouchListenerText touchView);
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because coordinates relative to the view would
                // shift as the view itself moves.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                if (operationListener != null) {
                    operationListener.onOperation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
