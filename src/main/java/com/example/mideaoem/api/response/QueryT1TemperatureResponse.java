/*
 * Handles a T1 temperature query reply. DataReceive takes the envelope status with IsSuccess,
 * decodes the payload with the stored SecurityHandle and access token, parses it with queryT1, and
 * passes the status and the boolean bean to receiveData.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.MessageInfo;

public abstract class QueryT1TemperatureResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public QueryT1TemperatureResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		rawData = parser.decodeReturnData(data, builder, accessToken);
		Log.d("rawData", rawData);
		MessageInfo msgInfo = parser.queryT1(rawData);
		// The payload's error code does not overwrite the status here, and unboxing the cast bean
		// throws NullPointerException if it is null.
		receiveData(baseMessage, (Boolean)msgInfo.getBeanInfo());
	}

	public abstract void receiveData(BaseMessage baseMessage, boolean istrue);	
}
