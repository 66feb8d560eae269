/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
 * serves: one button of a row's menu, drawn as its icon on its background at its width.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private int background;
    private int icon;
    private int width;

    /** The list's own context draws the item, so the one given here is not kept. */
    public SwipeMenuItem(Context context) {
    }

    /**
     * Keeps only the id; the library loads the drawable here.
     */
    public void setBackground(int resId) {
        background = resId;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    int getBackground() {
        return background;
    }

    int getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
