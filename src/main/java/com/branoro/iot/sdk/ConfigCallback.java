package com.branoro.iot.sdk;

/**
 * A configuration part that can be stopped, with the SDK error codes it inherits.
 */
public interface ConfigCallback extends SdkErrorCode {

    void stop();

}
