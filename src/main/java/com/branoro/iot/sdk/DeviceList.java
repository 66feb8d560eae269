/*
 * Holds a list of device entries with status, owner and home-group fields, all as strings. Each
 * entry belongs to an enclosing DeviceList. The constants are string codes, so they must be
 * compared as text, not as numbers.
 */
package com.branoro.iot.sdk;

import java.util.List;

public class DeviceList {
    /**
     * All three constants are String values; compare them with equals, because == on strings tests
     * identity.
     */
    public final static String BIND_STATUS_IS_FAMILY = "2";
    public final static String IS_OWNER = "1";
    public final static String ONLINE = "1";

    public List<DeviceItem> list;

    /**
     * An inner class; ReflectiveJsonParser builds it through the outer instance.
     */
    public final class DeviceItem {

        public String modelNumber;
        public String onlineStatus;
        public String type;
        public String des;

        public String sn;

        public String activeStatus;
        public String name;

        public String id;

        public String mark;
        public String wifiVersion;
        public String userType;
        public String userId;

        public String homegroupId;
        public String homegroupNumber;
        public String homegroupCreateUserId;
    }
}
