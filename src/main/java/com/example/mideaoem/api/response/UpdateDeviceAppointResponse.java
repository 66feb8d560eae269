/*
 * Handles the reply to updating an appointment. DataReceive reads the envelope status, decodes the
 * payload with the stored SecurityHandle and access token, and parses it with
 * updateApplianceAppointResponse. It merges the result into one BaseMessage for receiveData.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.MessageInfo;

public abstract class UpdateDeviceAppointResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public UpdateDeviceAppointResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		rawData = parser.decodeReturnData(data, builder, accessToken);
		MessageInfo msgInfo = parser.updateApplianceAppointResponse(rawData);
		// When the envelope code is 0, the payload's error code and message replace it. Otherwise
		// the envelope failure is passed on as it is, though the payload was still decoded and
		// parsed.
		if (baseMessage.getCode() == 0) {
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
		}
		Log.d("rawData", rawData);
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
