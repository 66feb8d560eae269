/*
 * A flag set by setScrollable decides both touch methods. While it is false they return false
 * without calling the ViewPager code, so a swipe never starts a page drag and the events go on to
 * other views.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages can be swiped only while it is scrollable.
 */
public class ATWViewPager extends ViewPager {

    private boolean isScrollable = true;

    public ATWViewPager(Context context) {
        super(context);
    }

    public ATWViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }
}
