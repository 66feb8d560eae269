/*
 * Gives MSmartKeyDefine's keys a second name and declares nothing itself.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

public interface SdkKeyDefine extends MSmartKeyDefine {}
