/*
 * Holds a single string field named reply and nothing else.
 */
package com.branoro.iot.sdk;

public class ReplyInfo {

    public String reply;
}
