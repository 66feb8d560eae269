/*
 * Forwards the envelope status of a temperature-update reply to receiveData. The payload is
 * decoded with the stored SecurityHandle and access token but only logged.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;

public abstract class Update1Temperature implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public Update1Temperature(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		// The decoded payload is never parsed, so the status receiveData gets is the envelope's
		// alone, even if the payload carries its own error code.
		rawData = parser.decodeReturnData(data, builder, accessToken);
		Log.d("rawData", rawData);
		receiveData(baseMessage);
	}

	public abstract void receiveData(BaseMessage baseMessage);	
}
