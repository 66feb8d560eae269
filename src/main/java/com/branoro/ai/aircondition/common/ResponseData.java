package com.branoro.ai.aircondition.common;

/**
 * The reply of a cloud service read with Gson: errCode 0 is success, result is its data.
 */
public class ResponseData<T> {
    public int errCode;
    public String errMsg;
    /**
     * Read with a TypeToken that carries T; with a bare ResponseData.class, Gson makes result a
     * map.
     */
    public T result;
}
