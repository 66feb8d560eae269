package com.example.mideaoem.api.response;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.JsonParser;
import com.example.mideaoem.api.funcs.AirConditionerFuncs;

/**
 * Handles the reply of a transparent capability query (0xB5) and gives subclasses the functions
 * read from it, the base functions when the reply holds none.
 */
public abstract class B5Response implements ResponseHandler {
	protected JsonParser parser;
	String accessToken;

	public B5Response(String accessToken) {
		this.parser = JsonParser.getInstance();
		this.accessToken = accessToken;
	}

	@Override
	public void DataReceive(String data) {
		BaseMessage baseMessage = parser.IsSuccess(data);
		// Subclasses always get a funcs object. It keeps its defaults unless a successful reply
		// holds a 0xB5 frame.
		AirConditionerFuncs funcs = new AirConditionerFuncs();
		if (baseMessage.getCode() == 0) {
			byte[] frame = TransparentCmdResponse.replyFrame(parser, data, accessToken);
			// Byte 10 is the body's type. An empty or short frame leaves the defaults in place.
			if (frame.length > 10 && frame[10] == (byte) 0xB5) {
				funcs.getDeviceBean(frame);
			}
		}
		getAirFuncs(baseMessage, funcs);
	}

	public abstract void getAirFuncs(BaseMessage message, AirConditionerFuncs funcs);
}
