/*
 * Push payload carrying only a tips string.
 */
package com.branoro.iot.sdk;

public class TipsInfo extends PushMessage {

    public String tips;

}
