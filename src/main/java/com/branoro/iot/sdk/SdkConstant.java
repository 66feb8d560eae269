/*
 * Gives MSmartConstant's constants a second name and declares nothing itself.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartConstant;

public interface SdkConstant extends MSmartConstant {}
