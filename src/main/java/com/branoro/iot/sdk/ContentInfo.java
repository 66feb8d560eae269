/*
 * Push payload carrying a single content string.
 */
package com.branoro.iot.sdk;

public class ContentInfo extends PushMessage {

    public String content;

}
