/*
 * Builds a CheckBean from the whole message with Gson only when IsSuccess gives code 0; for any
 * other code, null goes to receiveData along with the failing BaseMessage.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.branoro.json.CheckBean;
import com.branoro.util.GsonUtils;

public abstract class CheckDeviceResponse implements ResponseHandler {

    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        baseMessage = parser.IsSuccess(message);
        CheckBean check_device = (baseMessage.getCode() == 0) ? GsonUtils.parseJsonToObject(message, CheckBean.class) : null;
        receiveData(baseMessage, check_device);
    }

    public abstract void receiveData(BaseMessage baseMessage, CheckBean check_device);

}
