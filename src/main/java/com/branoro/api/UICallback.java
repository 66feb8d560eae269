package com.branoro.api;

import java.util.Map;

/**
 * Result of a device command: the decoded reply, or a failure with "errorCode" (Integer) and
 * "errorMsg" (String).
 */
public interface UICallback {

	void onUISuccess(Object o);

	void onUIFailure(Map<String, Object> map);
}
