/*
 * Handles the reply to stopping an appointment. The envelope status comes from IsSuccess, and the
 * payload is decoded with the stored SecurityHandle and access token and parsed with
 * closeApplianceAppointResponse. The merged status goes to receiveData.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.MessageInfo;

public abstract class StopAppointResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public StopAppointResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		rawData = parser.decodeReturnData(data, builder, accessToken);
		Log.d("rawData", rawData);
		MessageInfo msgInfo = parser.closeApplianceAppointResponse(rawData);
		// The payload is decoded and parsed on every call, but its error code and message replace
		// the status only when the envelope code is 0, so an envelope failure is never masked.
		if (baseMessage.getCode() == 0) {
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
		}
		receiveData(baseMessage);
	}

	private BaseMessage getSuccessMessage() {
		BaseMessage baseMessage = new BaseMessage();
		baseMessage.setCode(0);
		baseMessage.setMessage("Success!");
		return baseMessage;
	}
	
	public abstract void receiveData(BaseMessage baseMessage);
}
