package com.example.mideaoem.api.response;

import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.funcs.AirConditionerFuncs;
import com.example.mideaoem.data.DeviceStatus;

/**
 * Receives an air conditioner's status together with its functions.
 */
public interface QueryDeviceInfoResponse {

	/**
	 * This is not a ResponseHandler: it receives decoded objects, not JSON text.
	 */
	void notifyData(BaseMessage message, DeviceStatus status, AirConditionerFuncs funcs);
}
