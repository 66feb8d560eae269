/*
 * Parses a latest-version reply twice, once into the result message and once into an AppInfo bean,
 * and passes both to notifyData for subclasses.
 */
package com.example.mideaoem.api.response;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.AppInfo;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.JsonParser;

/**
 * Handles the latest-version reply and gives subclasses the version found.
 */
public abstract class GetLastestAppInfoResponse implements ResponseHandler {
	protected JsonParser parser;

	public GetLastestAppInfoResponse() {
		this.parser = JsonParser.getInstance();
	}

	@Override
	public void DataReceive(String data) {
		BaseMessage baseMessage = parser.IsSuccess(data);
		// The cast throws ClassCastException when the parser's bean is not an AppInfo.
		notifyData(baseMessage, (AppInfo) parser.App_updateResponse(data).getBeanInfo());
	}

	public abstract void notifyData(BaseMessage message, AppInfo appInfo);
}
