/*
 * Stand-in for the SmartRefreshLayout library v1 (com.scwang.smartrefresh.layout), which no
 * registry serves: the layout a refresh or load-more listener is told about, which it ends.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * Only the forms without arguments are here; the library also ends a refresh after a delay or
     * with a success flag.
     */
    void finishRefresh();

    void finishLoadMore();
}
