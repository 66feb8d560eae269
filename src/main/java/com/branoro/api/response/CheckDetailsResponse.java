/*
 * Builds a CheckDetails object from the whole reply with Gson only when IsSuccess gives code 0,
 * and passes null otherwise, so receiveData implementations must check for null before reading
 * details.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.branoro.json.CheckDetails;
import com.branoro.util.GsonUtils;

public abstract class CheckDetailsResponse implements ResponseHandler {
    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        baseMessage = parser.IsSuccess(message);
        CheckDetails check_details = (baseMessage.getCode() == 0) ? GsonUtils.parseJsonToObject(message, CheckDetails.class) : null;
        receiveData(baseMessage, check_details);
    }

    public abstract void receiveData(BaseMessage baseMessage, CheckDetails check_details);
}
