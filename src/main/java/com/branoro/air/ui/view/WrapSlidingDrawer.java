package com.branoro.air.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A sliding drawer that opens upwards and, with wrap_content, is as tall as its handle and its
 * content together instead of filling its parent.
 */
public class WrapSlidingDrawer extends SlidingDrawer {

    public WrapSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View handle = getHandle();
            View content = getContent();
            measureChild(handle, widthMeasureSpec, heightMeasureSpec);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = handle.getMeasuredHeight() + content.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
