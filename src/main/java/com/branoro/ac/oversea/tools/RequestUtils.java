/*
 * Turns an action and a payload into two JSON strings, one for the path and one for the body, and
 * hands them with an SDK callback to the inherited transmit. Byte commands go through send
 * instead, which converts a FactoryDataBody to bytes.
 */
package com.branoro.ac.oversea.tools;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.ac.oversea.beans.BasePath;
import com.branoro.ac.oversea.beans.BaseRequest;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

public class RequestUtils extends BaseRequestUtils {

    /**
     * 设备请求
     *
     * @param action   action
     * @param jsonData {@link BaseRequest} 或者子类, 或者字符串, 或者数字
     * @param callback 回调
     */
    public static void request(String action, Object jsonData, MSmartDataCallback<Bundle> callback) {
        // Returns without sending anything when the payload or the callback is null, so the caller
        // gets no callback.
        if (jsonData == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        String json;
        // A string that starts with { or [ is taken as finished JSON and sent unchanged.
        if ((jsonData instanceof String) && (((String) jsonData).startsWith("{") || ((String) jsonData).startsWith("["))) {
            json = (String) jsonData;
        } else if ((jsonData instanceof String) || (jsonData instanceof Long) || (jsonData instanceof Double) || (jsonData instanceof Integer)) {
            // Other strings and Long, Double or Integer values are wrapped in a BaseRequest built
            // from their String.valueOf text. For example, 25 becomes the text "25". Float or
            // Short values fall through to the generic branch below.
            BaseRequest baseRequest = new BaseRequest(String.valueOf(jsonData));
            json = baseRequest.toString();
        } else {
            // Any other object, such as a BaseRequest subclass, is serialized with fastjson.
            json = JSON.toJSONString(jsonData);
        }
        // The action is wrapped in BasePath and serialized, so the url argument is JSON text and
        // not a plain path.
        BasePath basePath = new BasePath(action);
        String url = JSON.toJSONString(basePath);

        transmit(url, json, callback);

        Log.i("JUNE", "request  url=" + url);
        Log.i("JUNE", "request json=" + json);

    }

    /**
     * @param action   action
     * @param normal   {@link FactoryDataBody}
     * @param callback 回调
     */
    public static void send(String action, FactoryDataBody normal, MSmartDataCallback<byte[]> callback) {
        // Converts the command body to bytes and forwards them to the send overload that takes a
        // byte array.
        send(action, normal.toBytes(), callback);
    }

}
