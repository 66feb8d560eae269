package com.branoro.air.ui.event;

/**
 * EventBus notice that a device reply changed the stored status, so a device screen redraws.
 */
public class DeviceStatusNotifyEvent {
}
