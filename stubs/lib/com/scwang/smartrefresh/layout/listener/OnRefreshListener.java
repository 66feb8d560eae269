/*
 * Stand-in for the SmartRefreshLayout library v1 (com.scwang.smartrefresh.layout), which no
 * registry serves: told when the layout starts to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
