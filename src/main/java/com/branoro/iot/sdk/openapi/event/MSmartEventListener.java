/*
 * Callback through which the SDK hands each event object to the application.
 */
package com.branoro.iot.sdk.openapi.event;

public interface MSmartEventListener {

    /**
     * EventBus通知数据分发接口
     *
     * @param event
     */
    void onSDKEventNotify(MSmartEvent event);


}
