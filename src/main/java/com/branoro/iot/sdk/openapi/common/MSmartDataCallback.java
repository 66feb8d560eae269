package com.branoro.iot.sdk.openapi.common;

/**
 * [数据回调]<br>
 *
 * @param <T> 回调数据类型
 */
public interface MSmartDataCallback<T> extends MSmartErrorCallback {
    /**
     * [完成回调]<br>
     *
     * @param data 回调数据
     */
    void onComplete(T data);
}
