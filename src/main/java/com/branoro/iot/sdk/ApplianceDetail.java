/*
 * Push payload with the same appliance and owner fields as ApplianceBaseInfo, but it extends
 * PushMessage directly.
 */
package com.branoro.iot.sdk;

public class ApplianceDetail extends PushMessage {

    public String userId;
    public String loginAccount;
    public String applianceId;
    public String applianceType;
    public String applianceName;
    public String modelNumber;
    public String sn;
    public String applianceDes;
    public String wifiVersion;
    public String tips;

}
