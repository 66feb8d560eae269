/*
 * Handles the reply in two steps that share the baseMessage field. DataReceive stores the
 * IsSuccess result there, then getCurveArr parses the curve array and, on success, overwrites the
 * field's code and message before receiveData gets both.
 */
package com.branoro.api.response;

import com.branoro.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.MessageInfo;
import com.branoro.bean.BaseMessage;

/**
 * 主要目的是：先获取服务器返回的数据，然后对应的做校验与转换处理，最终回调到调用者那里
 * 注意：返回码必须为0才是成功的，不然错误处理。
 * 如果返回码成功，那就继续去处理其它的部分逻辑
 */
public abstract class GetSleepCurveStatusResponse implements ResponseHandler {
    protected JsonParser parser = JsonParser.getInstance();
    BaseMessage baseMessage;

    @Override
    public void DataReceive(String message) {
        baseMessage = parser.IsSuccess(message);
        // baseMessage must already be set at this point, because getCurveArr reads and updates it.
        CurveSleep[] CurveSleep = getCurveArr(message);
        receiveData(baseMessage, CurveSleep);
    }

    private CurveSleep[] getCurveArr(String message) {
        MessageInfo sleep_curvestatus_info = parser.getSleepCurveStatusResponse(message);
        // The array is taken before the code is checked, so it is passed on even when the call
        // failed.
        CurveSleep[] curveSleep = (CurveSleep[]) sleep_curvestatus_info.getBeanInfo();

        if (baseMessage.getCode() == 0) {
            // 此处messageInfo里的值：ResultCode等于0表示成功
            // 当返回失败错误的时候，messageInfo里的值为：ErrCode为错误码，Msg为错误描述
            baseMessage.setCode(Integer.valueOf(sleep_curvestatus_info.getErrCode()));
            baseMessage.setMessage(sleep_curvestatus_info.getMsg());
        }
        return curveSleep;
    }

    // 用于回调给调用的那个地方。
    public abstract void receiveData(BaseMessage baseMessage, CurveSleep[] curveSleep);

}
