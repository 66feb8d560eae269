package com.branoro.air.ui.version4.beans;

/**
 * A reply of the weather service: its code and message, and the data it carries.
 */
public class HttpResult<T> {

    public int code;
    public String msg;
    /**
     * The payload, typed by the caller; null until set.
     */
    public T data;
}
