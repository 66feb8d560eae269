package com.example.mideaoem.api.response;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.JsonParser;

/**
 * Handles the reply of the request that sends the activation e-mail.
 */
public abstract class ActiveEmailResponse implements ResponseHandler {
	protected JsonParser parser;

	public ActiveEmailResponse() {
		this.parser = JsonParser.getInstance();
	}

	@Override
	public void DataReceive(String data) {
		// Subclasses get only the parsed result. Nothing else in the reply is read.
		notifyData(parser.IsSuccess(data));
	}

	public abstract void notifyData(BaseMessage message);
}
