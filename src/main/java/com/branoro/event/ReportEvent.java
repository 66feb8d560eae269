package com.branoro.event;

/**
 * EventBus notice of a failed request to report: the request path(s) and the error text.
 */
public class ReportEvent {

    public final String path;
    public final String msg;

    /**
     * Both fields are fixed at construction, and nothing here checks them for null.
     */
    public ReportEvent(String path, String msg) {
        this.path = path;
        this.msg = msg;
    }
}
