/*
 * The Builder collects a fill color and a corner radius in dp, and show() turns them into a new
 * GradientDrawable that replaces the view's background.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.branoro.ai.aircondition.tools.DensityUtil;

/**
 * Gives a view a filled background with round corners.
 */
public class ViewShapeUtil {

    public static class Builder {
        private final Context mContext;
        /**
         * Both default to 0, so without the setters show() gives a transparent background with
         * square corners.
         */
        private int mFillColor;
        private int mRadius;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setFillColor(int color) {
            mFillColor = color;
            return this;
        }

        /**
         * Corner radius in dp.
         */
        public Builder setRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public void show(View view) {
            // Each show() makes its own drawable, so one builder can style several views.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(mFillColor);
            drawable.setCornerRadius(DensityUtil.dip2px(mContext, mRadius));
            view.setBackground(drawable);
        }
    }
}
