/*
 * Holds a serializable list of DeviceSn entries, each carrying one sn string.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;
import java.util.List;

public class DeviceSnList implements Serializable {
    public List<DeviceSn> list;

    public final class DeviceSn {
        public String sn;
    }
}
