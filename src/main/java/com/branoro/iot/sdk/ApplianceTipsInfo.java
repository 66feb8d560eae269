/*
 * Push payload of one appliance id and its tips text.
 */
package com.branoro.iot.sdk;

public class ApplianceTipsInfo extends PushMessage {

    public String applianceId;
    public String tips;

}
