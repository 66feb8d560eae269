/*
 * Parses the session-refresh reply's status with IsSuccess and hands it to refreshSessionResponse,
 * without decoding any payload.
 */
package com.example.mideaoem.api.response;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

public abstract class RefreshSessionResponse implements ResponseHandler {

	BaseMessage base = new BaseMessage();
	
	@Override
	public void DataReceive(String data) {
		base = JsonParser.getInstance().IsSuccess(data);
		refreshSessionResponse(base);
	}

	public abstract void refreshSessionResponse(BaseMessage base);

}
