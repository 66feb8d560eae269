package com.branoro.iot.sdk;

/**
 * The outcome of a task: a code (0 for success), a message, typed data and an optional extra.
 */
public final class TaskResult<T> {
    /**
     * 0 means success; any other value is a failure code.
     */
    public int code;
    public String message;
    public T data;
    public Object extra;
}
