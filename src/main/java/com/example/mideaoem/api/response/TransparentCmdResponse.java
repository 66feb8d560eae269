package com.example.mideaoem.api.response;

import android.util.Log;

import com.branoro.api.handler.ResponseHandler;
import com.branoro.bean.BaseMessage;
import com.example.mideaoem.api.BaseAPI;
import com.example.mideaoem.api.JsonParser;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.data.DataResponseOld;
import com.example.mideaoem.data.DeviceStatus;
import com.example.mideaoem.data.FactoryDataBody;

/**
 * Handles the reply of a transparent request whose answer is an air conditioner status (0xC0):
 * subclasses get the result, the reply frame as hex and the decoded status, a default status when
 * the reply holds none. The reply is encrypted with the session key the request used.
 */
public abstract class TransparentCmdResponse implements ResponseHandler {
	protected JsonParser parser;
	String accessToken;

	public TransparentCmdResponse(String accessToken) {
		this.parser = JsonParser.getInstance();
		this.accessToken = accessToken;
	}

	@Override
	public void DataReceive(String data) {
		BaseMessage baseMessage = parser.IsSuccess(data);
		DeviceStatus status = new DeviceStatus();
		// Stays "" rather than null when the request fails.
		String rawData = "";
		if (baseMessage.getCode() == 0) {
			byte[] frame = replyFrame(parser, data, accessToken);
			rawData = FactoryDataBody.printHexString(frame);
			// Only a 0xC0 body is decoded. Any other frame, or one that is too short, passes on
			// the default status.
			if (frame.length > 10 && frame[10] == (byte) 0xC0) {
				status = (DeviceStatus) new DataResponseOld().toObject(frame);
			}
		}
		getControlResponse(baseMessage, rawData, status);
	}

	/**
	 * The appliance's reply frame in a transparent reply: result.reply decrypted with the session
	 * key; empty when there is none.
	 */
	static byte[] replyFrame(JsonParser parser, String data, String accessToken) {
		// Any runtime failure in parsing, decrypting or hex decoding gives an empty frame, so
		// callers only need to check its length.
		try {
			String reply = (String) parser.applianceSendResponse(data).getBeanInfo();
			if (reply == null || reply.isEmpty()) {
				return new byte[0];
			}
			// Uses the session key the request was encrypted with. The reply text is hex of the
			// frame, as MsgManager sent it.
			return FactoryDataBody.hexStringToBytes(SecurityBuilder.getInstance().Decrypt(reply, BaseAPI.appKey, accessToken));
		} catch (RuntimeException e) {
			Log.e("TransparentCmdResponse", "reply not readable", e);
			return new byte[0];
		}
	}

	public abstract void getControlResponse(BaseMessage message, String rawData, DeviceStatus status);
}
