/*
 * Carries one SDK event: its code and message are fixed when it is built, while the extra data can
 * still be set or replaced afterwards.
 */
package com.branoro.iot.sdk.openapi.event;

import android.os.Bundle;

/**
 * An SDK event: a code from MSmartEventCode, a message and optional extra data.
 */
public final class MSmartEvent {

    /**
     * Public and final, so callers can read it directly or through getEventCode.
     */
    public final int eventCode;

    private final String eventMessage;

    /**
     * Null when the two-argument constructor built the event, until setExtraData gives it a value.
     */
    private Bundle extraData;

    public MSmartEvent(int eventCode, String eventMessage) {
        this(eventCode, eventMessage, null);
    }

    public MSmartEvent(int eventCode, String eventMessage, Bundle extraData) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.extraData = extraData;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }
}
