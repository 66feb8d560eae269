package com.branoro.api.handler;

/**
 * A ResponseHandler that is also told when the request fails.
 */
public interface ResponseIncludeErrorHandler extends ResponseHandler {

	/**
	 * Called with a message when the request fails.
	 */
	void onError(String errorMsg);
}
