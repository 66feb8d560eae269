/*
 * Parses the logout reply's status with IsSuccess and passes it to getLogoutResponse. No payload
 * is decoded or merged, so the envelope code is the only result.
 */
package com.example.mideaoem.api.response;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

public abstract class UserLogoutResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	
	public UserLogoutResponse(){
		this.parser = JsonParser.getInstance();
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		getLogoutResponse(baseMessage);
	}
	
	public abstract void getLogoutResponse(BaseMessage baseMessage);
}
