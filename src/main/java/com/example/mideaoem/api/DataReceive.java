package com.example.mideaoem.api;

import com.example.mideaoem.data.DeviceStatus;

/**
 * Receives a decoded air conditioner status.
 */
public interface DataReceive {

    /**
     * Same name as the interface. It takes a decoded status, unlike ResponseHandler's
     * DataReceive(String).
     */
    void DataReceive(DeviceStatus status);
}
