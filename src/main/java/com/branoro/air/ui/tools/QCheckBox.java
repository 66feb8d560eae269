package com.branoro.air.ui.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that a tap does not toggle: a tap only calls its click listener, and the checked
 * state changes through setChecked, when the appliance reports the new state.
 */
public class QCheckBox extends CheckBox {

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap on a CheckBox toggles it before the click listener runs. Leaving toggle empty keeps
     * the state unchanged, so only setChecked changes it.
     */
    @Override
    public void toggle() {
    }
}
