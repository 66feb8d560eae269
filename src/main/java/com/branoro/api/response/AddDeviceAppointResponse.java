/*
 * Turns the server reply to an add-appointment request into a status and the new appointment id,
 * and hands both to the subclass's receiveData.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.MessageInfo;
import com.branoro.bean.BaseMessage;

public abstract class AddDeviceAppointResponse implements ResponseHandler {
    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        MessageInfo add_device_appoint_info = null;

        baseMessage = parser.IsSuccess(message);
        // The body is parsed further only when the code returned by IsSuccess is 0.
        if (baseMessage.getCode() == 0) {
            // ResultCode返回值且值不为0视为失败
            add_device_appoint_info = parser.addApplianceAppointResponse(message);
            // ErrCode must be numeric text because Integer.valueOf converts it; any value other
            // than "0" replaces the code and the message.
            if (!add_device_appoint_info.getErrCode().equals("0")) {
                baseMessage.setCode(Integer.valueOf(add_device_appoint_info.getErrCode()));
                baseMessage.setMessage(add_device_appoint_info.getMsg());
            }
        }
        // When the first check failed nothing was parsed, so an empty string is passed as the id
        // instead of null.
        if (add_device_appoint_info == null) {
            receiveData(baseMessage, "");
        } else {
            receiveData(baseMessage, (String) add_device_appoint_info.getBeanInfo());
        }
    }

    public abstract void receiveData(BaseMessage baseMessage, String applianceAppointId);
}
