package com.example.mideaoem.api.response;

import com.example.mideaoem.api.JsonParser;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;

/**
 * Base for plain replies: DataReceive stores the parsed BaseMessage and hands it to isSuccess.
 */
public abstract class XPGBaseResponse implements ResponseHandler {
	protected JsonParser parser;
	BaseMessage baseMessage;

	public XPGBaseResponse() {
		this.parser = JsonParser.getInstance();
	}

	@Override
	public void DataReceive(String data) {
		// The parsed result is kept in baseMessage for later use.
		this.baseMessage = parser.IsSuccess(data);
		isSuccess(this.baseMessage);
	}

	public abstract void isSuccess(BaseMessage baseMessage);

}
