package com.branoro.air.ui.tools;

import android.view.View;

/**
 * A click listener that takes one tap and ignores the taps that follow it within half a second,
 * so a double tap does its job once.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;
    /**
     * Starts at 0, so the first tap always passes. Each instance keeps its own time.
     */
    private long mLastClickTime;

    /**
     * Final, so subclasses put their work in doClick and cannot skip the check.
     */
    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < INTERVAL) {
            return;
        }
        mLastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
