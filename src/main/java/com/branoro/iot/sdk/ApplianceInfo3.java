/*
 * A PushMessage subtype that adds an appliance ID and a tips text.
 */
package com.branoro.iot.sdk;

public class ApplianceInfo3 extends PushMessage {
    public String applianceId;
    public String tips;
}
