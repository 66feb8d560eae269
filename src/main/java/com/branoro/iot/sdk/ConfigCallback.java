package com.branoro.iot.sdk;

/**
 * A callback type that has no members beyond the SDK error codes it inherits.
 */
public interface ConfigCallback extends SdkErrorCode {


}
