/*
 * Push payload combining the appliance and owner fields with onlineStatus and accept strings. The
 * constants ONLINE and ACCEPT both hold "1", the value named for each of those two fields.
 */
package com.branoro.iot.sdk;

public class ApplianceStatusInfo extends PushMessage {

    public static final String ONLINE = "1";
    public static final String ACCEPT = "1";

    public String userId;
    public String loginAccount;
    public String applianceId;
    public String applianceType;
    public String applianceName;
    public String modelNumber;
    public String sn;
    public String applianceDes;
    public String onlineStatus;
    public String wifiVersion;
    public String tips;
    public String accept;

}
