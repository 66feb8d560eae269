/*
 * Passes only the result message of the clear-power-count reply to dataReceived; no appliance
 * frame is read from it.
 */
package com.example.mideaoem.api.response;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.JsonParser;

/**
 * Handles the reply of the transparent request that clears the power count.
 */
public abstract class ClearPowerCalResponse implements ResponseHandler {
	protected JsonParser parser;
	String accessToken;

	public ClearPowerCalResponse(String accessToken) {
		this.parser = JsonParser.getInstance();
		this.accessToken = accessToken;
	}

	@Override
	public void DataReceive(String data) {
		dataReceived(parser.IsSuccess(data));
	}

	/**
	 * Runs on the worker thread that delivered the reply, so any UI work has to be posted to the
	 * main thread.
	 */
	public abstract void dataReceived(BaseMessage message);
}
