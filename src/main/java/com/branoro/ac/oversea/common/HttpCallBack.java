package com.branoro.ac.oversea.common;

import com.branoro.ac.oversea.beans.ResultModel;

/**
 * Http请求结果监听
 */
public interface HttpCallBack {
    /**
     * @param action 此次操作
     * @param result 服务器返回结果
     */
    void onSucceed(String action, ResultModel result);

    /**
     * @param action 此次操作
     * @param result 服务器返回错误
     */
    void onFailure(String action, ResultModel result);

    /**
     * @param action 此次操作
     * @param e      客户端网络请求/解析报错
     */
    void onError(String action, Exception e);
}
