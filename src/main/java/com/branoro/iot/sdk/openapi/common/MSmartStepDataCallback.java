package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

/**
 * [带步骤变化的回调]<br>
 */
public interface MSmartStepDataCallback<T> extends MSmartDataCallback<T> {
    /**
     * [步骤变化]<br>
     * @param current 当前步骤
     * @param total   总步骤数
     * @param extras  补充参数
     */
    void onStepChanged(int current, int total, Bundle extras);
}
