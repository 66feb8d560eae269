/*
 * Converts a reply that lists an appliance's appointments into a status and a list of
 * DeviceAppoint, then calls the subclass's receiveData. Unlike the add handler, it parses the body
 * before checking the status, and passes the DateZoomTransformer singleton to the parser.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.MessageInfo;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class GetAppointListResponse implements ResponseHandler {
    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        baseMessage = parser.IsSuccess(message);

        // Parsing runs even when IsSuccess reported failure, and whatever bean it yields is still
        // passed on.
        MessageInfo get_appointlist_info = parser.getApplianceAppointDetailResponse(message, DateZoomTransformer.getInstance());

        if (baseMessage.getCode() == 0) {
            // On success the code is replaced by ErrCode, which must be numeric text; an ErrCode
            // of "0" keeps the call successful and carries the parser's message.
            baseMessage.setCode(Integer.valueOf(get_appointlist_info.getErrCode()));
            baseMessage.setMessage(get_appointlist_info.getMsg());
        }
        // Unchecked cast: getBeanInfo must hold a List of DeviceAppoint here, or reading its
        // elements later raises ClassCastException.
        receiveData(baseMessage, (List<DeviceAppoint>) get_appointlist_info.getBeanInfo());
    }

    private BaseMessage getSuccessMessage() {
        BaseMessage baseMsg = new BaseMessage();
        baseMsg.setCode(0);
        baseMsg.setMessage("Success!");
        return baseMsg;
    }

    private List<DeviceAppoint> getDemoData() {
        // FOR DEMO TEST
        List<DeviceAppoint> _demoAppointList = new ArrayList<DeviceAppoint>();

        DeviceAppoint _case1 = new DeviceAppoint();
        _case1.setApplianceAppointId("12345");
        _case1.setWeek("MON,TUE");
        _case1.setTime("09:15");
        _case1.setSwitcher(false);

        DeviceAppoint _case2 = new DeviceAppoint();
        _case2.setApplianceAppointId("23456");
        _case2.setWeek("MON,WED");
        _case2.setTime("12:00");
        _case2.setSwitcher(true);

        _demoAppointList.add(_case1);
        _demoAppointList.add(_case2);
        return _demoAppointList;
    }

    public abstract void receiveData(BaseMessage baseMessage, List<DeviceAppoint> Data);
}
