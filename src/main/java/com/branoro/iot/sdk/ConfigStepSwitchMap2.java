/*
 * Maps four configuration steps (connect router, send broadcast, find in router, activate) to
 * switch case numbers 1 to 4 by ordinal. Every other step reads 0.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;

final class ConfigStepSwitchMap2 {

    static final int[] SWITCH_INFO = new int[MSmartDeviceConfigStep.values().length];

    static {
        // Each constant has its own try, so one that is absent at run time leaves only its own
        // entry at 0.
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.CONNECT_ROUTER.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.SEND_MSC_BROADCAST.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.ACTIVE_DEVICE.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }

    }
}
