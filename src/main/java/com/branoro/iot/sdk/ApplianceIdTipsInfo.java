/*
 * Push payload that pairs an appliance id with a tips text.
 */
package com.branoro.iot.sdk;

public class ApplianceIdTipsInfo extends PushMessage {

    public String applianceId;
    public String tips;

}
