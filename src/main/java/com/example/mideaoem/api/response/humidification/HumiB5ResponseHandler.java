package com.example.mideaoem.api.response.humidification;

import com.branoro.api.command.HumiFunctions;
import com.branoro.bean.BaseMessage;

/**
 * Receives a humidifier's functions, or the error of the device request.
 */
public interface HumiB5ResponseHandler {

	void getHumiFuncs(BaseMessage message, HumiFunctions funcs, String result);

	/**
	 * Errors of the device request come here, not through getHumiFuncs.
	 */
	void mSmartError(int errorCode, String errorMessage);
}
