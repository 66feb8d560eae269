/*
 * Stand-in for the XListView library (me.maxwin.view), which no registry serves: a ListView
 * that asks its listener to refresh when pulled down at the top and to load more when pulled up
 * at the bottom, with a header line that tells the state of the pull.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    /** Told when the user pulls the list to refresh it or to load more rows. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerText;
    private final float pullDistance;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime;
    private float downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        FrameLayout header = new FrameLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setMinHeight((int) pullDistance);
        headerText.setVisibility(View.GONE);
        header.addView(headerText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setVisibility(View.GONE);
    }

    /**
     * Only clears the flag in this stub. The library's XListView also puts its footer view back to
     * its normal state, but this stub has no footer, so nothing on screen shows that a load is
     * running.
     */
    public void stopLoadMore() {
        loading = false;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    private void showHeader(String state) {
        headerText.setText(refreshTime == null ? state : state + "\nLast update: " + refreshTime);
        headerText.setVisibility(View.VISIBLE);
    }

    /** Watches every touch, also those a row takes, before the list handles it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean atTop = !canScrollVertically(-1);
        boolean atBottom = !canScrollVertically(1);
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnable && !refreshing && atTop && dy > 0) {
                    showHeader(dy > pullDistance ? "Release to refresh" : "Pull down to refresh");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnable && !refreshing && atTop && dy > pullDistance) {
                    refreshing = true;
                    showHeader("Refreshing...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (pullLoadEnable && !loading && atBottom && -dy > pullDistance) {
                    loading = true;
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                } else if (!refreshing) {
                    headerText.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    headerText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
