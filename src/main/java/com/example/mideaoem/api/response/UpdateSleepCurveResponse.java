package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.MessageInfo;

public abstract class UpdateSleepCurveResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public UpdateSleepCurveResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		this.baseMessage = parser.IsSuccess(data);
		rawData = parser.decodeReturnData(data, builder, accessToken);
		Log.d("rawData", rawData);
		MessageInfo msgInfo = parser.UpdateSleepCurveResponse(rawData);
		if (baseMessage.getCode() == 0) {
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
		}
		receiveData(baseMessage);
	}

	public abstract void receiveData(BaseMessage baseMessage);

}
