/*
 * Builds a SmartRefreshLayout holding a PageRecyclerView inside the given container and keeps the
 * paging state. That state is mPageIndex, the last page merged, and mLoadingMore, which the
 * wrapped listeners set so updatePageData knows whether to append or replace. Calls go in order:
 * initPageView first, then initAdapter and the listener setters, since they use the views it
 * creates. After each fetch the caller calls updatePageData and stopLoading.
 */
package com.branoro.air.ui.component.page;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.page.bean.PageData;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: a list in a pull-to-refresh layout. Pulling down asks the refresh listener for
 * page 1 again; reaching the end asks the load-more listener for the page after getPageIndex().
 * The caller fetches the page and hands it to updatePageData: the page that a load-more asked
 * for is added to the list and becomes the current page, any other page replaces the list. A
 * page shorter than getPageSize() is the last one, and loading more stops until the next
 * refresh.
 */
public class PageComponentProvider {

    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout;
    private PageRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * Changes only on a merged load-more page or through setPageIndex; a replacing page leaves it
     * as it was, so the caller resets it for a refresh.
     */
    private int mPageIndex = 1;
    /**
     * True from a load-more gesture until the next updatePageData, or until a refresh clears it.
     */
    private boolean mLoadingMore;

    public void initPageView(ViewGroup container) {
        Context context = container.getContext();
        mRefreshLayout = new SmartRefreshLayout(context);
        mRecyclerView = new PageRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(mRefreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public PageRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cleared before the caller fetches, so the page that comes back replaces the
                // list.
                mLoadingMore = false;
                listener.onRefresh(refreshLayout);
            }
        });
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mLoadingMore = true;
                listener.onLoadMore(refreshLayout);
            }
        });
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    @SuppressWarnings("unchecked")
    public void updatePageData(PageData pageData) {
        // A null page or null list is treated as empty: a load-more then appends nothing but still
        // advances the index, and load-more is turned off.
        List page = pageData != null && pageData.getList() != null ? pageData.getList() : new ArrayList();
        if (mLoadingMore) {
            // Copied, so the adapter gets a new list and the one it held is left as it was.
            List all = new ArrayList(mAdapter.submitList());
            all.addAll(page);
            mAdapter.submitList(all);
            // For example, at index 2 with 40 items shown, a 20-item page gives 60 items and index
            // 3.
            mPageIndex++;
        } else {
            mAdapter.submitList(new ArrayList(page));
        }
        mLoadingMore = false;
        // 20 items keep load-more on, and 7 turn it off until a later page of 20 or more.
        mRefreshLayout.setEnableLoadMore(page.size() >= PAGE_SIZE);
    }

    /**
     * Ends both the refresh and the load-more animation; updatePageData ends neither, so a fetch
     * that never reaches it still needs this call.
     */
    public void stopLoading() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * The list of the page, which tells its item click listener which item was tapped.
     */
    public static class PageRecyclerView extends RecyclerView {

        private IOnItemClickListener mOnItemClickListener;

        public PageRecyclerView(Context context) {
            super(context);
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = findChildViewUnder(e.getX(), e.getY());
                    if (child != null && mOnItemClickListener != null) {
                        int position = getChildAdapterPosition(child);
                        // NO_POSITION comes for a child whose adapter position is not known, such
                        // as one being removed, and such taps are dropped.
                        if (position != NO_POSITION) {
                            // BaseAdapter does not override getItemId, so with it the id passed is
                            // RecyclerView.NO_ID.
                            mOnItemClickListener.onItemClick(PageRecyclerView.this, child, position,
                                    getAdapter().getItemId(position));
                        }
                    }
                    return true;
                }
            });
            addOnItemTouchListener(new SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    detector.onTouchEvent(e);
                    // Returning false only watches the events, so scrolling and the children's own
                    // clicks go on as before.
                    return false;
                }
            });
        }

        public void setOnItemClickListener(IOnItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }
}
