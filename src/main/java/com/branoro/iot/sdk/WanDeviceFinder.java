/*
 * Polls a server on the calling thread for a device registered under the given serial and random
 * code, giving up after timeoutMs. run sets running, schedules timeout message 1 and loops: each
 * pass calls checkApExists and builds a Device from the first entry that decrypts to non-empty
 * text with the access token, sleeping 3 seconds after a pass without one. A found device cancels
 * the timeout and goes to the callback; if message 1 comes first, onMessage clears running, which
 * ends the loop, and reports error code -1.
 */
package com.branoro.iot.sdk;

import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WanDeviceFinder extends MainHandlerTask {
	private final WanDeviceFilter filter;
	volatile MSmartDataCallback<Device> callback;
	private String randomCode;
	private int timeoutMs;
	private volatile boolean running;
	private String deviceSn;

	public WanDeviceFinder(
			WanDeviceFilter filter,
			String deviceSn,
			String randomCode,
			int timeoutMs) {
		if ((TextUtils.isEmpty(randomCode)) || (timeoutMs <= 0) || (filter == null)) {
			throw new IllegalArgumentException("Invalid random code or timeout or deviceFilter");
		}
		this.filter = filter;
		this.randomCode = randomCode;
		this.timeoutMs = timeoutMs;
		// An empty or null serial is replaced by a fixed 32-character default.
		if (TextUtils.isEmpty(deviceSn)) {
			this.deviceSn = "00000000000000000000000000000000";
		} else {
			this.deviceSn = deviceSn;
		}
	}

	protected final boolean onMessage(Message msg) {
		// Once success or cancel has cleared running, a late timeout message is ignored here.
		if ((msg.what == 1) && (this.running)) {
			this.running = false;
			MSmartErrorMessage err = new MSmartErrorMessage();
			err.setErrorCode(-1);
			err.setErrorMessage("Find wan device timeout!");
			MSmartDataCallback<Device> callback = this.callback;
			if (callback != null)
				if (MainHandlerTask.isMainThread()) {
					callback.onError(err);
				} else {
					this.handler.post(new WanErrorNotifier(this, callback, err));
				}
		}
		return true;
	}

	public final void run() {
		this.running = true;
		this.handler.sendEmptyMessageDelayed(1, this.timeoutMs);
		Logger.log("Start find wan device by randomCode = " + this.randomCode + " device sn:" + this.deviceSn);
		ApplianceApi applianceApi = new ApplianceApi();
		while (this.running) {
			ApiCall<DeviceSnList> apiCall = applianceApi.checkApExists(this.deviceSn, this.randomCode);
			ResponseFuture response = apiCall.execute(null);
			Device device = null;
			if (response.getResult().isSuccess()) {
				Logger.log("Request success!");
				List<DeviceSnList.DeviceSn> deviceSnList = ((DeviceSnList) response.getResult().data).list;
				if ((deviceSnList != null) && (!deviceSnList.isEmpty())) {
					for (DeviceSnList.DeviceSn sn : deviceSnList) {
						String decryptedSn = CryptoUtils.decryptAesWithKey(sn.sn, SdkConfig.getInstance().accessToken);
						if (!TextUtils.isEmpty(decryptedSn)) {
							// Entry is "sn#info"; info holds the type at 12..14 and the subtype at 16..18
							device = new Device();
							String[] param = decryptedSn.split("#");
							device.deviceSN = param[0];
							if (param.length > 1) {
								String data = param[1];
								// Info shorter than 18 characters, or a missing '#', leaves the
								// Device holding only its serial, and it is still delivered.
								if (data.length() >= 18) {
									String type = "0x" + data.substring(12, 14);
									String subType = data.substring(16, 18);
									if ((TextUtils.isEmpty(device.deviceSN)) || (TextUtils.isEmpty(type))) {
										throw new IllegalArgumentException("Device sn and type is null!");
									}
									// The SSID joins a fixed prefix, the type without "0x", and
									// the four serial characters before the last four; a serial
									// ending in 12345678 gives 1234.
									device.deviceSSID = String.format("midea_%s_%s", type.replace("0x", ""), device.deviceSN.substring(device.deviceSN.length() - 8, device.deviceSN.length() - 4));
									device.setDeviceType(type);
									device.deviceSubtype = subType;
								}
							}
							// Entries that decrypt to empty text are skipped; the first non-empty
							// one ends the search.
							break;
						}
					}
				}
			} else {
				Logger.log("Find device in server failed: " + response.getResult().toString());
			}
			if (device == null) {
				try {
					// An interrupt during the wait ends the loop without calling the callback.
					TimeUnit.MILLISECONDS.sleep(3000L);
					Logger.log("Not found device in server,will continue found!");
				} catch (InterruptedException e) {
					this.running = false;
					Logger.log(e.toString());
				}
			} else {
				// Removing message 1 keeps a timeout error from following the delivered device.
				this.running = false;
				this.handler.removeMessages(1);
				Logger.log("Found device in server：" + device.toString());
				this.running = false;
				MSmartDataCallback<Device> callback = this.callback;
				if (callback != null) {
					if (MainHandlerTask.isMainThread()) {
						callback.onComplete(device);
					} else {
						this.handler.post(new WanDeviceNotifier(this, callback, device));
					}
				}
			}
		}
	}

	/**
	 * Only clears running; the loop stops after its current request or sleep.
	 */
	public final boolean cancel() {
		this.running = false;
		return true;
	}

	public static abstract interface WanDeviceFilter {
	}
}
