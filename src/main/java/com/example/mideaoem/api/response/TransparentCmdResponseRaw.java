/*
 * Parses the cloud reply and only on code 0 pulls the appliance frame out with the stored access
 * token and formats it as hex. Subclasses always get called, with "" as the result on failure.
 */
package com.example.mideaoem.api.response;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.JsonParser;
import com.example.mideaoem.model.CmdB5;

/**
 * Handles the reply of a transparent request and gives subclasses the appliance's reply frame as
 * comma-separated hex ("aa,22,ac,...,").
 */
public abstract class TransparentCmdResponseRaw implements ResponseHandler {
	protected JsonParser parser;
	String accessToken;

	public TransparentCmdResponseRaw(String accessToken) {
		this.parser = JsonParser.getInstance();
		this.accessToken = accessToken;
	}

	@Override
	public void DataReceive(String data) {
		BaseMessage baseMessage = parser.IsSuccess(data);
		// Stays empty for any nonzero code, so subclasses must check message's code before reading
		// the result.
		String controlResult = "";
		if (baseMessage.getCode() == 0) {
			controlResult = CmdB5.printHexString(TransparentCmdResponse.replyFrame(parser, data, accessToken));
		}
		getControlResponse(baseMessage, controlResult);
	}

	public abstract void getControlResponse(BaseMessage message, String controlResult);
}
