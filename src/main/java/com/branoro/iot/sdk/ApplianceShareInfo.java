/*
 * Share payload that adds an accept string; ACCEPT holds "1". Its fields share names with those of
 * ApplianceBaseInfo and so hide them. Code holding a base-typed reference reads the inherited
 * copies instead.
 */
package com.branoro.iot.sdk;

public class ApplianceShareInfo extends ApplianceBaseInfo {

    public static final String ACCEPT = "1";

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
    public String accept;

}
