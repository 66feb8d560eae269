/*
 * Gives MSmartEventCode's codes a second name and declares nothing itself.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.event.MSmartEventCode;

public interface SdkEventCode extends MSmartEventCode {}
