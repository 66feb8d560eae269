/*
 * Parses the registration reply's status with IsSuccess and passes it to notifyData. No payload is
 * decoded or merged, so callers see only the envelope code and message.
 */
package com.example.mideaoem.api.response;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

public abstract class UserRegisterResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	
	public UserRegisterResponse(){
		this.parser = JsonParser.getInstance();
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		notifyData(baseMessage);
	}

	public abstract void notifyData(BaseMessage baseMessage);
}
