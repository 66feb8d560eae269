package com.branoro.api;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.HashMap;

/**
 * An SDK callback that gets success and failure in one call: code 0 on success, otherwise the
 * error code and its message.
 */
public abstract class MSmartOnCompleteListener implements MSmartCallback {

	@Override
	public void onComplete() {
		onComplete(0, "success", null, null);
	}

	@Override
	public void onError(MSmartErrorMessage error) {
		onComplete(error.getErrorCode(), null, error.getErrorMessage(), null);
	}

	public abstract void onComplete(int code, String successMsg, String errorMsg, HashMap<String, Object> data);
}
