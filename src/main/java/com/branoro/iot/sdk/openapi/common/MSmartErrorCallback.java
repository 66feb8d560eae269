package com.branoro.iot.sdk.openapi.common;

/**
 * [异常回调]<br>
 */
public interface MSmartErrorCallback {
    /**
     * [异常回调]<br>
     *
     * @param error 异常信息
     */
    void onError(MSmartErrorMessage error);
}
