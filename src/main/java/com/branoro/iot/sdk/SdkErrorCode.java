/*
 * Gives MSmartErrorCode's codes a second name and declares nothing itself.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorCode;

public interface SdkErrorCode extends MSmartErrorCode {}
