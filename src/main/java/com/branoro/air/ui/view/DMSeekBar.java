package com.branoro.air.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The humidity bar of the DM dehumidifier page (positions 1 to 11 for 35 % to 85 %).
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
