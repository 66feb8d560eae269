package com.branoro.iot.sdk;

/**
 * 响应回调
 */

public abstract class BaseResponseHandler<T> {

    /**
     * 成功回调
     *
     * @param response 响应
     */
    protected abstract void onSuccess(TransportResult<T> response);

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    protected void onFailure(int errorCode, String errorMsg){
    }
}
