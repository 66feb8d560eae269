/*
 * Maps an HTTP response code onto an SDK error message: -101 to -104 become 8193 to 8196, and any
 * other code becomes 8192. Only 8196 also carries the response's retry count.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public final class ErrorMessageConverter {

  public static MSmartErrorMessage toErrorMessage(HttpResponse response) {
    int errorCode;

    switch (response.code) {
      case -101:
        errorCode = 8193;
        break;
      case -102:
        errorCode = 8194;
        break;
      case -103:
        errorCode = 8195;
        break;
      case -104:
        errorCode = 8196;
        break;
      default:
        errorCode = 8192;
        break;
    }

    // 8196 时带上重试信息
    if (8196 == errorCode) {
      return new MSmartErrorMessage(errorCode, response.retryCount, response.message, null);
    } else {
      return new MSmartErrorMessage(errorCode, response.message, null);
    }
  }
}
