package com.example.mideaoem.interfaces;

/**
 * Version B's callback of decoded replies, with the error of the device request.
 */
public interface CommandC0Response extends com.branoro.api.interfaces.CommandC0Response {

	/**
	 * Reports a failed device request with its code and message, beside the replies of the
	 * inherited callback.
	 */
	void mSmartError(int errorCode, String errorMessage);
}
