/*
 * Parses the password-update reply's status with IsSuccess and passes it to notifyData; no payload
 * is decoded, since no SecurityHandle or token is held.
 */
package com.example.mideaoem.api.response;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

public abstract class UpdatePasswdResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	String deviceId;
	
	public UpdatePasswdResponse(){
		this.parser = JsonParser.getInstance();
	}
	
	@Override
	public void DataReceive(String data) {
		// The stored baseMessage is replaced on each reply, so it always reflects the latest call.
		this.baseMessage = parser.IsSuccess(data);
		notifyData(baseMessage);
	}

	public abstract void notifyData(BaseMessage baseMessage);
}
