/*
 * Handles the reply to a start-check request. The payload is decoded with the stored
 * SecurityHandle and access token only when the envelope status from IsSuccess is 0. It is then
 * parsed into a CheckDetails, and the status takes the payload's error code and message. Otherwise
 * receiveData gets the envelope status and an empty CheckDetails.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.example.mideaoem.api.handler.SecurityHandle;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.model.CheckDetails;
import com.branoro.api.model.MessageInfo;

public abstract class StartACCheckResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	SecurityHandle builder;
	String accessToken, rawData;
	
	public StartACCheckResponse(SecurityHandle builder, String accessToken){
		this.parser = JsonParser.getInstance();
		this.builder = builder;
		this.accessToken = accessToken;
	}
	
	@Override
	public void DataReceive(String data) {
		CheckDetails details = new CheckDetails();
		
		this.baseMessage = parser.IsSuccess(data);
		if(baseMessage.getCode() == 0){
			rawData = parser.decodeReturnData(data, builder, accessToken);
			Log.d("rawData", rawData);
			MessageInfo msgInfo = parser.StartACCheckResponse(rawData);
			// Calling toString on the bean throws NullPointerException when the parse yields no
			// bean, before receiveData runs.
			Log.d("receiveData", "details = "+msgInfo.getBeanInfo().toString());
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
			details = (CheckDetails) msgInfo.getBeanInfo();
			
			Log.d("receiveData", "details = "+msgInfo.getBeanInfo().toString());
			receiveData(baseMessage, details);
		}else{
			// On a failing envelope, details is still non-null, so callers must test the code
			// rather than null.
			receiveData(baseMessage,new CheckDetails());
		}

	}
	
	private CheckDetails getDemoDetails() {
		
		baseMessage.setCode(0);
		CheckDetails details = new CheckDetails();
		details.setCheckNum(99);
		details.setGeneralFailure(8);
		details.setNormNum(91);
		details.setMinorFault(0);
		details.setProposeDes("");
		details.setProposeAction(1);
		details.setLastCheckTime("2015-05-25");
		details.setSeriousFault(0);
		return details;
	}

	public abstract void receiveData(BaseMessage baseMessage, CheckDetails details);	
}
