package com.branoro.air.ui.version4.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The bitmap of a drawable resource.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        // Null when the resource cannot be decoded as a bitmap, such as a vector drawable.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * The bitmap scaled to the given size in pixels.
     */
    public static Bitmap conversionBitmap(Bitmap bitmap, int width, int height) {
        // Filtered scaling; width and height must be above zero.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
