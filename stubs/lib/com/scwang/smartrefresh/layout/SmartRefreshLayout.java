/*
 * Stand-in for the SmartRefreshLayout library v1 (com.scwang.smartrefresh.layout), which no
 * registry serves: a layout around one scrolling view. Pulled down while that view is at its top
 * (or told to refresh), it shows a refreshing line above the view and calls its refresh listener
 * until finishRefresh; pulled up while the view is at its end, or scrolled to its end when auto
 * load-more is on, it calls its load-more listener until finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull-to-refresh layout that shows a refresh by moving its first child down and drawing gray
 * text above it, and calls the refresh and load-more listeners until finishRefresh or
 * finishLoadMore. Unlike the library, which shows header and footer views, this stub draws only
 * the text "Refreshing..." in the gap while refreshing. It shows nothing at all while loading
 * more, and a pull up never moves the content.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float headerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        View content = content();
        if (enableAutoLoadMore && canPullUp() && content.canScrollVertically(-1)) {
            loadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = 60 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(headerHeight / 4);
        setWillNotDraw(false);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        enableAutoLoadMore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Starts a refresh as a pull would. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showOffset(headerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        showOffset(0);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    private void loadMore() {
        loading = true;
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void showOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        invalidate();
    }

    private boolean canPullDown() {
        View content = content();
        return enableRefresh && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        return enableLoadMore && !loading && content != null && !content.canScrollVertically(1);
    }

    /** Auto load-more watches the content scroll to its end. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if ((dy > touchSlop && canPullDown()) || (-dy > touchSlop && canPullUp())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && canPullDown()) {
                    showOffset(Math.min(dy / 2, headerHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dy / 2 > headerHeight && canPullDown()) {
                    autoRefresh();
                } else if (-dy > headerHeight && canPullUp()) {
                    loadMore();
                } else if (!refreshing) {
                    showOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    showOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = content();
        if (refreshing && content != null) {
            canvas.drawText("Refreshing...", getWidth() / 2f, content.getTranslationY() / 2, paint);
        }
    }
}
