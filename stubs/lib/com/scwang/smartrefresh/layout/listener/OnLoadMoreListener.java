/*
 * Stand-in for the SmartRefreshLayout library v1 (com.scwang.smartrefresh.layout), which no
 * registry serves: told when the layout starts to load more.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
