/*
 * Reports the outcome of a sleep-curve update. The IsSuccess code is kept on failure; on success
 * it is replaced by the parsed ErrCode and message, so one receiveData call carries the final
 * status.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.MessageInfo;
import com.branoro.bean.BaseMessage;

public abstract class UpdateSleepCurveResponse implements ResponseHandler {
    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        baseMessage = parser.IsSuccess(message);

        // The reply is parsed before the code is checked, so this runs for failed replies too.
        MessageInfo UpdateSleepCurve = parser.UpdateSleepCurveResponse(message);

        if (baseMessage.getCode() == 0) {
            // 此处messageInfo里的值：ResultCode等于0表示成功
            // 当返回失败错误的时候，messageInfo里的值为：ErrCode为错误码，Msg为错误描述
            baseMessage.setCode(Integer.valueOf(UpdateSleepCurve.getErrCode()));
            baseMessage.setMessage(UpdateSleepCurve.getMsg());
        }
        receiveData(baseMessage);
    }

    // 用于回调给调用的那个地方。
    public abstract void receiveData(BaseMessage baseMessage);
}
