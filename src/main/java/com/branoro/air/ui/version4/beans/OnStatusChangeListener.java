package com.branoro.air.ui.version4.beans;

import com.branoro.bean.base.DeviceBean;

/**
 * Told by Device when a new status of the device is stored with notification on.
 */
public interface OnStatusChangeListener {

    /**
     * Gets the newly stored status, typed only as DeviceBean.
     */
    void onStatusChange(DeviceBean status);
}
