/*
 * Handles the reply that closes a sleep curve. DataReceive gets the envelope status, decodes the
 * payload with the stored SecurityHandle and access token, and parses it with
 * CloseSleepCurveResponse. It reports one BaseMessage to receiveData.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.MessageInfo;

public abstract class StopCurveSleepResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public StopCurveSleepResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		rawData = parser.decodeReturnData(data, builder, accessToken);
		Log.d("rawData", rawData);
		MessageInfo msgInfo = parser.CloseSleepCurveResponse(rawData);
		// Only a zero envelope code yields to the payload's error code and message; any other
		// envelope code is reported unchanged.
		if (baseMessage.getCode() == 0) {
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
		}
		receiveData(baseMessage);
	}

	public abstract void receiveData(BaseMessage baseMessage);

}
