/*
 * Adds no behavior to EditText: its three constructors pass through, so the view can be created in
 * code or inflated from XML with attributes and a default style.
 */
package com.branoro.ai.aircondition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the profile screen.
 */
public class JEditView extends EditText {

    public JEditView(Context context) {
        super(context);
    }

    public JEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
