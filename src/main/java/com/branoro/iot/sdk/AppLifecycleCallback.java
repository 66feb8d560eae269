package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

/**
 * 事件订阅接口，通过实现此接口以订阅感兴趣的事件。
 */
public interface AppLifecycleCallback {
    /**
     * 处理订阅的事件
     * @param event 事件
     * @return 处理结果，null表示无错误
     */
    MSmartErrorMessage handleEvent(MSmartEvent event);
}
