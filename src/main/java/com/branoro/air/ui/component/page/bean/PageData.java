package com.branoro.air.ui.component.page.bean;

import java.util.List;

/**
 * One page of a paged list as a list service returns it: {"list": [...]}.
 */
public class PageData<T> {

    /**
     * Null when absent; updatePageData treats that as an empty page.
     */
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
