/*
 * Reports an appointment update using only the code and message from IsSuccess; no other part of
 * the reply is parsed or passed on.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

public abstract class UpdateDeviceAppointResponse implements ResponseHandler {
    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        baseMessage = parser.IsSuccess(message);
        receiveData(baseMessage);

    }

    public abstract void receiveData(BaseMessage baseMessage);
}
