package com.branoro.air.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The humidity bar of the DM dehumidifier page (DMActivity): one position per 5 % step.
 */
public class DMSeekBar extends SeekBar {

    public DMSeekBar(Context context) {
        super(context);
    }

    public DMSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
