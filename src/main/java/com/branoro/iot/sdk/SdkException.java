package com.branoro.iot.sdk;

import java.io.IOException;

/**
 * <p>Desc:异常捕获类 </p>
 */
public final class SdkException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Number identifying the failure. No message is set, so getMessage() returns null.
     */
    public int errorCode;

    public SdkException(int errorCode) {
        this.errorCode = errorCode;
    }

}
