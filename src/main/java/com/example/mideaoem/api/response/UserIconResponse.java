/*
 * Reads a profile-image reply straight from the raw JSON, without decoding. Only on a zero
 * envelope status is the payload's error code, message and URL taken from getProfileURL, which
 * runs twice. notifyData then gets the status and URL.
 */
package com.example.mideaoem.api.response;

import android.util.Log;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.branoro.api.model.MessageInfo;

public abstract class UserIconResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;
	String deviceId;
	String profileURL;
	public UserIconResponse(){
		this.parser = JsonParser.getInstance();
		profileURL = "";
	}
	
	@Override
	public void DataReceive(String data) {
		Log.d("usericon", "json = "+data);
		this.baseMessage = parser.IsSuccess(data);
		if (baseMessage.getCode() == 0) {
			MessageInfo msgInfo = parser.getProfileURL(data);
			baseMessage.setCode(Integer.valueOf(msgInfo.getErrCode()));
			baseMessage.setMessage(msgInfo.getMsg());
			profileURL = (String) parser.getProfileURL(data).getBeanInfo();
		}
		// On a failing status, profileURL keeps its previous value: empty on a fresh instance, or
		// the URL from an earlier successful reply.
		notifyData(baseMessage, profileURL);
	}

	public abstract void notifyData(BaseMessage baseMessage, String profileURL);
}
