/*
 * Push message that adds a message text and the id of the appliance it concerns.
 */
package com.branoro.iot.sdk;

public class ApplianceMessage extends PushMessage {
    public String msg;
    public String applianceId;
}
