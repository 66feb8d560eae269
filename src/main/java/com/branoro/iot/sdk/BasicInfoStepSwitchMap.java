/*
 * Maps five configuration steps to switch case numbers 1 to 5, indexed by each step's ordinal, so
 * a switch can be made on them. Steps given no number stay 0.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;

final class BasicInfoStepSwitchMap {

    /**
     * The array is sized from the enum's value count, so every ordinal is a valid index. Unset
     * entries default to 0, which matches no case.
     */
    static final int[] SWITCH_INFO = new int[MSmartDeviceConfigStep.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time skips
        // only that entry.
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
    }

    static {
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.CONNECT_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }

    static {
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.WRITE_DEVICE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }

    static {
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }

    static {
        try {
            SWITCH_INFO[MSmartDeviceConfigStep.ACTIVE_DEVICE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
