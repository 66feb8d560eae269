package com.branoro.api;

import android.os.Bundle;
import android.util.Log;

import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataResponseC1;
import com.branoro.api.command.DataResponseForA0;
import com.branoro.api.command.DataResponseForA1;
import com.branoro.api.command.DataResponseOld;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.HumiFunctions;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiResponse;
import com.branoro.api.command.humidificator.DataBodyHumiResponse;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends appliance frames and cloud service requests through the SDK. A command's reply frame is
 * decoded by the type of its body (byte 10) and the appliance type (byte 2): 0xC0 status of an
 * air conditioner (DeviceStatus), 0xC1 power readings (C1Status), 0xC8 status of a dehumidifier or
 * humidifier, 0xB5 functions (CmdB5, DeHumiFunctions, HumiFunctions), 0xB0 and 0xB1 properties,
 * 0xA0 and 0xA1 the status and temperatures an air conditioner reports by itself.
 */
public class TransportManager {

	private static final String TAG = "TransportManager";

	/** Failure of a reply that no decoder reads. */
	public static final int ERROR_REPLY = -1;

	private static TransportManager instance;

	public static TransportManager getInstance() {
		if (instance == null) {
			instance = new TransportManager();
		}
		return instance;
	}


	/**
	 * Sends frame, with msgType as its message type (byte 9), to the appliance and gives the
	 * decoded reply, or the raw reply when rawReply is set. A failed send is tried again up to
	 * retryTimes times.
	 */
	public void executeCmd(final String applianceId, final int retryTimes, final boolean rawReply, byte msgType,
						   byte[] frame, final UICallback callback) {
		final byte[] data = frame.clone();
		if (data.length > 10) {
			data[9] = msgType;
			int sum = 0;
			for (int i = 1; i < data.length - 1; i++) {
				sum += data[i];
			}
			data[data.length - 1] = (byte) (-sum);
		}
		MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, data, new MSmartDataCallback<byte[]>() {
			private int tries = 0;

			@Override
			public void onComplete(byte[] reply) {
				Object result = rawReply ? reply : decode(reply);
				if (result == null) {
					callback.onUIFailure(failure(ERROR_REPLY, "unreadable reply"));
				} else {
					callback.onUISuccess(result);
				}
			}

			@Override
			public void onError(MSmartErrorMessage error) {
				if (tries++ < retryTimes) {
					MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, data, this);
					return;
				}
				Log.e(TAG, "command to " + applianceId + " failed: " + error.getErrorMessage());
				callback.onUIFailure(failure(error.getErrorCode(), error.getErrorMessage()));
			}
		});
	}

	/**
	 * Posts body to the cloud service named in url ({"serviceUrl": path}) through the transit
	 * service; the reply comes in the Bundle under "data".
	 */
	public void executeRequest(String proType, String url, String body, MSmartDataCallback<Bundle> callback) {
		MSmartSDKHelper.getUserDeviceManager().sendDataToBaseServer(proType, url, body, callback);
	}

	/**
	 * The reply frame decoded, or null when it is too short or of a body type no decoder reads.
	 */
	public static Object decode(byte[] reply) {
		if (reply == null || reply.length <= 11) {
			return null;
		}
		byte type = reply[2];
		switch (reply[10]) {
			case (byte) 0xC0:
				return new DataResponseOld().toObject(reply);
			case (byte) 0xC1:
				return new DataResponseC1().toObject(reply);
			case (byte) 0xC8:
				if (type == (byte) 0xA1) {
					return new DataBodyDeHumiResponse().toObject(reply);
				}
				return type == (byte) 0xFD ? new DataBodyHumiResponse().toObject(reply) : null;
			case (byte) 0xB5:
				if (type == (byte) 0xA1) {
					return new DeHumiFunctions().getDeviceBean(reply);
				}
				if (type == (byte) 0xFD) {
					return new HumiFunctions().getDeviceBean(reply);
				}
				return new CmdB5().getDeviceBean(reply);
			case (byte) 0xB0:
				return new B0Status().getB0Status(reply);
			case (byte) 0xB1:
				return new B1Status().getB1Status(reply);
			case (byte) 0xA0:
				return new DataResponseForA0().toObject(reply);
			case (byte) 0xA1:
				return new DataResponseForA1().toObject(reply);
			default:
				return null;
		}
	}

	private static Map<String, Object> failure(int errorCode, String errorMsg) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("errorCode", errorCode);
		map.put("errorMsg", errorMsg);
		return map;
	}
}
