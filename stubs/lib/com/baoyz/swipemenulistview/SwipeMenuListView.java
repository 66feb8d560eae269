/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
 * serves: a ListView whose rows slide left under a horizontal swipe to reveal the menu items the
 * creator adds; tapping one tells the listener the row's position and the item's index. One row
 * is open at a time, and a touch elsewhere closes it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the row open after the click. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ListAdapter rowAdapter;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean closingTouch;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rowAdapter = adapter;
        super.setAdapter(adapter == null ? null : new MenuAdapter());
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = onMenuItemClickListener != null && onMenuItemClickListener
                .onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            closeRow(row);
        }
    }

    private void closeRow(SwipeMenuLayout row) {
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private boolean swipeEnabled(SwipeMenuLayout row) {
        if (rowAdapter instanceof BaseSwipListAdapter) {
            return ((BaseSwipListAdapter) rowAdapter).getSwipEnableByPosition(row.getPosition());
        }
        return true;
    }

    private boolean startSwipe(MotionEvent ev) {
        if (!swiping && touchedRow != null && swipeEnabled(touchedRow)) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                swiping = true;
                startOffset = touchedRow.getOffset();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(downX, downY);
                boolean onOpenMenu = touchedRow != null && touchedRow == openRow
                        && downX >= openRow.getLeft() + openRow.getWidth() - openRow.getOffset();
                if (openRow != null && !onOpenMenu) {
                    closeRow(openRow);
                    closingTouch = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (closingTouch) {
            closingTouch = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
            // The list itself stops tracking a tap or a scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touchedRow.setOffset((int) (startOffset - (ev.getX() - downX)));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean open = touchedRow.getOffset() > touchedRow.getMenuWidth() / 2;
            // The row jumps straight to fully open or fully shut, unlike the library, which slides
            // it there with an animation.
            touchedRow.setOffset(open ? touchedRow.getMenuWidth() : 0);
            openRow = open ? touchedRow : null;
            swiping = false;
        }
        return true;
    }

    /** Puts each row of the given adapter into a row that holds the menu beside it. */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return rowAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return rowAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return rowAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return rowAdapter.getItemViewType(position);
        }

        @Override
        public boolean hasStableIds() {
            return rowAdapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return rowAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            rowAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            rowAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout
                    ? (SwipeMenuLayout) convertView : null;
            View content = rowAdapter.getView(position, row == null ? null : row.getContent(), parent);
            if (row == null) {
                // The creator gets a menu without the row's view type, unlike the library's
                // SwipeMenu, whose view type lets the creator build a different menu for each kind
                // of row.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), content, menu, SwipeMenuListView.this);
            } else if (row.getContent() != content) {
                row.setContent(content);
            }
            if (row.getPosition() != position) {
                closeRow(row);
                row.setPosition(position);
            }
            return row;
        }
    }
}
