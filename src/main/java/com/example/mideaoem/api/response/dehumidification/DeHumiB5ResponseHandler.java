package com.example.mideaoem.api.response.dehumidification;

import com.branoro.bean.BaseMessage;
import com.example.mideaoem.model.DeHumiFunctions;

/**
 * Receives a dehumidifier's functions, or the error of the device request.
 */
public interface DeHumiB5ResponseHandler {

	void getDeHumiFuncs(BaseMessage message, DeHumiFunctions funcs, String result);

	/**
	 * Errors of the device request come here, not through getDeHumiFuncs.
	 */
	void mSmartError(int errorCode, String errorMessage);
}
