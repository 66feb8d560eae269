/*
 * Flat record for a device in a home group, with owner, bind status and online status kept as
 * strings. All three constants hold the same text "1", so compare them with equals.
 */
package com.branoro.iot.sdk;

public class HomegroupDeviceInfo {
    public final static String ACTIVATED = "1";
    public final static String BIND_IN_FAMILY = "1";
    public final static String ONLINE = "1";

    public String modelNumber;
    public String onlineStatus;
    public String userName;
    public String type;
    public String des;
    public String sn;
    public String activeStatus;
    public String name;
    public String userAccount;
    public String bindStatus;
    public String homegroupNumber;
    public String homegroupId;
    public String homegroupName;

    public String userId;

}
