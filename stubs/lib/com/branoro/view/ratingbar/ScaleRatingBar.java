/*
 * Stand-in for the ScaleRatingBar of the SimpleRatingBar library, an outside widget that the
 * code names under this package and that no registry serves: a row of stars the user taps or
 * drags to give a rating, read with getRating().
 */
package com.branoro.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Stars don't scale when rated, unlike the library's bar.
 */
public class ScaleRatingBar extends RatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
