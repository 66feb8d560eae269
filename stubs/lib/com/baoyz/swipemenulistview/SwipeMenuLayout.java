/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
 * serves: one row of a SwipeMenuListView, its content with the menu's buttons to its right,
 * shown as far as the row is slid to the left.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private View content;
    private int position;
    private int offset;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final SwipeMenuListView list) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each button shows only its icon on its background, unlike the library's menu items,
            // which can also carry a title drawn as text.
            ImageView button = new ImageView(context);
            if (item.getBackground() != 0) {
                button.setBackgroundResource(item.getBackground());
            }
            if (item.getIcon() != 0) {
                button.setImageResource(item.getIcon());
            }
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(v -> list.onMenuItemClick(this, index));
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(menuView);
        setContent(content);
    }

    View getContent() {
        return content;
    }

    void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        LayoutParams params = view.getLayoutParams();
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT));
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    int getOffset() {
        return offset;
    }

    /** Slides the content left by the given width (0 closes the row), within the menu's width. */
    void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
        placeChildren();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(content.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        offset = Math.min(offset, getMenuWidth());
        placeChildren();
    }

    private void placeChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        content.layout(-offset, 0, width - offset, height);
        menuView.layout(width - offset, 0, width - offset + getMenuWidth(), height);
    }
}
