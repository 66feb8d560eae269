/*
 * Plain holder for one appliance's model number, type and id, each kept as a string.
 */
package com.branoro.iot.sdk;

public class ApplianceInfo2 {
    public String modelNumber;

    public String applianceType;
    public String id;
}
