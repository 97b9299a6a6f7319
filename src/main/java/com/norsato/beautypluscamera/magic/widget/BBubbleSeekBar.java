package com.norsato.beautypluscamera.magic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar for a filter's intensity; its listener gets SeekBar's three calls.
 */
public class BBubbleSeekBar extends SeekBar {

    public BBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleSeekBarChangeListener(OnBubbleSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    public interface OnBubbleSeekBarChangeListener extends OnSeekBarChangeListener {
    }
}
