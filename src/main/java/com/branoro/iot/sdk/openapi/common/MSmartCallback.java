/*
 * Completion callback carrying no result data; errors arrive through the inherited onError.
 */
package com.branoro.iot.sdk.openapi.common;

/**
 * [完成回调]<br>
 */
public interface MSmartCallback extends MSmartErrorCallback {
    void onComplete();
}
