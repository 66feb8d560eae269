package com.branoro.air.ui;

/**
 * Whether the next status reply of the air conditioner turns blowing and avoiding people off: a
 * mode or function change the user made excludes both (AirConditionActivity).
 */
public enum WindOnOffMeMutexState {
    NONE,
    ON_OFF_ME_MUTEX_AUTO_OFF
}
