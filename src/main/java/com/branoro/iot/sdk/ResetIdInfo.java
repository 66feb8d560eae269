/*
 * Holds a single string field named resetId and nothing else.
 */
package com.branoro.iot.sdk;

public class ResetIdInfo {

    public String resetId;

}
