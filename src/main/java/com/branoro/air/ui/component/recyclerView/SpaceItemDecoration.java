package com.branoro.air.ui.component.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing (pixels) between the items of a grid of spanCount columns: between columns and
 * between rows, none at the outer edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        mSpace = space;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes each item takes one column and columns fill in order.
        int column = position % mSpanCount;
        // Example: space 30 with 3 columns gives left/right 0/20, 10/10 and 20/0. Each item loses
        // 20 in width, and each gap between columns is 30.
        outRect.left = column * mSpace / mSpanCount;
        outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
        // Only rows after the first get top space.
        if (position >= mSpanCount) {
            outRect.top = mSpace;
        }
    }
}
